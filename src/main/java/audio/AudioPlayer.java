package audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one clip, a speech audio URL or a local file, with MediaPlayer and reports its states to a
 * PlayCallback. One instance plays one clip; AudioPlayerManager makes a new one for each.
 */
public class AudioPlayer {

    public interface PlayCallback {
        void onStart();

        void onPlayTime(long playTime);

        void onComplete();

        void onPause();

        void onPathReady(String path);

        void onStop();
    }

    public MediaPlayer mediaPlayer;
    public PlayCallback callback;
    public boolean playing;

    public AudioPlayer(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts once the clip is prepared. A clip that cannot be read ends as onStop.
     */
    public void play(String path) {
        MediaPlayer player = new MediaPlayer();
        // Kept before preparing, so a stop() during prepareAsync still stops and releases this
        // player.
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
        // prepareAsync returns before the clip is ready, so start happens only here.
        player.setOnPreparedListener(mp -> {
            mp.start();
            playing = true;
            if (callback != null) {
                callback.onStart();
            }
        });
        player.setOnCompletionListener(mp -> {
            playing = false;
            if (callback != null) {
                // At completion the whole clip has played, so its duration is the played time.
                callback.onPlayTime(mp.getDuration());
                callback.onComplete();
            }
            // Releases after the callbacks. mediaPlayer is then null, so a later stop() skips
            // player.stop().
            release();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            stop();
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
        }
        release();
        PlayCallback current = callback;
        // Cleared before onStop, so a second stop() or a late listener event cannot report again.
        callback = null;
        if (current != null) {
            current.onStop();
        }
    }

    public void release() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
    }
}
