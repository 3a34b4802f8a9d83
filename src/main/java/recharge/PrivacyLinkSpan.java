/*
 * Clickable span, drawn without underline, that opens the privacy agreement page in the in-app web
 * screen through the analytics manager's jump helper when tapped.
 */
package recharge;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import analytics.AnalyticsManager;

public final class PrivacyLinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        AnalyticsManager.getInstance().getJumpHelper().gotoWebActivity("http://download.vendor.example/app/123/123-ysxy.html?title=\"隐私协议\"");

    }
}
