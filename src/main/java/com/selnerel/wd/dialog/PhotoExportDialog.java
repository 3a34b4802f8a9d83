/*
 * Dialog offering copy, save and share actions for a photo; it reports the choice through a single
 * callback taking an integer code. initView sets the layout and finds the three buttons and the
 * v_all view. initListener attaches handlers only to fields that are already filled, so it has
 * effect only after initView. Each action logs the click with Tracker, dismisses the dialog, and
 * then invokes exportCallback with 0 for copy, 1 for save or 2 for share. A tap on v_all only
 * dismisses.
 */
package com.selnerel.wd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;

import app.ui.dialog.BaseDialog;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * 相片导出dialog（复制、保存、分享）
 */
public final class PhotoExportDialog extends BaseDialog {


    /**
     * A tap here dismisses the dialog without invoking the callback.
     */
    public View outsideArea;


    public TextView copyButton;


    public TextView shareButton;


    public TextView saveButton;

    /**
     * May stay null, in which case each action button only dismisses the dialog.
     */
    public Function1<? super Integer, Unit> exportCallback;

    public PhotoExportDialog(Context context) {
        super(context, R.style.dialog);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void initView() {
        // Touches outside the dialog window cancel it, separately from the outsideArea handler.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_photo_export);
        this.copyButton = (TextView)this.findViewById(R.id.tv_copy);
        this.saveButton = (TextView)this.findViewById(R.id.tv_save);
        this.shareButton = (TextView)this.findViewById(R.id.tv_share);
        this.outsideArea = this.findViewById(R.id.v_all);
    }

    @Override
    public void initListener() {
        TextView button = this.copyButton;
        if (button != null) {
            button.setOnClickListener(view -> onCopyClick(this, view)); // 复制
        }

        button = this.saveButton;
        if (button != null) {
            button.setOnClickListener(view -> onSaveClick(this, view)); // 保存
        }

        button = this.shareButton;
        if (button != null) {
            button.setOnClickListener(view -> onShareClick(this, view)); // 分享
        }

        View area = this.outsideArea;
        if (area != null) {
            area.setOnClickListener(view -> onOutsideClick(this, view)); // 外部点击
        }

    }

    public static final void onOutsideClick(PhotoExportDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
    }

    public static final void onCopyClick(PhotoExportDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The dialog is dismissed before the callback runs, so the callback can open other UI
        // without this dialog still being shown.
        dialog.dismiss();
        Function1<? super Integer, Unit> callback = dialog.exportCallback;
        if (callback != null) {
            // 0 means copy; callers tell the three actions apart only by these numbers.
            callback.invoke(0);
        }

    }

    public static final void onSaveClick(PhotoExportDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
        Function1<? super Integer, Unit> callback = dialog.exportCallback;
        if (callback != null) {
            callback.invoke(1);
        }

    }

    public static final void onShareClick(PhotoExportDialog dialog, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
        Function1<? super Integer, Unit> callback = dialog.exportCallback;
        if (callback != null) {
            callback.invoke(2);
        }

    }

    /**
     * Replaces any earlier callback; set it before the user can tap a button, or that tap reports
     * nothing.
     */
    public final void setExportCallback(Function1<? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.exportCallback = onClick;
    }

}
