package app.collect;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;

import kotlin.jvm.internal.Intrinsics;

import app.remote.BaseCallback;

/**
 * Applies a finished delete to the presenter's records and tells the view.
 */
public final class DeleteCallback extends BaseCallback<BaseBean> {

    public final int type;

    public final CollectPresenter presenter;

    public final int position;

    /** The row at position when the delete was sent; null when position is outside the list. */
    public final RecordBean record;

    @Override
    public void onSuccess(BaseBean data, String msg) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.getErrorCode() == 0) {
            // Type 1 reloads from page 0; for any other type the record at position is removed
            // locally.
            if (this.type == 1) {
                this.presenter.refresh();
            } else {
                // The row taken when the delete was sent is removed wherever it now stands; a list
                // reloaded in between no longer holds it.
                this.presenter.getRecords().remove(this.record);
                this.presenter.getPage().setContent(presenter.getRecords());
            }
            CollectView view = CollectPresenter.viewOf(this.presenter);
            if (view != null) {
                // Runs after both kinds of delete; for type 1 the refresh is still pending when
                // this is called.
                view.showRecordsAfterDelete();
            }
        }

    }

    public DeleteCallback(int type, CollectPresenter presenter, int position) {
        super();
        this.type = type;
        this.presenter = presenter;
        this.position = position;
        this.record = position >= 0 && position < presenter.getRecords().size() ? presenter.getRecords().get(position) : null;
    }
}
