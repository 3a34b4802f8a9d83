/*
 * Drives the ThirdPartyRechargeDialog countdown: once a second it writes the remaining hours,
 * minutes and seconds, each at least two digits, into the dialog's text views, and when time runs
 * out it hides the countdown row instead of closing the dialog.
 */
package recharge;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public final class ThirdDialogCountDown extends CountDownTimer {
    public final ThirdPartyRechargeDialog dialog;

    public ThirdDialogCountDown(long leftMills, ThirdPartyRechargeDialog dialog) {
        // One-second interval, since no sub-second field is shown.
        super(leftMills, 1000);

        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) %
                60; //剩余秒
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) %
                60; //剩余分钟
        // Hours are not wrapped at 24. Example: 7,265,000 ms gives hours 2, minutes 1 and seconds
        // 5, shown as 02 01 05.
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished); //剩余小时

        String hoursStr = "";
        if (hours >= 10) hoursStr = hours + "";
        else hoursStr = "0" + hours;
        TextView tvHours = ThirdPartyRechargeDialog.getTvHours(this.dialog);
        if (tvHours != null)
            tvHours.setText(hoursStr);

        String minuteStr = "";
        if (minutes >= 10) minuteStr = minutes + "";
        else minuteStr = "0" + minutes;
        TextView tvMinute = ThirdPartyRechargeDialog.getTvMinute(this.dialog);
        if (tvMinute != null) tvMinute.setText(minuteStr);


        String secondStr = "";
        if (seconds >= 10) secondStr = seconds + "";
        else secondStr = "0" + seconds;
        TextView tvSeconds = ThirdPartyRechargeDialog.getTvSeconds(this.dialog);
        if (tvSeconds != null) tvSeconds.setText(secondStr);

    }

    @Override
    public void onFinish() {
        // The dialog stays open after the offer time ends; only the countdown row disappears.
        LinearLayout llCountDown = ThirdPartyRechargeDialog.getLlCountDown(this.dialog);
        if (llCountDown != null) llCountDown.setVisibility(View.GONE);
    }
}
