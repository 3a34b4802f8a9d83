/*
 * Holds mutable static audio settings: 16 kHz sampling, a channel count, wav or mp3 format names
 * with wav as the default, and string-typed flags.
 */
package audio.config;

public class TranslateConfig {
    public static int sampleRate = 16000;//采样率
    public static String channels = "4";//原始音频通道
    //音频格式：wav
    public static String wavFormat = "wav";
    //音频格式：mp3
    public static String mp3Format = "mp3";
    //默认的可配置的音频格式
    public static String defaultFormat = wavFormat;

    //全局默认值
    public static String defaultValue = "0";
    public static String enabledFlag = "false";
}
