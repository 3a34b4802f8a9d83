/*
 * Stand-in for ByteDance AppLog's InitConfig (not on Maven Central): the settings an AppLog
 * instance starts with.
 */
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    boolean logEnable = true;
    boolean deferredALink;
    boolean autoStart = true;
    boolean autoTrackEnabled = true;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void enableDeferredALink() {
        this.deferredALink = true;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    /** With auto tracking on, the instance records the clicks that Tracker.onClick reports. */
    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }
}
