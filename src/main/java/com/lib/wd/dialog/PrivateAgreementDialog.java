package com.lib.wd.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;

import app.ui.dialog.BaseDialog;

/**
 * Asks the user to agree to a product's terms (its extended description) before paying. Either
 * button closes the dialog; agreeing lets the listener pay.
 */
public final class PrivateAgreementDialog extends BaseDialog {

    public interface AgreeListener {
        void onAgree();

        void cancel();
    }

    /**
     * May be null; both buttons check it before calling.
     */
    public AgreeListener agreeListener;
    public TextView contentView;
    /** Kept until the view exists: callers may set it before or after show(). */
    public String content = "";

    public PrivateAgreementDialog(Context context) {
        super(context, R.style.dialog);
    }

    public void setAgreeListener(AgreeListener listener) {
        this.agreeListener = listener;
    }

    public void setContent(String content) {
        this.content = content;
        // Before initView there is no view yet; initView shows the stored content then.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_private_agreement);
        // A touch outside does not close the dialog, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        contentView = findViewById(R.id.tv_content);
        contentView.setText(content);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            Tracker.onClick(v);
            // Dismissed before the listener runs, so the dialog is gone even if the listener
            // throws or opens another screen.
            dismiss();
            if (agreeListener != null) {
                agreeListener.onAgree();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
            if (agreeListener != null) {
                agreeListener.cancel();
            }
        });
    }
}
