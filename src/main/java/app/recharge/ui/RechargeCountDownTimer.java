package app.recharge.ui;

import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.wd.bean.RechargeBean;

import java.util.concurrent.TimeUnit;

/**
 * Ticks once a second, writing the remaining time as zero-padded hours, minutes and seconds, then
 * swaps the countdown for the bean's tip text.
 */
public final class RechargeCountDownTimer extends CountDownTimer {
    public final RechargeBean bean;
    public final LinearLayout countDownLayout;
    public final TextView hoursView;
    public final TextView minuteView;
    public final TextView secondsView;
    public final TextView tipView;

    @Override
    public void onFinish() {
        LinearLayout linearLayout = this.countDownLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
        TextView textView = this.tipView;
        if (textView != null) {
            textView.setVisibility(0);
        }
        TextView textView2 = this.tipView;
        if (textView2 != null) {
            textView2.setText(this.bean.getTipContent());
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds and minutes wrap at 60, but hours do not; for example, 90,061,000 ms shows as
        // 25:01:01.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60;
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        String hour = String.valueOf(hours);
        // Pads one digit to two; three or more hour digits are shown in full.
        if (hours < 10) {
            hour = "0" + hours;
        }
        TextView textView = this.hoursView;
        if (textView != null) {
            textView.setText(hour);
        }
        String minute = String.valueOf(minutes);
        if (minutes < 10) {
            minute = "0" + minutes;
        }
        TextView textView2 = this.minuteView;
        if (textView2 != null) {
            textView2.setText(minute);
        }
        String second = String.valueOf(seconds);
        if (seconds < 10) {
            second = "0" + seconds;
        }
        TextView textView3 = this.secondsView;
        if (textView3 != null) {
            textView3.setText(second);
        }
    }

    public RechargeCountDownTimer(long millisInFuture, TextView textView, TextView textView2, TextView textView3, LinearLayout linearLayout, TextView textView4, RechargeBean bean) {
        // 1000 ms is the tick interval, so the display updates once per second.
        super(millisInFuture, 1000);
        this.hoursView = textView;
        this.minuteView = textView2;
        this.secondsView = textView3;
        this.countDownLayout = linearLayout;
        this.tipView = textView4;
        this.bean = bean;
    }
}
