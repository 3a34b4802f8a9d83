/*
 * Drives the hour, minute and second countdown shown in NewlywedsOnlyDialog. It is a
 * CountDownTimer that ticks once a second and writes two-digit values into the dialog's three time
 * views, then hides the dialog's countdown row when the time runs out. It reaches those views
 * through the dialog's public fields and skips any that are still null.
 */
package recharge;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public final class CountDown extends CountDownTimer {

    public final NewlywedsOnlyDialog dialog;

    public CountDown(long time, NewlywedsOnlyDialog dialog) {
        // The tick interval is fixed at 1000 ms, and time is the full remaining span in
        // milliseconds.
        super(time, 1000L);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        LinearLayout layout = this.dialog.countDownLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Example: 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour, shown
        // as 01, 02 and 05. Hours are not wrapped, so 100 hours shows as 100.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60L;
        long minute = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60L;
        long hour = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        String hourStr = String.valueOf(hour);
        // Only single digits get a leading zero, so 10 or more prints as it is.
        if (hour < 10L) {
            hourStr = "0" + hour;
        }

        TextView textView = this.dialog.hoursView;
        if (textView != null) {
            textView.setText(hourStr);
        }

        String minuteStr = String.valueOf(minute);
        if (minute < 10L) {
            minuteStr = "0" + minute;
        }

        textView = this.dialog.minuteView;
        if (textView != null) {
            textView.setText(minuteStr);
        }

        String secondStr = String.valueOf(seconds);
        if (seconds < 10L) {
            secondStr = "0" + seconds;
        }

        textView = this.dialog.secondsView;
        if (textView != null) {
            textView.setText(secondStr);
        }

    }

}
