/*
 * Stand-in for ByteDance AppLog's IAppLogInstance (not on Maven Central): one analytics instance,
 * made by AppLog.newInstance(). AppLogInstance is the stand-in's own implementation.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.alink.IALinkListener;

import org.json.JSONObject;

public interface IAppLogInstance {
    void init(Context context, InitConfig config, Activity activity);

    void setEncryptAndCompress(boolean enable);

    void setALinkListener(IALinkListener listener);

    void addDataObserver(IDataObserver observer);

    void setOaidObserver(IOaidObserver observer);

    void setHeaderInfo(String key, Object value);

    void setUserUniqueID(String id);

    void onEventV3(String event);

    void onEventV3(String event, JSONObject params);

    void profileSet(JSONObject profile);

    void manualActivate();

    String getDid();

    String getSsid();
}
