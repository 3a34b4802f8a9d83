/*
 * Loads records page by page from the remote API into one list that the view reads, and deletes
 * one record or all of them. refresh and loadNextPage share a single callback: a result for page 0
 * replaces the list, later pages are appended, and the view is then told through showRecords.
 * deleteRecord sends its request with a DeleteCallback, which updates the list and calls
 * showRecordsAfterDelete. records stays the same list object for the presenter's whole life; only
 * its contents change.
 */
package app.collect;

import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import mvp.BasePresenter;
import app.remote.ApiClient;
import app.remote.ApiRepository;
import app.remote.BaseCallback;

public final class CollectPresenter extends BasePresenter<CollectView> {


    public final List<RecordBean> records;
    /**
     * Holds the last successful result, or a fresh page around records after refresh. Its page
     * number and total pages drive paging.
     */
    public RecordListP page;

    public final BaseCallback<RecordListP> callback;

    public CollectPresenter(CollectView context) {
        super(context);

        this.records = (List)(new ArrayList());
        this.page = new RecordListP((List)this.records, 0, 0);
        this.callback = new BaseCallback<RecordListP>() {
            @Override
            public void onSuccess(RecordListP data, String msg) {
                Intrinsics.checkNotNullParameter(data, "data");
                // Only error code 0 is applied; other responses leave records and page unchanged,
                // show the error and refresh the view, so its load-more spinner stops.
                if (data.getErrorCode() != 0) {
                    ToastUtil.INSTANCE.showToast(msg);
                    CollectView view = CollectPresenter.viewOf(CollectPresenter.this);
                    if (view != null) {
                        view.showRecords();
                    }
                } else {
                    CollectPresenter.this.setPage(data);
                    // Page 0 marks a fresh load, so old rows are dropped. A refresh that returns
                    // 10 rows leaves 10, and a following page 1 with 10 rows makes 20.
                    if (CollectPresenter.this.getPage().getPageNumber() == 0) {
                        CollectPresenter.this.getRecords().clear();
                    }

                    if (!CollectPresenter.this.getPage().getContent().isEmpty()) {
                        CollectPresenter.this.getRecords().addAll(CollectPresenter.this.getPage().getContent());
                    }

                    CollectView view = CollectPresenter.viewOf(CollectPresenter.this);
                    if (view != null) {
                        view.showRecords();
                    }
                }

            }
        };
    }

    /**
     * Gives the anonymous callback and DeleteCallback the presenter's view, which may be null.
     */
    public static final CollectView viewOf(CollectPresenter presenter) {
        return presenter.getView();
    }

    public final void loadNextPage() {
        // With pageNumber 1 and totalPages 2, 2 >= 2, so no request is sent. The view is still
        // told, so its load-more spinner ends.
        if (this.page.getPageNumber() + 1 >= this.page.getTotalPages()) {
            ToastUtil.INSTANCE.showToast("已经是最后一页");
            CollectView view = this.getView();
            if (view != null) {
                view.showRecords();
            }

        } else {
            ApiRepository api = ApiClient.Companion.getApiRepository();
            // The next page is asked for; the page number moves only when its result arrives.
            api.fetchCollectRecords(this.page.getPageNumber() + 1).enqueue(callback);
        }
    }

    public final void refresh() {
        // Records and page are reset before the request. Any view update during the wait therefore
        // shows an empty list and reports no more pages.
        this.records.clear();

        this.page = new RecordListP(records, 0, 0);
        ApiClient.Companion.getApiRepository().fetchCollectRecords(this.page.getPageNumber()).enqueue(callback);
    }

    public final void deleteRecord(int type,int position) {
        String id = "";
        // Only type 2 looks up an id, and only when position is below the list size.
        if (type==2&&records.size() > position) {
            RecordBean recordBean = this.records.get(position);
            id = String.valueOf(recordBean.getId());
        }
        // DeleteCallback captures the row at position now, because the list may change before the
        // answer arrives.
        ApiClient.Companion.getApiRepository().deleteRecords(type,id).enqueue(new DeleteCallback(type,this,position));
    }

    
    public final void setPage(RecordListP page) {
        Intrinsics.checkNotNullParameter(page, "<set-?>");
        this.page = page;
    }

    public final List<RecordBean> getRecords() {
        return this.records;
    }

    public final RecordListP getPage() {
        return this.page;
    }


}
