/*
 * Collects device and app details once and serves them through short getters. The constructor
 * reads manufacturer, model and product from Build. It then reads the version name, the package
 * name and a width-by-height screen string from the application context, and stores them in
 * fields. vl hands out one shared instance, built on the first call with double-checked locking
 * over the volatile field tg, so a context passed on later calls is ignored. Density (dy) and
 * orientation (na) are not cached and are read from the current resources on each call.
 */
package com.youdao.sdk.app.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import log.Logger;

/**
 * 封装设备的基本信息
 */

public class f {
    // 厂商
    public final String nt;
    // 型号
    public final String dy;
    // 产品
    public final String fr;
    // 应用版本
    public final String vl;
    // 包名
    public final String te;
    // 屏幕尺寸
    public String ff;

    public final Context mh;

    // 单例
    public static volatile f tg;

    public f(Context context) {
        // Keeps the application context rather than the caller's, since the instance lives on in a
        // static field.
        this.mh = context.getApplicationContext();

        nt = Build.MANUFACTURER;
        dy = Build.MODEL;
        fr = Build.PRODUCT;
        // May be null when the package lookup fails.
        vl = fr(this.mh);
        te = nt(this.mh);
        ff = tg(this.mh);

    }

    // 获取应用版本
    public static String fr(Context context) {
        String packageName = context.getPackageName();
        String result = null;
        try {
            // GET_CONFIGURATIONS is passed as the flags; only versionName is read from the result.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("getAppVersionFromContext NameNotFoundException:" + e.getMessage());
        }

        // Null if NameNotFoundException was caught; the error is only logged.
        return result;
    }

    // 获取包名
    public static String nt(Context context) {
        return context.getPackageName();
    }

    // 获取屏幕尺寸
    public static String tg(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For a 1080 by 2340 pixel display this yields "1080x2340".
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    // 获取单例
    public static f vl(Context context) {
        if (tg == null) {
            synchronized (f.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (tg == null) {
                    tg = new f(context);
                }
            }
        }
        return tg;
    }

    // 屏幕密度
    public float dy() {
        return mh.getResources().getDisplayMetrics().density;
    }

    // 应用版本
    public String ff() {
        return vl;
    }

    // 产品
    public String gr() {
        return fr;
    }

    // 厂商
    public String mh() {
        return nt;
    }

    // 包名
    public String mv() {
        return te;
    }

    // 屏幕方向
    public String na() {
        // Stays "u" for any orientation value not matched below, such as undefined.
        String orientation = "u";
        switch (this.mh.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "p";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "l";
                break;
            case Configuration.ORIENTATION_SQUARE:
                orientation = "s";
                break;
        }
        return orientation;
    }

    // 屏幕尺寸
    public String ql() {
        return ff;
    }

    // 型号
    public String te() {
        return dy;
    }
}
