/*
 * Owns the translation record list and its paging state, and fetches and deletes records through
 * the remote API. reloadFirstPage empties the list and requests page 0, and loadNextPage requests
 * the page after the current one. Both results arrive in loadCallback, which stores the returned
 * page info, fills the list and tells the view to redraw. deleteRecord hands its reply to a
 * DeleteCallback that edits the same list. The records field is one final list shared with the
 * view's adapter, so it is changed in place and never replaced.
 */
package app.translate;

import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import mvp.BasePresenter;
import app.remote.ApiClient;
import app.remote.ApiRepository;
import app.remote.BaseCallback;

public final class RecordPresenter extends BasePresenter<RecordView> {
    @NotNull
    public final List<RecordBean> records= new ArrayList<>();
    @NotNull
    public RecordListP pageInfo = new RecordListP(records, 0, 0);

    public RecordPresenter(@NotNull RecordView context) {
        super(context);
    }

    @NotNull
    public final BaseCallback<RecordListP> loadCallback = new BaseCallback<RecordListP>() {
        @Override
        public void onResult(@NotNull RecordListP recordListP, @Nullable String err) {
            Intrinsics.checkNotNullParameter(recordListP, "data");
            // A non-zero error code leaves the list and page info as they were; the error is shown
            // and the view refreshed, so its load-more spinner stops.
            if (recordListP.getErrorCode() != 0) {
                ToastUtil.INSTANCE.showToast(err);
                RecordView view = getView();
                if (view != null) {
                    view.showRecords();
                }
            } else {
                setPageInfo(recordListP);
                // Page 0 is a fresh load, so earlier rows are dropped before the new ones go in;
                // later pages are appended.
                if (recordListP.getPageNumber() == 0) {
                    getRecords().clear();
                }
                if (!recordListP.getContent().isEmpty()) {
                    getRecords().addAll(recordListP.getContent());
                }
                RecordView view = getView();
                if (view != null) {
                    view.showRecords();
                }
            }
        }
    };

    // 供同包的回调取得 view
    public static final RecordView viewOf(RecordPresenter presenter) {
        return presenter.getView();
    }

    /**
     * 加载下一页
     */
    public final void loadNextPage() {
        int nextPage = pageInfo.getPageNumber() + 1;
        // Example: pageNumber 1 with totalPages 3 requests page 2; at pageNumber 2, 3 >= 3 stops
        // here. With totalPages 0, page 1 >= 0 also stops, so nothing is fetched before a first
        // page has loaded.
        if (nextPage >= pageInfo.getTotalPages()) {
            ToastUtil.INSTANCE.showToast("已经是最后一页");
            // 最后一页
            RecordView view = getView();
            if (view != null) {
                view.showRecords();
            }
            return;
        } else {
            ApiRepository apiRepository = ApiClient.Companion.getApiRepository();
            // The next page is asked for; the page number moves only when its result arrives.
            apiRepository.fetchTranslateRecords(nextPage).enqueue(loadCallback);
        }

    }

    /**
     * 从第一页重新加载
     */
    public final void reloadFirstPage() {
        records.clear();
        // Rows and paging are reset before the request goes out, so a loadNextPage that runs
        // before the reply sees zero pages and fetches nothing.
        pageInfo = new RecordListP(records, 0, 0);
        ApiRepository apiRepository = ApiClient.Companion.getApiRepository();
        apiRepository.fetchTranslateRecords(pageInfo.getPageNumber()).enqueue(loadCallback);
    }

    public final void setPageInfo(@NotNull RecordListP recordListP) {
        Intrinsics.checkNotNullParameter(recordListP, "<set-?>");
        this.pageInfo = recordListP;
    }

    @NotNull
    public final List<RecordBean> getRecords() {
        return this.records;
    }

    @NotNull
    public final RecordListP getPageInfo() {
        return this.pageInfo;
    }

    public final void deleteRecord(int type, int position) {
        String recordID = "";
        // Only type 2 with a position below the list size looks up a row id; type 1 sends an empty
        // id.
        if (type == 2 && records.size() > position) {
            recordID = String.valueOf(this.records.get(position).getId());
        }
        ApiRepository apiRepository = ApiClient.Companion.getApiRepository();
        // The callback is built now and keeps the row at this position, so the row to remove is
        // fixed before the reply arrives.
        apiRepository.deleteRecords(type, recordID).enqueue(new DeleteCallback(type, this, position));
    }
}
