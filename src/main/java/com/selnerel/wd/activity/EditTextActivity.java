/*
 * Screen for editing one string. Launcher.start opens it for a result with the text under
 * EXTRA_FROM_STRING, and the text is shown in the et_from field. The title's right button returns
 * the edited text with RESULT_OK. The title back button and the hardware Back key both compare the
 * field with originalText: if they match the screen finishes at once, otherwise a confirmation
 * dialog opens, and its confirm button finishes without setting a result. Views are found once
 * through getCachedView and kept in viewCache.
 */
package com.selnerel.wd.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.ansen.shape.AnsenEditText;
import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.view.ConfirmDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 输入文字页面
 */
public final class EditTextActivity extends BaseActivity {
    /**
     * Key for both the incoming text and the returned text.
     */
    public static final String EXTRA_FROM_STRING = "FROM_STRING";

    /**
     * Entry point that callers use to open this screen for a result.
     */
    public static final Launcher Companion = new Launcher(null);

    /** 初始字符串（进入时） */
    public String originalText = "";

    public Map<Integer, View> viewCache = new LinkedHashMap();

    public ConfirmDialog confirmDialog;

    public static final class Launcher {
        public Launcher() {
        }

        public final String getExtraKey(){
            return EditTextActivity.EXTRA_FROM_STRING;
        }

        /**
         * The result reaches context's onActivityResult with this requestCode, and the text can be
         * read there under getExtraKey().
         */
        public final void start(Activity context, String fromString, int requestCode){
            Intent intent = new Intent(context, EditTextActivity.class);
            intent.putExtra(getExtraKey(), fromString);
            context.startActivityForResult(intent, requestCode);
        }

        /**
         * The marker argument is ignored and may be null; this just runs the no-argument
         * constructor.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    public EditTextActivity() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    public void initData() {
        // A missing extra becomes "", so an empty field then counts as unchanged and Back closes
        // the screen at once.
        String stringExtra = getIntent().getStringExtra(EXTRA_FROM_STRING);
        if (stringExtra == null) {
            stringExtra = "";
        }
        this.originalText = stringExtra;
        ((AnsenEditText) this.getCachedView(R.id.et_from)).setText(this.originalText);
    }

    @Override
    public void initView() {
        // The title bar is fetched again before each setter; after the first lookup getCachedView
        // returns the same cached view.
        View titleBar = this.getCachedView(R.id.ll_title);
        Intrinsics.checkNotNullExpressionValue(titleBar, "ll_title");
        setTitleLeftIcon(titleBar, R.mipmap.icon_back);
        titleBar = this.getCachedView(R.id.ll_title);
        Intrinsics.checkNotNullExpressionValue(titleBar, "ll_title");
        String text = this.getString(R.string.string_text_edit_title);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.string_text_edit_title)");
        setTitleText(titleBar, text);
        titleBar = this.getCachedView(R.id.ll_title);
        Intrinsics.checkNotNullExpressionValue(titleBar, "ll_title");
        text = this.getString(R.string.string_confirm);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.string_confirm)");
        setTitleRightText(titleBar, text);
    }

    @Override
    public void initListener() {
        View titleBar = this.getCachedView(R.id.ll_title);
        Intrinsics.checkNotNullExpressionValue(titleBar, "ll_title");
        View button = getTitleLeftView(titleBar);
        if (button != null) {
            button.setOnClickListener(view -> onBackClick(this, view)); // 返回
        }

        titleBar = this.getCachedView(R.id.ll_title);
        Intrinsics.checkNotNullExpressionValue(titleBar, "ll_title");
        button = getTitleRightView(titleBar);
        if (button != null) {
            button.setOnClickListener(view -> onConfirmClick(this, view)); // 确定
        }

    }

    public static final void onBackClick(EditTextActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String newStr = String.valueOf(((AnsenEditText)activity.getCachedView(R.id.et_from)).getText());
        // Example: originalText "abc" with the field holding "abcd" is not equal, so the dialog
        // opens; typing back to "abc" lets the screen close directly.
        boolean isSameStr = TextUtils.equals(activity.originalText, newStr);
        if (isSameStr) {
            activity.finish();
        } else {
            activity.showConfirmDialog();
        }
    }

    public static final void onConfirmClick(EditTextActivity activity, View view) {
        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The text is returned whether or not it changed.
        Intent backIntent = new Intent();
        backIntent.putExtra(EXTRA_FROM_STRING, String.valueOf(((AnsenEditText)activity.getCachedView(R.id.et_from)).getText()));
        // The edited text goes back under EXTRA_FROM_STRING, the same
        // key the caller gets from getExtraKey().
        activity.setResult(Activity.RESULT_OK, backIntent);
        activity.finish();
    }

    public final void showConfirmDialog() {
        // The dialog is built on the first call and reused. Later calls dismiss the existing
        // instance first and then show it again under the same tag.
        if (this.confirmDialog == null) {
            this.confirmDialog = (new ConfirmDialog.Builder()).setTitle("确认返回").setMessage("点击确定，将不会保存当前修改").setCancelText("取消").setConfirmText("确定").setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(View view) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    EditTextActivity.this.finish();
                }

                // Cancel does nothing here, so the screen stays open with the edits kept.
                @Override
                public void onCancel(View view) {
                    Intrinsics.checkNotNullParameter(view, "view");
                }
            }).build();
        } else if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }

        ConfirmDialog dialog = this.confirmDialog;
        if (dialog != null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            dialog.show(fragmentManager, "confirm_dialog");
        }

    }

    /**
     * Back finishes at once when the text is unchanged, otherwise the discard dialog opens; it is
     * consumed. Other keys take their normal action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        String newStr = String.valueOf(((AnsenEditText)this.getCachedView(R.id.et_from)).getText());
        boolean isSameStr = TextUtils.equals(this.originalText, newStr);
        if (isSameStr) {
            this.finish();
        } else {
            this.showConfirmDialog();
        }
        // True is returned on both paths, so the parent onKeyDown is never reached for Back.
        return true;
    }


    /**
     * Only found views are cached. An id that is not in the layout is searched again on every call
     * and gives null, and callers then fail as soon as they use the result.
     */
    public View getCachedView(int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            } else {
                view = null;
            }
        }

        return view;
    }

}
