/*
 * Thin wrapper over android.util.Log that writes debug, warning and error lines under one shared
 * tag.
 */
package log;

import android.util.Log;

/**
 * 日志工具：写入系统日志，标签固定为 "Logger"
 */
public final class Logger {
    private static final String TAG = "Logger";

    private Logger() {
    }

    // 普通日志
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    // 警告日志
    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    // 错误日志
    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
