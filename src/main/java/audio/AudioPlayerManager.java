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
        AudioPlayer it = player;
        return it != null && it.isPlaying();
    }

    public void play(String url, AudioPlayer.PlayCallback callback) {
        stop();
        AudioPlayer it = new AudioPlayer(callback);
        player = it;
        it.play(url);
    }

    public void stop() {
        AudioPlayer it = player;
        player = null;
        if (it != null) {
            it.stop();
        }
    }
}
