/*
 * Shows a paged list of translation records held by the presenter, with pull-to-refresh,
 * load-more, per-row delete, clear-all behind a confirmation dialog, and audio playback for a row.
 * The adapter is bound to the presenter's own records list, the refresh layout and adapter
 * callbacks call into the presenter, and the presenter answers through showRecords after loads and
 * showRecordsAfterDelete after deletes. Both answers push the list into the adapter, toggle the
 * empty placeholder and end the refresh spinner. Views are looked up by id through a cache that is
 * emptied when the view is destroyed.
 */
package app.translate;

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
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordFragment extends BaseMvpFragment<RecordView, RecordPresenter> implements RecordView {
    @Nullable public LinearLayoutManager layoutManager;
    @Nullable public TranslateRecordAdapter adapter;
    /**
     * Created on the first playback and reused for every row after that; stopped in onDestroy.
     */
    @Nullable public VoicePlayer audioPlayer;
    /**
     * Built on the first clear request and kept for later ones.
     */
    @Nullable public ConfirmDialog confirmDialog;
    /**
     * Keyed by view id; filled by findViewCached and emptied in onDestroyView, so no view from a
     * destroyed layout is handed out.
     */
    @NotNull public Map<Integer, View> viewCache = new LinkedHashMap<>();

    static {
        new Companion(null);
    }

    @Override
    public void showRecords() {
        // The same list object the presenter appends to, so the adapter receives the presenter's
        // current rows.
        List<RecordBean> showList = getPresenter().getRecords();
        TranslateRecordAdapter mAdapter = adapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            mAdapter = null;
        }
        mAdapter.setRecords(showList);
        ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(!showList.isEmpty()? View.GONE : View.VISIBLE);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        // The second argument is true when the server reported zero pages or the current page is
        // the last. Example: pageNumber 2 with totalPages 3 gives 3 >= 3, true; pageNumber 1 gives
        // 2 >= 3, false, so more can be loaded.
        finishRefresh(
                refreshLayout,
                (getPresenter().getPageInfo().getTotalPages() == 0 || getPresenter().getPageInfo().getPageNumber() + 1 >= getPresenter().getPageInfo().getTotalPages())
        );
    }

    @Override
    public void showRecordsAfterDelete() {
        // Same steps as showRecords, reached from the delete callback after a successful delete
        // instead of after a load.
        List<RecordBean> showList = getPresenter().getRecords();
        TranslateRecordAdapter mAdapter = adapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            mAdapter = null;
        }
        mAdapter.setRecords(showList);
        ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(!showList.isEmpty()? View.GONE : View.VISIBLE);

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        Intrinsics.checkNotNullExpressionValue(refreshLayout, "refreshLayout");
        // As in showRecords, a page number at or past the last counts as the end.
        finishRefresh(
                refreshLayout,
                (getPresenter().getPageInfo().getTotalPages() == 0 || getPresenter().getPageInfo().getPageNumber() + 1 >= getPresenter().getPageInfo().getTotalPages())
        );
    }

    public final void onClearClicked() {
        // With no records only a toast appears; neither the dialog nor a delete-all request is
        // made.
        if (getPresenter().getRecords().isEmpty()) {
            ToastUtil.INSTANCE.showToast("暂无翻译记录");
            return;
        }
        showClearDialog();
    }

    @Override
    public void initData() {
        // Loads page 0 when the fragment starts. The adapter was already bound to the same list in
        // initViews.
        getPresenter().reloadFirstPage();
    }

    @Override
    public void setupListeners() {
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NotNull RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                // Pull-down starts over from page 0, dropping the rows held so far.
                getPresenter().reloadFirstPage();
            }

            @Override
            public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                Intrinsics.checkNotNullParameter(refreshLayout, "refreshLayout");
                // Pull-up asks for the page after the current one; at the last page the presenter
                // only shows a toast and refreshes the view.
                getPresenter().loadNextPage();
            }
        });

        TranslateRecordAdapter mAdapter = adapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            mAdapter = null;
        }
        // Adapter listeners need the adapter built in initViews, so initViews must run before
        // setupListeners.
        mAdapter.setOnDeleteListener(new DeleteClickHandler());
        mAdapter.setOnReadListener(new VoiceClickHandler());
    }

    @Override
    public void initViews() {
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setEnableRefresh(true);
        ((SmartRefreshLayout) findViewCached(R.id.refreshLayout)).setEnableLoadMore(true);
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_record);
        layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TranslateRecordAdapter();
        recyclerView.setAdapter(adapter);
        TranslateRecordAdapter mAdapter = adapter;
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            mAdapter = null;
        }
        // The presenter's own list is passed, so rows it adds or removes in place are seen on the
        // next setRecords call.
        mAdapter.setRecords(getPresenter().getRecords());
    }

    /**
     * Empty or null uris are ignored. One player serves every row, so a clip still playing is
     * stopped before the new one starts.
     */
    public final void playVoice(String uri, ImageView iv) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (audioPlayer == null) {
            audioPlayer = new VoicePlayer();
        }
        VoicePlayer voicePlayer = audioPlayer;
        Intrinsics.checkNotNull(voicePlayer);
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
        KLog.INSTANCE.d("devlog", uri);
        voicePlayer.play(getContext(), uri, iv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VoicePlayer voicePlayer = audioPlayer;
        // Null when nothing was ever played, so there is nothing to stop.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    /**
     * The dialog is built once, with a confirm action that deletes everything. On later calls the
     * existing dialog is dismissed first, then shown again under the tag confirm_dialog in the
     * child fragment manager.
     */
    public final void showClearDialog() {
        if (confirmDialog == null) {
            confirmDialog = (new ConfirmDialog.Builder())
                    .setTitle("确定清空全部翻译记录吗")
                    .setMessage("删除之后不可以恢复")
                    .setCancelText("点错了")
                    .setConfirmText("仍要清空")
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(@NotNull View view) {
                            Intrinsics.checkNotNullParameter(view, "view");
                            // Type 1 clears all records; -1 names no row, so the presenter sends
                            // an empty record id.
                            getPresenter().deleteRecord(1, -1);
                        }

                        @Override
                        public void onCancel(@NotNull View view) {
                            Intrinsics.checkNotNullParameter(view, "view");
                        }
                    })
                    .build();
        } else {
            ConfirmDialog dialog = confirmDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        ConfirmDialog dialog = this.confirmDialog;
        if (dialog != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            dialog.show(childFragmentManager, "confirm_dialog");
        }
    }

    @Override
    @NotNull
    public RecordPresenter createPresenter() {
        return new RecordPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragemnt_translate_record;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // 按 id 缓存查找到的 view
    public View findViewCached(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        if (view == null) {
            View root = getView();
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
     * Called by the adapter with a row position and sends a single-row delete (type 2) for that
     * position.
     */
    private final class DeleteClickHandler extends Lambda implements Function1 {
        public final void deleteAt(int it) {
            getPresenter().deleteRecord(2, it);
        }

        @Override
        public Object invoke(Object o) {
            deleteAt(((Number)o).intValue());
            return Unit.INSTANCE;
        }

        DeleteClickHandler() {
            super(1);
        }
    }

    /**
     * Receives the tapped row's audio url and image view and passes both to playVoice.
     */
    private final class VoiceClickHandler extends Lambda implements Function1 {
        public final void onVoiceClick(VoiceReadBean it) {
            Intrinsics.checkNotNullParameter(it, "it");
            playVoice(it.getAudioUrl(), it.getView());
        }

        @Override
        public Object invoke(Object o) {
            onVoiceClick((VoiceReadBean)o);
            return Unit.INSTANCE;
        }

        VoiceClickHandler() {
            super(1);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
