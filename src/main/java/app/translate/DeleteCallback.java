package app.translate;

import com.lib.wd.bean.BaseBean;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.remote.BaseCallback;

/**
 * Applies a server-side delete to the local list once the server reports success.
 */
public final class DeleteCallback extends BaseCallback<BaseBean> {
    public final int type;
    @NotNull
    public final RecordPresenter presenter;
    public final int position;
    public DeleteCallback(int type,@NotNull RecordPresenter presenter, int pos) {
        this.type = type;
        this.presenter = presenter;
        this.position = pos;
    }

    @Override
    public void onResult(@NotNull BaseBean bean, @Nullable String err) {
        Intrinsics.checkNotNullParameter(bean, "data");
        // On a failed delete the local list is left unchanged.
        if (bean.getErrorCode() == 0) {
            // 删除成功之后的 UI 交给调用者自己操作
            // Handle delete success, delegate UI updates to the caller
            // 1是删除全部，2是删除单条
            if (type == 1) {
                presenter.reloadFirstPage();
            } else {
                // The row is removed by the position captured when the delete was requested. If
                // the list changed in between, a different row or an out-of-range index may be
                // hit.
                presenter.getRecords().remove(position);
                // The current records are copied back into the page info so it matches the list
                // after the removal.
                presenter.getPageInfo().setContent(presenter.getRecords());
            }

            RecordView view = RecordPresenter.viewOf(presenter);
            if (view != null) {
                view.showRecordsAfterDelete();
            }
        }
    }
}
