/*
 * Lists the user's refund requests in a RecyclerView and shows an empty view when there are none.
 * RefundPresenter owns the list: onResume asks it to load, and refreshList reads that same list to
 * switch the empty view and feed RefundAdapter. The success callback, which belongs to the refund
 * form, does nothing on this screen.
 */
package com.brivotra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.brivotra.R;

import presenter.RefundPresenter;
import adapter.RefundAdapter;
import contract.RefundView;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RefundListActivity extends BaseMvpActivity<RefundView, RefundPresenter> implements RefundView {

    public static final Launcher Companion = new Launcher();
    public TextView titleText;
    public ImageView topStartIcon;
    public View viewTopStart;
    public Map<Integer, View> viewCache;
    /**
     * Created in initView; refreshList uses it without a check, so initView must have run before
     * any refresh.
     */
    public RefundAdapter adapter;

    public RefundListActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    public void onRefundSuccess() {
    }


    /**
     * The empty view is visible when the presenter's list is empty and GONE, taking no space,
     * otherwise; the adapter is given the same list object on each refresh.
     */
    @Override
    public void refreshList() {
        LinearLayout llEmpty = (LinearLayout) this.findCachedView(R.id.ll_empty);
        llEmpty.setVisibility(this.getPresenter().getRefundList().isEmpty()? View.VISIBLE : View.GONE);
        adapter.setData(this.getPresenter().getRefundList());

    }


    /**
     * The list is fetched again each time the screen comes back into view, not only when it first
     * opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.getPresenter().loadRefundList();
    }


    @Override
    public void initListener() {

        viewTopStart.setOnClickListener(v->{
            Tracker.onClick(v);
            RefundListActivity.this.finish();
        });
    }


    @Override
    public void initView() {
        titleText = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        topStartIcon = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        viewTopStart = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);

        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.rv_refund);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new RefundAdapter();
        recyclerView.setAdapter(adapter);

        // Binds whatever list the presenter holds at this point, which may still be empty because
        // the load starts only in onResume.
        this.adapter.setData(this.getPresenter().getRefundList());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_list;
    }


    @Override
    public void initData() {
        this.titleText.setText(this.getString(R.string.string_refund_list_title));
        this.topStartIcon.setImageResource(R.mipmap.icon_back);
    }

    /**
     * Cached id lookup: a view that is found is stored for later calls, and one that is not found
     * is left uncached and returned as null.
     */
    public View findCachedView(int viewId) {
        View view = this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                this.viewCache.put(viewId, view);
            } else {
                view = null;
            }
        }

        return view;
    }


    public static final class Launcher {

        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, RefundListActivity.class));
        }
    }
}
