/*
 * Builder gathers the texts and the listener, and build() copies them onto a new dialog's public
 * fields. onCreateView reads those fields only when the view is inflated, so they must be set
 * before the dialog is shown. Each button tap is reported to Tracker before the dialog is
 * dismissed and the listener is called with the tapped view.
 */
package com.lib.wd.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.R;

/**
 * A title, a message and two buttons. Either button closes the dialog, then tells the listener
 * which one was tapped. An empty title or message is not shown.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so changing any of these fields after the view exists does not
     * update the screen.
     */
    public String title;
    public String message;
    public String cancelText;
    public String confirmText;
    /**
     * May be null, in which case either button only dismisses the dialog.
     */
    public ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    public ConfirmDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the window's own title bar. Theme 0 lets DialogFragment pick its
        // default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        showText(root.findViewById(R.id.tv_title), title);
        showText(root.findViewById(R.id.tv_message), message);
        ((TextView) root.findViewById(R.id.tv_cancel)).setText(cancelText);
        ((TextView) root.findViewById(R.id.tv_confirm)).setText(confirmText);
        // dismiss() runs before the callback, so the listener acts while the dialog is already
        // closing.
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
            if (listener != null) {
                listener.onCancel(v);
            }
        });
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            Tracker.onClick(v);
            dismiss();
            if (listener != null) {
                listener.onConfirm(v);
            }
        });
        return root;
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // TextUtils.isEmpty treats null and zero-length text alike, so an unset title or message
        // is hidden with GONE and keeps no space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static final class Builder {
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private ConfirmListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call returns a new dialog, and the builder keeps its values, so one builder can
         * produce several dialogs with the same content.
         */
        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            dialog.listener = listener;
            return dialog;
        }
    }
}
