/*
 * A two-button dialog that shows a title and an editable text prefilled from an EditDialogBean,
 * then reports the edited text through an optional callback. The constructor only stores the bean.
 * initView inflates the layout, binds the three views to fields and fills their text from the
 * bean. initListener reads the button fields that initView sets, so calling it first throws from
 * the uninitialized-property check. The left button sends the current text to onConfirm and the
 * right button sends it to onCancel; without a callback either button just dismisses.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ansen.shape.AnsenEditText;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;
import com.lib.wd.bean.newBean.EditDialogBean;

import app.ui.dialog.BaseDialog;

import kotlin.jvm.internal.Intrinsics;

public final class EditDialog extends BaseDialog {
    public TextView tvLeftConfirm;
    public TextView tvRightConfirm;
    public AnsenEditText etContent;
    public EditDialogBean bean;
    /**
     * Stays null until setCallBack is called; while null, both button handlers skip reporting and
     * only dismiss.
     */
    public EditDialogCallback callBack;

    public final void setCallBack(EditDialogCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callBack");
        this.callBack = callback;
    }

    public EditDialog(Context context, EditDialogBean bean) {
        super(context, R.style.dialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bean, "bean");
        this.bean = bean;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.dialog_edit);
        TextView tvTitle = findViewById(R.id.tv_title_first);
        tvTitle.setText(this.bean.getTitle());
        View view = this.findViewById(R.id.et_content);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.et_content)");
        this.etContent = (AnsenEditText)view;
        AnsenEditText contentView = this.etContent;
        // Kotlin-style lateinit check: the findViewById result already passed the non-null check
        // above, so this branch throws only if the field is null, and the assignment after the
        // throw is never reached.
        if (contentView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etContent");
            contentView = null;
        }

        // The edit field starts with the bean's content, so an untouched dialog hands that same
        // text back to the callback.
        contentView.setText(this.bean.getContent());
        view = this.findViewById(R.id.tv_left_confirm);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_left_confirm)");
        this.tvLeftConfirm = (TextView)view;
        TextView leftView = this.tvLeftConfirm;
        if (leftView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLeftConfirm");
            leftView = null;
        }

        leftView.setText(this.bean.getLeftBntContent());
        view = this.findViewById(R.id.tv_right_confirm);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.tv_right_confirm)");
        this.tvRightConfirm = (TextView)view;
        TextView rightView = this.tvRightConfirm;
        if (rightView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvRightConfirm");
            rightView = null;
        }

        rightView.setText(this.bean.getRightBntContent());
    }

    @Override
    public void initListener() {

        TextView confirmView = this.tvLeftConfirm;
        if (confirmView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvLeftConfirm");
            confirmView = null;
        }

        // Each lambda captures this dialog and forwards to a static handler that takes the dialog
        // as an explicit argument.
        confirmView.setOnClickListener((view) -> {
            EditDialog.onLeftConfirmClick( this, view);
        });

        confirmView = this.tvRightConfirm;
        if (confirmView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvRightConfirm");
            confirmView = null;
        }

        confirmView.setOnClickListener((view) -> {
            EditDialog.onRightConfirmClick( this, view);
        });
    }

    public interface EditDialogCallback {
        void onConfirm(String content);

        void onCancel(String content);
    }

    /** The name CountContentActivity gives the same callback. */
    public interface CallBack extends EditDialogCallback {
    }

    /**
     * Tracker.onClick runs on every left-button click, before any null check.
     */
    public static final void onLeftConfirmClick( EditDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        EditDialogCallback callback = dialog.callBack;
        if (callback != null) {
            AnsenEditText editText = dialog.etContent;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etContent");
                editText = null;
            }

            // String.valueOf turns a null Editable into the string "null" instead of passing null,
            // so onConfirm always receives a non-null string.
            callback.onConfirm(String.valueOf(editText.getText()));
        }

        // The dialog dismisses whether or not a callback is set, and only after the callback has
        // returned.
        dialog.dismiss();
    }

    public static final void onRightConfirmClick(EditDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        EditDialogCallback callback = dialog.callBack;
        if (callback != null) {
            AnsenEditText editText = dialog.etContent;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("etContent");
                editText = null;
            }

            // Same steps as the left handler but calls onCancel, still passing the typed text so
            // the caller sees what was entered before cancelling.
            callback.onCancel(String.valueOf(editText.getText()));
        }

        dialog.dismiss();
    }
}
