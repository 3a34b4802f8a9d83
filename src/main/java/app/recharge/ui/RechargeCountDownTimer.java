/*
 * Counts down to a recharge offer's end time and writes the hours, minutes and seconds left into
 * three text views, once every second. When the time runs out, it hides the countdown row and
 * shows the tip view with the bean's tip content. It writes only to the views it was given, and
 * skips any of them that is null.
 */
package app.recharge.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.wd.bean.RechargeBean;

import java.util.concurrent.TimeUnit;

public final class RechargeCountDownTimer extends CountDownTimer {
    public final RechargeBean bean;
    public final LinearLayout countDownLayout;
    public final TextView hoursView;
    public final TextView minuteView;
    public final TextView secondsView;
    public final TextView tipView;

    /**
     * The tip text comes from getTipContent, while bindItem's expired branch uses contenext3, so
     * the two can show different text.
     */
    @Override
    public void onFinish() {
        LinearLayout countDownLayout = this.countDownLayout;
        if (countDownLayout != null) {
            countDownLayout.setVisibility(View.GONE);
        }
        TextView tipView = this.tipView;
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
        TextView tipTextView = this.tipView;
        if (tipTextView != null) {
            tipTextView.setText(this.bean.getTipContent());
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each part is truncated. For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and
        // 3725 % 60 = 5 seconds, shown as 01, 02 and 05.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        // Hours are not wrapped, so a countdown of 100 hours or more shows three digits.
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        String hour = String.valueOf(hours);
        // Values below 10 get a leading zero, so each part shows at least two digits.
        if (hours < 10) {
            hour = "0" + hours;
        }
        TextView hoursView = this.hoursView;
        if (hoursView != null) {
            hoursView.setText(hour);
        }
        String minute = String.valueOf(minutes);
        if (minutes < 10) {
            minute = "0" + minutes;
        }
        TextView minuteView = this.minuteView;
        if (minuteView != null) {
            minuteView.setText(minute);
        }
        String second = String.valueOf(seconds);
        if (seconds < 10) {
            second = "0" + seconds;
        }
        TextView secondsView = this.secondsView;
        if (secondsView != null) {
            secondsView.setText(second);
        }
    }

    public RechargeCountDownTimer(long millisInFuture, TextView hoursView, TextView minuteView, TextView secondsView, LinearLayout countDownLayout, TextView tipView, RechargeBean bean) {
        // Ticks every 1000 ms, starting from the given number of milliseconds left.
        super(millisInFuture, 1000);
        this.hoursView = hoursView;
        this.minuteView = minuteView;
        this.secondsView = secondsView;
        this.countDownLayout = countDownLayout;
        this.tipView = tipView;
        this.bean = bean;
    }
}
