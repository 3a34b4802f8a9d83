/*
 * Drives the RechargeDialog countdown: every 10 ms it splits the remaining time into hours,
 * minutes, seconds and hundredths, writes each as at least two digits into the dialog's four time
 * views, and dismisses the dialog when time runs out.
 */
package recharge;

import android.os.CountDownTimer;

import com.ansen.shape.AnsenTextView;

import java.util.concurrent.TimeUnit;

public final class RechargeCountDown extends CountDownTimer {

    public final RechargeDialog dialog;

    public RechargeCountDown(long leftMills, RechargeDialog dialog) {
        // A 10 ms interval lets the hundredths field change on each tick.
        super(leftMills, 10);
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        this.dialog.dismiss();
    }


    @Override
    public void onTick(long millisUntilFinished) {
        long millis = TimeUnit.MILLISECONDS.toMillis(millisUntilFinished)
                % 1000; //剩余毫秒
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) %
                60; //剩余秒
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) %
                60; //剩余分钟
        // Hours are not wrapped at 24, so 100 hours or more show three digits.
        long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished); //剩余小时

        String hoursStr = "";
        if (hours >= 10) hoursStr = hours + "";
        else hoursStr = "0" + hours;
        AnsenTextView tvHours = RechargeDialog.getTvHours(this.dialog);
        // The views stay null until the dialog's initView has found them; a tick before that
        // writes nothing.
        if (tvHours != null)
            tvHours.setText(hoursStr);

        String minuteStr = "";
        if (minutes >= 10) minuteStr = minutes + "";
        else minuteStr = "0" + minutes;
        AnsenTextView tvMinute = RechargeDialog.getTvMinute(this.dialog);
        if (tvMinute != null) tvMinute.setText(minuteStr);


        String secondStr = "";
        if (seconds >= 10) secondStr = seconds + "";
        else secondStr = "0" + seconds;
        AnsenTextView tvSeconds = RechargeDialog.getTvSeconds(this.dialog);
        if (tvSeconds != null) tvSeconds.setText(secondStr);


        String millisStr = "";
        // Example: 3,725,430 ms left gives hours 1, minutes 2, seconds 5 and millis 430, shown as
        // 01 02 05 43.
        long millisNew = millis / 10;
        if (millisNew >= 10) millisStr = millisNew + "";
        else millisStr = "0" + millisNew;
        AnsenTextView tvMillis = RechargeDialog.getTvMillis(this.dialog);
        if (tvMillis != null) tvMillis.setText(millisStr);
    }
}
