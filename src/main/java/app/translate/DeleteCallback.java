package app.translate;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;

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
    /** The row at pos when the delete was requested; null when pos is outside the list. */
    @Nullable
    public final RecordBean record;
    public DeleteCallback(int type,@NotNull RecordPresenter presenter, int pos) {
        this.type = type;
        this.presenter = presenter;
        this.position = pos;
        this.record = pos >= 0 && pos < presenter.getRecords().size() ? presenter.getRecords().get(pos) : null;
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
                // The row taken when the delete was requested is removed wherever it now stands;
                // a list reloaded in between no longer holds it.
                presenter.getRecords().remove(record);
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
