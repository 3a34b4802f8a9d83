/*
 * Displays the presenter's records in a RecyclerView inside a SmartRefreshLayout. It plays a row's
 * audio and deletes one row or, after confirmation, every record. initViews binds a new adapter to
 * the presenter's records, setupListeners routes row callbacks and pull gestures to the presenter,
 * and initData starts the first load. The presenter answers through showRecords or
 * showRecordsAfterDelete, which read its records and page again to update the list, the empty
 * placeholder and the layout's end-of-data state. Views are found through a cache that is emptied
 * when the view hierarchy is destroyed.
 */
package app.collect;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.home.R;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.VoiceReadBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.ConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.ui.dialog.BaseMvpFragment;
import app.voice.VoicePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CollectFragment extends BaseMvpFragment<CollectView, CollectPresenter> implements CollectView {

    /**
     * Created in initViews; each method that reads it throws an uninitialized-property exception
     * while it is still null.
     */
    public RecordListAdapter adapter;

    /**
     * Created on the first playVoice call with a non-empty url, then reused for later clips.
     */
    public VoicePlayer player;

    /**
     * Built on the first clear request that finds records, then reused for later ones.
     */
    public ConfirmDialog dialog;

    public LinearLayoutManager layoutManager;

    public CollectFragment() {
        super();
    }

    @Override
    public CollectPresenter createPresenter() {
        return new CollectPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect;
    }

    @Override
    public void initViews() {
        ((SmartRefreshLayout) this.findViewById(R.id.refreshLayout)).setEnableRefresh(true);
        ((SmartRefreshLayout) this.findViewById(R.id.refreshLayout)).setEnableLoadMore(true);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.rv_collect);
        this.layoutManager = new LinearLayoutManager(this.requireContext());
        recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new RecordListAdapter();
        recyclerView.setAdapter(this.adapter);
        RecordListAdapter recordAdapter = this.adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        // The adapter starts with the presenter's current records; showRecords passes them in
        // again after each load.
        recordAdapter.setRecords(this.getPresenter().getRecords());
    }

    @Override
    public void setupListeners() {
        // Needs initViews to have run first; with no adapter this throws before any listener is
        // set.
        RecordListAdapter recordAdapter = this.adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Read callback for the adapter: it takes the tapped row's VoiceReadBean and hands its
        // audio URL and ImageView to playVoice.
        final class ReadListener extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                play((VoiceReadBean)o);
                return Unit.INSTANCE;
            }
            public void play(VoiceReadBean it) {
                Intrinsics.checkNotNullParameter(it, "it");
                playVoice(it.getAudioUrl(), it.getView());
            }
            ReadListener() {
                super(1);
            }
        }
        recordAdapter.setOnReadListener(new ReadListener());
        recordAdapter = this.adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Delete callback for the adapter: it takes a row index and sends a type 2 delete for that
        // row, while the clear dialog sends type 1 with index -1.
        final class DeleteListener extends Lambda implements Function1 {
            public void delete(int idx) {
                CollectFragment.this.getPresenter().deleteRecord(2, idx);
            }
            @Override
            public Object invoke(Object o) {
                delete(((Number)o).intValue());
                return Unit.INSTANCE;
            }
            DeleteListener() {
                super(1);
            }
        }
        recordAdapter.setOnDeleteListener(new DeleteListener());
        ((SmartRefreshLayout)this.findViewById(R.id.refreshLayout)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                // Pulling up asks for the next page; the presenter itself decides when the last
                // page has been reached.
                CollectFragment.this.getPresenter().loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                // Pulling down reloads from the start and replaces the whole list.
                CollectFragment.this.getPresenter().refresh();
            }
        });
    }

    @Override
    public void initData() {
        // The first load takes the same path as a pull-down.
        this.getPresenter().refresh();
    }

    
    /**
     * Plays the clip at url through the shared player. A null or empty url does nothing.
     */
    public final void playVoice(final String url, final ImageView view) {
        if (TextUtils.isEmpty(url)) {

        } else {
            // Created lazily so that nothing is allocated until a clip is actually played.
            if (this.player == null) {
                this.player = new VoicePlayer();
            }

            VoicePlayer currentPlayer = this.player;
            Intrinsics.checkNotNull(currentPlayer);
            // A clip that is still running is stopped before the new one starts.
            if (currentPlayer.isPlaying()) {
                currentPlayer = this.player;
                Intrinsics.checkNotNull(currentPlayer);
                currentPlayer.stop();
            }

            KLog.INSTANCE.d("zhangsan", url);
            currentPlayer = this.player;
            Intrinsics.checkNotNull(currentPlayer);
            currentPlayer.play(this.requireContext(), url, view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback as the fragment goes away; the player is still null if nothing was ever
        // played.
        if (this.player != null) {
            VoicePlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
        }

    }

    @Override
    public void showRecords() {
        // Runs after each load, both success and error. It re-reads the presenter's list so the
        // adapter, the empty placeholder and the refresh layout agree with it.
        List<RecordBean> records = this.getPresenter().getRecords();
        RecordListAdapter recordAdapter = this.adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recordAdapter.setRecords(records);
        ((LinearLayout)this.findViewById(R.id.ll_empty)).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        // There is no more data when totalPages is 0 or the current page is the last one. With
        // pageNumber 2 and totalPages 3, 3 >= 3 closes load-more. With pageNumber 0 and totalPages
        // 3 it stays open.
        boolean noMoreData = this.getPresenter().getPage().getTotalPages() == 0 || this.getPresenter().getPage().getPageNumber() + 1 >= this.getPresenter().getPage().getTotalPages();
        this.finishRefresh(refreshLayout, noMoreData);
    }

    @Override
    public void showRecordsAfterDelete() {
        // Runs after a successful delete. After a clear-all, the presenter has just emptied
        // records and started a reload, so the list shows empty until showRecords arrives.
        List<RecordBean> records = this.getPresenter().getRecords();
        RecordListAdapter recordAdapter = this.adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        recordAdapter.setRecords(records);
        ((LinearLayout)this.findViewById(R.id.ll_empty)).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        // As in showRecords, a page number at or past the last counts as the end.
        boolean noMoreData = this.getPresenter().getPage().getTotalPages() == 0 || this.getPresenter().getPage().getPageNumber() + 1 >= this.getPresenter().getPage().getTotalPages();
        this.finishRefresh(refreshLayout, noMoreData);
    }

    /**
     * With no records, only a toast appears and no dialog is built.
     */
    public final void onClearClicked() {
        if (this.getPresenter().getRecords().isEmpty()) {
            ToastUtil.INSTANCE.showToast("暂无收藏记录");
            return;
        }
        showClearDialog();
    }

    public final void showClearDialog() {
        // Confirming sends a type 1 delete with index -1. Its callback answers by reloading from
        // scratch.
        if (this.dialog == null) {
            this.dialog =  (new ConfirmDialog.Builder())
                    .setTitle("确定清空全部翻译记录收藏吗？")
                    .setMessage("删除之后不可以恢复").setCancelText("点错了").setConfirmText("仍要清空")
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            Intrinsics.checkNotNullParameter(view, "view");
                            CollectFragment.this.getPresenter().deleteRecord(1, -1);
                        }

                        @Override
                        public void onCancel(View view) {
                            Intrinsics.checkNotNullParameter(view, "view");
                        }
                    })
                    .build();
        } else {
            // A dialog that is reused is dismissed before show is called on it again.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        ConfirmDialog shownDialog = this.dialog;
        if (shownDialog != null) {
            FragmentManager fragmentManager = this.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
            shownDialog.show(fragmentManager, "confirm_dialog");
        }

    }

    @Override
    public void clearViewCache() {
        // Drops every cached view so findViewById looks each one up again in the next hierarchy.
        this.cachedViews.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here stops views of the destroyed hierarchy from being returned once a new one
        // is built.
        this.clearViewCache();
    }

    /**
     * Checks cachedViews first and falls back to the root view, caching only hits. It returns null
     * when there is no root view or the id is not found. Misses are not cached, so later calls
     * search again.
     */
    public View findViewById(int id) {
        Map<Integer, View> cache = this.cachedViews;
        View view = cache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root != null) {
                view = root.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }

            view = null;
        }

        return view;
    }

    /**
     * Keyed by view id; filled by findViewById and emptied by clearViewCache.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();
}
