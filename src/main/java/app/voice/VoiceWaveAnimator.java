/*
 * Animates a voice wave by cycling fourteen image resources on an ImageView. A java.util.Timer
 * posts message 1 every 50 ms and advances frameIndex. The handler, bound to the thread that built
 * the animator, draws each frame. stop posts message 100 to reset to the first frame, then cancels
 * task and timer. Because start always calls stop first, an instance runs one timer at a time.
 */
package app.voice;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.lib.wd.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 语音波动管理器
 */
public class VoiceWaveAnimator {
    public int[] frameIcons = new int[]{R.mipmap.icon_voice_01, R.mipmap.icon_voice_02, R.mipmap.icon_voice_03, R.mipmap.icon_voice_04, R.mipmap.icon_voice_05, R.mipmap.icon_voice_06, R.mipmap.icon_voice_07, R.mipmap.icon_voice_08, R.mipmap.icon_voice_09, R.mipmap.icon_voice_10, R.mipmap.icon_voice_11, R.mipmap.icon_voice_12, R.mipmap.icon_voice_13, R.mipmap.icon_voice_14};
    public Timer timer = null;
    public TimerTask task = null;
    public int frameIndex = 0;
    public ImageView targetView;

    public void start(ImageView targetView) {
        stop();
        this.targetView = targetView;
        // At 50 ms per tick, fourteen frames make a 700 ms cycle. frameIndex wraps from 13 back to
        // 0 and is not reset by stop, so a restart continues where it left off.
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                frameIndex = (frameIndex + 1) % frameIcons.length;
            }
        };
        timer = new Timer();
        timer.schedule(task, 0L, 50L);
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

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (targetView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The frame goes to the image layer if a source drawable is set, otherwise to
                    // the background.
                    if (targetView.getDrawable() != null) {
                        targetView.setImageResource(frameIcons[frameIndex]);
                    } else {
                        targetView.setBackgroundResource(frameIcons[frameIndex]);
                    }
                    break;
                case 100:
                    // The idle state shows the first frame, unlike SoundIconAnimator, which rests
                    // on its last frame.
                    if (targetView.getDrawable() != null) {
                        targetView.setImageResource(R.mipmap.icon_voice_01);
                    } else {
                        targetView.setBackgroundResource(R.mipmap.icon_voice_01);
                    }
                    // Frames the timer queued before it stopped are dropped.
                    removeMessages(1);
                    break;
            }
        }
    };
}
