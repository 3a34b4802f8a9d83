/*
 * Clickable span that draws its text without an underline and does nothing when tapped.
 */
package recharge;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class PlainClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
