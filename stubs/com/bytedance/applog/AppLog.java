/*
 * Stand-in for ByteDance (Volcengine) AppLog's AppLog (not on Maven Central): makes analytics
 * instances. Nothing is sent anywhere; each instance keeps what it is told in memory.
 */
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {
    private static final List<AppLogInstance> INSTANCES = new CopyOnWriteArrayList<>();

    private AppLog() {
    }

    public static IAppLogInstance newInstance() {
        AppLogInstance instance = new AppLogInstance();
        INSTANCES.add(instance);
        return instance;
    }

    /** Every instance made in this process, oldest first. */
    public static List<AppLogInstance> getInstances() {
        return INSTANCES;
    }
}
