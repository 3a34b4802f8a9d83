/*
 * Keeps the application context and an app key in static fields set by init, for later reads
 * through the getters. isOverseas returns false whatever init was given.
 */
package core;

import android.content.Context;

/**
 * 有道 SDK 的初始化：保存应用上下文和应用 key，供之后的翻译请求使用
 */
public final class SdkBootstrap {
    private static Context context;
    /**
     * Both stay null until init runs, and calling init again replaces them.
     */
    private static String appKey;

    private SdkBootstrap() {
    }

    // 初始化，只保留 application context
    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
    }

    // 是否走海外服务器：应用没有设置海外服务器，始终用国内服务器
    public static boolean isOverseas() {
        return false;
    }

    // 未初始化时为 null
    public static Context getContext() {
        return context;
    }

    // 未初始化时为 null
    public static String getAppKey() {
        return appKey;
    }
}
