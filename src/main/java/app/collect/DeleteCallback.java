package app.collect;

import com.lib.wd.bean.BaseBean;

import kotlin.jvm.internal.Intrinsics;

import app.remote.BaseCallback;

/**
 * Applies a finished delete to the presenter's records and tells the view.
 */
public final class DeleteCallback extends BaseCallback<BaseBean> {

    public final int type;

    public final CollectPresenter presenter;

    public final int position;

    @Override
    public void onSuccess(BaseBean data, String msg) {
        Intrinsics.checkNotNullParameter(data, "data");
        if (data.getErrorCode() == 0) {
            // Type 1 reloads from page 0; for any other type the record at position is removed
            // locally.
            if (this.type == 1) {
                this.presenter.refresh();
            } else {
                // The position is the one captured when the delete was sent, so the list must not
                // have shifted since.
                this.presenter.getRecords().remove(this.position);
                this.presenter.getPage().setContent(presenter.getRecords());
            }
            CollectView view = (CollectView)CollectPresenter.viewOf(this.presenter);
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
    }
}
