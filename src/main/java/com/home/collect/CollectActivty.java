/*
 * An activity with two pages in a ViewPager, a record page at index 0 and a collect page at index
 * 1, and two tab text views that stay in step with the pager. initView builds both fragments and
 * the adapter, then selects page 0. initListener wires the back, action and tab clicks, plus a
 * scroll-state listener that syncs the tabs after a swipe. The action button sends a clear request
 * to the fragment on the current page. Every view lookup goes through findViewCached, which stores
 * found views by id in viewCache.
 */
package com.home.collect;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ansen.shape.AnsenLinearLayout;
import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.home.R;
import com.lib.wd.base.BaseActivity;

import app.ui.dialog.FragmentListAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.collections.CollectionsKt;

import app.collect.CollectFragment;

import app.translate.RecordFragment;

public final class CollectActivty extends BaseActivity {
    /**
     * Shared static entry point; callers open the screen with launcher.start(context).
     */
    public static final Launcher launcher = new Launcher(null);

    public CollectFragment collectFragment;

    public RecordFragment recordFragment;

    /**
     * Keyed by layout resource id; it only gains entries for ids that resolved to a view, so an id
     * that was not found is searched again on each call.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Position 0 marks the record tab selected and any other value marks the collect tab. The tool
     * bar is then asked to re-lay out after the selected states change.
     */
    public final void selectPage(int position) {
        ((ViewPager) findViewCached(R.id.viewpager)).setCurrentItem(position);
        if (position == 0) {
            ((AnsenTextView) findViewCached(R.id.tv_record)).setSelected(true);
            ((AnsenTextView) findViewCached(R.id.tv_collect)).setSelected(false);
        } else {
            ((AnsenTextView) findViewCached(R.id.tv_record)).setSelected(false);
            ((AnsenTextView) findViewCached(R.id.tv_collect)).setSelected(true);
        }
        ((AnsenLinearLayout) findViewCached(R.id.rl_collect_tools)).requestLayout();
    }

    @Override
    public void initListener() {
        CollectActivty activity = this;
        // Each lambda captures this activity and hands it to a static handler, which takes the
        // activity as an explicit argument.
        findViewCached(R.id.v_start).setOnClickListener(view -> onBackClick(activity, view));
        findViewCached(R.id.v_end).setOnClickListener(view -> onActionClick(activity, view));
        ((AnsenTextView) findViewCached(R.id.tv_record)).setOnClickListener(view -> onRecordClick(activity, view));
        ((AnsenTextView) findViewCached(R.id.tv_collect)).setOnClickListener(view -> onCollectClick(activity, view));
        ((ViewPager) findViewCached(R.id.viewpager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // The tabs are synced only once scrolling settles, using the pager's current item,
                // because this listener's onPageSelected is empty. When selectPage calls
                // setCurrentItem with that same index, the page stays where it is.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int currentItem = ((ViewPager) CollectActivty.this.findViewCached(R.id.viewpager)).getCurrentItem();
                    CollectActivty.onPageSelected(CollectActivty.this, currentItem);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
    }

    @Override
    public void initView() {
        ViewPager viewPager = (ViewPager) findViewCached(R.id.viewpager);
        this.recordFragment = new RecordFragment();
        this.collectFragment = new CollectFragment();
        // List order fixes the page indices: the record fragment is 0 and the collect fragment is
        // 1. selectPage and onActionClick both rely on this order.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), CollectionsKt.arrayListOf(new Fragment[]{recordFragment, collectFragment})));
        // Sets the starting state: page 0 shown and the record tab marked selected.
        selectPage(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initData() {
    }

    public static final void onRecordClick(CollectActivty activity, View view) {
        Tracker.onClick(view);
        activity.selectPage(0);
    }

    public static final void onActionClick(CollectActivty activity, View view) {
        Tracker.onClick(view);
        // Page 0 sends the clear to the record fragment and any other page sends it to the collect
        // fragment. The null checks skip the call if initView has not yet assigned the field.
        if (((ViewPager) activity.findViewCached(R.id.viewpager)).getCurrentItem() == 0) {
            RecordFragment recordFragment = activity.recordFragment;
            if (recordFragment != null) {
                recordFragment.onClearClicked();
            }
        } else {
            CollectFragment collectFragment = activity.collectFragment;
            if (collectFragment != null) {
                collectFragment.onClearClicked();
            }
        }
    }

    public static final void onPageSelected(CollectActivty activity, int position) {
        activity.selectPage(position);
    }

    public static final void onBackClick(CollectActivty activity, View view) {
        Tracker.onClick(view);
        activity.finish();
    }

    public static final void onCollectClick(CollectActivty activity, View view) {
        Tracker.onClick(view);
        activity.selectPage(1);
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findViewCached(int viewId) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(viewId);
        // A miss falls back to findViewById, and a null result is returned without being cached.
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                cache.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final class Launcher {
        public Launcher() {
        }

        /**
         * Ignores the marker argument; the static launcher field is built through this constructor
         * with null.
         */
        public Launcher(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, CollectActivty.class));
        }
    }
}
