package config;

/**
 * Settings of the speech translation request: the sample rate of the recorded audio and the voice
 * of the spoken translation ("0" female, "1" male).
 */
public class TranslateConfig {
    /**
     * Samples per second of the recorded audio, used by every request.
     */
    public static int rate = 16000;
    public static String voice = "0";
}
