/*
 * Bottom-sheet dialog that shows a string resource with two bracketed clickable regions plus
 * confirm and cancel buttons, and reports the user's choice to a caller-supplied callback.
 * initView looks up the three views from the root view, initData attaches the button listeners,
 * and initListener builds the styled text and enables link clicks. Both buttons dismiss the dialog
 * first and then pass 0 (confirm) or 1 (cancel) to the callback, so setPolicyCallback must be
 * called before the user can tap either button. onDestroyView empties viewCache through
 * releaseResources.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.main.wd.R;

import app.ui.dialog.BaseBottomDialogFragment;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.Unit;

public final class PrivacyPolicyDialog extends BaseBottomDialogFragment {

    /**
     * Emptied in releaseResources each time the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Both spans are created once per dialog and reused whenever initListener rebuilds the text.
     */
    public ClickableSpan userAgreementSpan = new UserAgreementSpan();
    public ClickableSpan privacyPolicySpan = new PrivacyPolicySpan();

    public TextView contentView;
    public AnsenTextView confirmView;
    public AnsenTextView cancelView;

    /**
     * Receives 0 for confirm and 1 for cancel; while it is null, a button tap throws an
     * uninitialized-property exception.
     */
    public Function1<? super Integer, Unit> policyCallback;


    /**
     * Dismisses before invoking the callback, so the callback runs with the dialog already
     * closing; tapping the button without a callback set throws instead of calling it.
     */
    public static final void handleConfirm(PrivacyPolicyDialog dialog, View view) {

        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
        Function1<? super Integer, Unit> callback = dialog.policyCallback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyCallBack");
            callback = null;
        }

        callback.invoke(0);
    }

    /**
     * Mirrors handleConfirm but passes 1, which lets the callback tell cancel from confirm.
     */
    public static final void handleCancel(PrivacyPolicyDialog dialog, View view) {

        Tracker.onClick(view);
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.dismiss();
        Function1<? super Integer, Unit> callback = dialog.policyCallback;
        if (callback == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyCallBack");
            callback = null;
        }

        callback.invoke(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    public void initData() {
        if (confirmView != null) {
            confirmView.setOnClickListener(v -> handleConfirm(this, v));
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> handleCancel(this, v));
        }
    }

    @Override
    public void initListener() {
        int startIndexOfLink;
        int endIndexOfLink;
        int startIndexOfLink2;
        int endIndexOfLink2;

        Context context = getContext();
        SpannableString spannableClickString = new SpannableString(context != null ? context.getString(R.string.simple_privacy_policy) : null);

        startIndexOfLink = StringsKt.indexOf(spannableClickString.toString(), "\u300a", 0, false);
        endIndexOfLink = StringsKt.indexOf(spannableClickString.toString(), "\u300b", 0, false) + 1;
        spannableClickString.setSpan(userAgreementSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The color span covers the same range as the click span; it is needed because the spans'
        // updateDrawState does not apply the link color.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2196F3"));
        startIndexOfLink = StringsKt.indexOf(spannableClickString.toString(), "\u300a", 0, false);
        endIndexOfLink = StringsKt.indexOf(spannableClickString.toString(), "\u300b", 0, false) + 1;
        spannableClickString.setSpan(foregroundColorSpan, startIndexOfLink, endIndexOfLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searching backward from the last index picks the last bracket pair; in the example this
        // gives 13 to 16 ("《B》"). With only one pair in the string, both click spans cover the
        // same text.
        startIndexOfLink2 = StringsKt.lastIndexOf(spannableClickString.toString(), "\u300a", StringsKt.getLastIndex(spannableClickString), false);
        endIndexOfLink2 = StringsKt.lastIndexOf(spannableClickString.toString(), "\u300b", StringsKt.getLastIndex(spannableClickString), false) + 1;
        spannableClickString.setSpan(privacyPolicySpan, startIndexOfLink2, endIndexOfLink2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#2196F3"));
        startIndexOfLink2 = StringsKt.lastIndexOf(spannableClickString.toString(), "\u300a", StringsKt.getLastIndex(spannableClickString), false);
        endIndexOfLink2 = StringsKt.lastIndexOf(spannableClickString.toString(), "\u300b", StringsKt.getLastIndex(spannableClickString), false) + 1;
        spannableClickString.setSpan(foregroundColorSpan2, startIndexOfLink2, endIndexOfLink2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (contentView != null) {
            // Without LinkMovementMethod, the TextView does not pass touches to ClickableSpan, so
            // the links would never fire.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (contentView != null) {
            contentView.setText(spannableClickString);
        }
    }

    /**
     * Rejects a null callback through the Kotlin null check; a later call replaces the earlier
     * callback.
     */
    public final void setPolicyCallback(Function1<? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        policyCallback = onClick;
    }

    @Override
    public void initView() {
        // Each lookup yields null when there is no root view, and the later init methods check
        // each field for null.
        View rootView = getRootView();
        this.contentView = rootView != null ? (TextView) rootView.findViewById(R.id.tv_content) : null;
        View rootView1 = getRootView();
        this.confirmView = rootView1 != null ? (AnsenTextView) rootView1.findViewById(R.id.tv_confirm) : null;
        View rootView2 = getRootView();
        this.cancelView = rootView2 != null ? (AnsenTextView) rootView2.findViewById(R.id.tv_cancel) : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void releaseResources() {
        viewCache.clear();
    }
}
