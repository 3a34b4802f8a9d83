/*
 * Stand-in for ByteDance AppLog's auto-track hook Tracker (not on Maven Central): a click is
 * recorded, as the event "bav2b_click", by every started AppLog instance whose config leaves auto
 * tracking on.
 */
package com.bytedance.applog.tracker;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.AppLogInstance;

import org.json.JSONException;
import org.json.JSONObject;

public final class Tracker {
    private Tracker() {
    }

    public static void onClick(View view) {
        if (view == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("element_id", idName(view));
            params.put("element_type", view.getClass().getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (AppLogInstance instance : AppLog.getInstances()) {
            if (instance.isAutoTracking()) {
                instance.onEventV3("bav2b_click", params);
            }
        }
    }

    /** Touches are not recorded: the stand-in tracks pages by clicks only. */
    public static void dispatchTouchEvent(MotionEvent event) {
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
