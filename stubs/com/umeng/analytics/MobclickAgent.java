/*
 * Stand-in for Umeng's MobclickAgent (not on Maven Central): events are not sent anywhere but
 * kept in memory, in the order they come.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobclickAgent {
    /** One event as it was reported. */
    public static final class Event {
        public final String id;
        public final String label;

        Event(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    public static final List<Event> EVENTS = new CopyOnWriteArrayList<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label));
    }
}
