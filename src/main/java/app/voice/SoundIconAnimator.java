/*
 * Animates a speaker icon during playback by cycling three image resources on an ImageView. start
 * calls stop first, then a java.util.Timer fires every 500 ms on its own thread, posts message 1
 * to the handler and advances frameIndex. stop posts message 100, which shows the last frame, then
 * cancels task and timer.
 */
package app.voice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

/*
* 播放声音图标动画类
* */
public class SoundIconAnimator {
    public int[] frameIcons = new int[]{R.mipmap.icon_sound_left_1, R.mipmap.icon_sound_left_2, R.mipmap.icon_sound_left_3};
    public Timer timer = null;
    public TimerTask task = null;
    public int frameIndex = 0;
    public ImageView targetView;

    public SoundIconAnimator(VoicePlayer.PlayListener listener) {
    }

    public void start(ImageView targetView) {
        stop();
        this.targetView = targetView;
        // With a 500 ms period and three frames the index runs 0, 1, 2, 0, so one cycle takes 1.5
        // s. The first run happens at once because the delay is 0. stop never resets frameIndex,
        // so a restart resumes mid-cycle.
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                frameIndex = (frameIndex + 1) % frameIcons.length;
            }
        };
        timer = new Timer();
        timer.schedule(task, 0L, 500L);
    }

    public void stop() {
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }

        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created along with the animator, so it uses that thread's Looper; view changes happen there,
     * not on the timer thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (targetView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // A view with a source drawable gets the frame as its image, one without gets
                    // it as background.
                    if (targetView.getDrawable() != null) {
                        targetView.setImageResource(frameIcons[frameIndex]);
                    } else {
                        targetView.setBackgroundResource(frameIcons[frameIndex]);
                    }
                    break;
                case 100:
                    if (targetView.getDrawable() != null) {
                        targetView.setImageResource(R.mipmap.icon_sound_left_3);
                    } else {
                        targetView.setBackgroundResource(R.mipmap.icon_sound_left_3);
                    }
                    // Frames the timer queued before it stopped are dropped.
                    removeMessages(1);
                    break;
            }
        }
    };
}
