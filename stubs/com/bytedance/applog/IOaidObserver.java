/*
 * Stand-in for ByteDance AppLog's IOaidObserver (not on Maven Central): told the device's OAID
 * once an AppLog instance has read it.
 */
package com.bytedance.applog;

public interface IOaidObserver {
    void onOaidLoaded(Oaid oaid);

    final class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
