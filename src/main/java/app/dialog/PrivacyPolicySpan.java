/*
 * Clickable span that opens a fixed web page in a web activity through the analytics manager's
 * jump helper and draws its text without an underline.
 */
package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import analytics.AnalyticsManager;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicySpan extends ClickableSpan {

    /**
     * Performs the click action associated with this span.
     */
    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.example/app/123/123-ysxy.html?title=\"隐私协议\"");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        // super is not called, so the text also gets no link color; the dialog adds that with a
        // separate ForegroundColorSpan.
        ds.setUnderlineText(false);
    }
}
