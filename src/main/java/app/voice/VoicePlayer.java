/*
 * Plays a voice clip through the shared AudioPlayerManager and keeps a view in step with playback.
 * play lazily creates a SoundIconAnimator, remembers the target view and hands playCallback to the
 * manager. The callback's onStart selects shapeView and starts the animation, while completion,
 * pause, path-ready and stop all go through resetIcon. Each callback except onStop is also
 * forwarded to the optional PlayListener.
 */
package app.voice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import audio.AudioPlayer;
import audio.AudioPlayerManager;

import com.ansen.shape.AnsenImageView;
import com.lib.wd.R;
import com.lib.wd.util.log.KLog;

public class VoicePlayer {
    public ImageView targetView;
    public AnsenImageView shapeView;
    public ImageView iconView;
    public int idleIconRes = R.mipmap.icon_sound_left_3;

    public SoundIconAnimator animator;
    public boolean muted;
    public boolean autoPlay;

    public PlayListener listener;

    public VoicePlayer() {
        this(null);
    }

    public VoicePlayer(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the state from the manager singleton; this player keeps no playing flag of its own.
     */
    public boolean isPlaying() {
        return AudioPlayerManager.getInstance().isPlaying();
    }

    /**
     * The animator is built once and reused for later clips, so only the target view changes
     * between calls.
     */
    public synchronized void play(Context context, String voicePath, ImageView targetView) {
        if (animator == null) {
            animator = new SoundIconAnimator(listener);
        }
        this.targetView = targetView;
        AudioPlayerManager.getInstance().play(voicePath, playCallback);
    }

    public final void startView() {
        if (shapeView != null) {
            shapeView.setSelected(true);
        }
        if (targetView != null && animator != null) {
            animator.start(targetView);
        }
    }

    /**
     * With shapeView present, shapeView is shown and iconView hidden; without it, iconView just
     * shows idleIconRes. The animator is stopped only while a target view is set.
     */
    public final void resetIcon() {
        if (iconView != null) {
            if (shapeView != null) {
                shapeView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(idleIconRes);
            }
        }
        if (shapeView != null) {
            shapeView.setSelected(false);
        }

        if (targetView != null && animator != null) {
            animator.stop();
        }
    }

    /**
     * resetIcon must run before targetView is cleared, because it stops the animator only when
     * targetView is non-null. Clearing first would leave the frame timer running.
     */
    public void stop() {
        resetIcon();
        AudioPlayerManager.getInstance().stop();
        targetView = null;
    }

    public AudioPlayer.PlayCallback playCallback = new AudioPlayer.PlayCallback() {
        @Override
        public void onStart() {
            startView();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onPlayTime(long playTime) {
            KLog.INSTANCE.d("audio ", "onPlayTime "+playTime);
            if (listener != null) {
                // The long play time is narrowed to int, which holds values up to about 2.1
                // billion.
                listener.setProgress((int) (playTime));
            }
        }

        @Override
        public void onComplete() {
            resetIcon();
            if (listener != null) {
                listener.onComplete();
            }
        }

        @Override
        public void onPause() {
            resetIcon();
            if (listener != null) {
                listener.onPause();
            }
        }

        @Override
        public void onPathReady(String path) {
            resetIcon();
            if (listener != null) {
                listener.onPathReady(path);
            }
        }

        @Override
        public void onStop() {
            resetIcon();
        }
    };

    public interface PlayListener {
        void onStart();

        void setProgress(int progress);

        void onComplete();

        void onPause();

        void onPathReady(String voicePath);
    }
}
