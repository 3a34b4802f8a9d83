/*
 * Stand-in for Umeng's UMConfigure (not on Maven Central): keeps the app key and channel it is
 * configured with, and reads the OAID from the MSA id service, as the real SDK does.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static volatile String appKey;
    public static volatile String channel;
    public static volatile boolean initialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
            String pushSecret) {
        preInit(context, appKey, channel);
        initialized = true;
    }

    /** Hands the OAID, or an empty one where the device has none, to the listener. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        String[] oaid = {""};
        MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> {
            if (isSupport && supplier != null && supplier.getOAID() != null) {
                oaid[0] = supplier.getOAID();
            }
        });
        if (listener != null) {
            listener.onGetOaid(oaid[0]);
        }
    }
}
