package audio;

/**
 * The one player of the app: a new clip stops the one playing, so only one plays at a time.
 */
public class AudioPlayerManager {

    private static final AudioPlayerManager INSTANCE = new AudioPlayerManager();

    public AudioPlayer player;

    public static AudioPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        AudioPlayer current = player;
        return current != null && current.isPlaying();
    }

    public void play(String url, AudioPlayer.PlayCallback callback) {
        // The old clip is stopped first, so its onStop arrives before the new clip starts.
        stop();
        AudioPlayer current = new AudioPlayer(callback);
        player = current;
        current.play(url);
    }

    public void stop() {
        AudioPlayer current = player;
        // Cleared before stopping, so isPlaying() is already false while the old callback's onStop
        // runs.
        player = null;
        if (current != null) {
            current.stop();
        }
    }
}
