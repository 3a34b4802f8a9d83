/*
 * Stand-in for the instance behind ByteDance AppLog's IAppLogInstance (not on Maven Central). It
 * sends nothing: events, profile properties, header fields and the user id are kept in memory,
 * and the device ids are made here when the instance starts. The OAID is read from the MSA id
 * service, as the real SDK does.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLogInstance implements IAppLogInstance {
    /** One event as it was reported; params is a copy taken at that moment. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final JSONObject profile = new JSONObject();
    public final Map<String, Object> headers = new ConcurrentHashMap<>();
    public volatile String userUniqueId;
    public volatile boolean activated;

    private static final Random RANDOM = new Random();

    private final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private volatile IOaidObserver oaidObserver;
    private volatile InitConfig config;
    private volatile Context context;
    private volatile boolean started;
    private volatile String did = "";
    private volatile String iid = "";
    private volatile String ssid = "";
    private volatile IOaidObserver.Oaid oaid;

    AppLogInstance() {
    }

    /**
     * Keeps the settings and, unless the config turns auto start off, starts the instance: the
     * device ids are made and the observers told.
     */
    @Override
    public void init(Context context, InitConfig config, Activity activity) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
        if (config == null || config.autoStart) {
            start();
        }
    }

    private void start() {
        if (started) {
            return;
        }
        started = true;
        did = newNumericId();
        iid = newNumericId();
        ssid = UUID.randomUUID().toString();
        for (IDataObserver observer : dataObservers) {
            notifyIds(observer);
        }
        MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> {
            oaid = new IOaidObserver.Oaid(supplier == null ? null : supplier.getOAID());
        });
        IOaidObserver observer = oaidObserver;
        if (observer != null) {
            observer.onOaidLoaded(oaid);
        }
    }

    /** A 19-digit id, the form of the ids the real service gives out. */
    private static String newNumericId() {
        long base = 1_000_000_000_000_000_000L;
        return String.valueOf(base + Math.floorMod(RANDOM.nextLong(), 8 * base));
    }

    private void notifyIds(IDataObserver observer) {
        observer.onIdLoaded(did, iid, ssid);
        observer.onRemoteIdGet(true, "", did, "", iid, "", ssid);
    }

    /** Whether Tracker's clicks are recorded here: once started, unless the config said no. */
    public boolean isAutoTracking() {
        return started && (config == null || config.autoTrackEnabled);
    }

    /** Nothing is sent, so there is nothing to encrypt or compress. */
    @Override
    public void setEncryptAndCompress(boolean enable) {
    }

    /** There is no attribution server here, so no link data ever comes. */
    @Override
    public void setALinkListener(IALinkListener listener) {
    }

    /** An observer added after the start is told the ids at once. */
    @Override
    public void addDataObserver(IDataObserver observer) {
        if (observer == null) {
            return;
        }
        dataObservers.add(observer);
        if (started) {
            notifyIds(observer);
        }
    }

    /** An observer set after the start is told the OAID at once. */
    @Override
    public void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        if (observer != null && started) {
            observer.onOaidLoaded(oaid);
        }
    }

    @Override
    public void setHeaderInfo(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }
    }

    @Override
    public void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    @Override
    public void onEventV3(String event) {
        onEventV3(event, null);
    }

    @Override
    public void onEventV3(String event, JSONObject params) {
        JSONObject copy;
        try {
            copy = params == null ? new JSONObject() : new JSONObject(params.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        events.add(new Event(event, copy));
    }

    /** Each key of the given object overwrites the same key of the profile. */
    @Override
    public void profileSet(JSONObject values) {
        if (values == null) {
            return;
        }
        synchronized (profile) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    profile.put(key, values.opt(key));
                } catch (JSONException e) {
                    // a NaN or infinite number is not kept
                }
            }
        }
    }

    @Override
    public void manualActivate() {
        activated = true;
    }

    /** Empty until the instance has started. */
    @Override
    public String getDid() {
        return did;
    }

    /** Empty until the instance has started. */
    @Override
    public String getSsid() {
        return ssid;
    }
}
