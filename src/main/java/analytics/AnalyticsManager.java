/*
 * Central singleton that wires two separate AppLog analytics instances (called csj and hsyq here),
 * the Umeng SDK and device-identifier collection into one reporting facade. init or initWithParams
 * must run first to store the context and the AppState that most methods dereference; initSdks
 * then starts Umeng, the hsyq instance and ID gathering, and starts the csj instance only when
 * Alipay is installed. reportEvent and reportProfile always go through the hsyq instance, starting
 * it on demand, and each event is mirrored to MobclickAgent. Shared state lives in this object's
 * public fields, the UserData singleton and SpUtil preferences.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.alink.IALinkListener;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.util.IJump;
import com.lib.wd.util.MiitHelper;
import com.lib.wd.util.SpUtil;
import com.lib.wd.util.Util;
import com.lib.wd.util.log.KLog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import core.SdkBootstrap;

public class AnalyticsManager {

    public Context context = null;
    public BaseActivity activity = null;

    public UserConfig userConfig;
    public boolean initialized = false;
    /**
     * Set by init; initHsyq, initCsj, initSdks, handleOaid and the channel logic all read it, so
     * calling them before init fails on a null AppState.
     */
    public AppState params = null;
    /**
     * Cached consent flag; isPrivacyAgreed fills it from preferences and setPrivacyAgreed writes
     * both the field and preferences.
     */
    public boolean privacyAgreed = false;
    public FunctionBean functionBean;

    public IAppLogInstance csjAppLog = null;
    public IAppLogInstance hsyqAppLog = null;
    /**
     * The started flags are raised before the SDK calls, so a second init call during the same
     * attempt returns early; initCsj clears its flag again on failure.
     */
    public boolean csjStarted = false;
    public boolean hsyqStarted = false;
    public boolean splashShown = false;
    public boolean csjEnabled = false;

    public UserConfig getUserConfig() {
        return userConfig;
    }



    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }


    /**
     * Returns at once if csj is started or already created; otherwise it builds and starts the
     * instance, or reschedules itself while no activity is bound.
     */
    public void initCsj() {
        if (csjStarted) {
            return;
        }
        if (csjAppLog != null) {
            return;
        }
        if (activity == null) {
            // No activity bound yet; retry later.
            new Handler().postDelayed(this::initCsj, 2000);
            return;
        }
        // Raised before anything can throw so that the catch block below is the only path that
        // lets a later call try again.
        csjStarted = true;
        try {
            // Passes params.versionName as the first InitConfig argument, whereas initHsyq passes
            // params.hsyqAppId in that position.
            InitConfig config = new InitConfig(params.versionName, params.channel);
            config.setUriConfig(0);
            csjAppLog = AppLog.newInstance();
            csjAppLog.setEncryptAndCompress(true);
            config.setLogEnable(false);
            //设置开关，开启后，deepLink的相关数据可以通过IDataObserver获取
            config.enableDeferredALink();
            //设置A链数据接收的监听
            csjAppLog.setALinkListener(aLinkListener);
            csjAppLog.addDataObserver(csjDataObserver);
            // The instance starts on init but does not auto-track page events, unlike the hsyq
            // instance, which enables auto tracking.
            config.setAutoStart(true);
            config.setAutoTrackEnabled(false);
            csjAppLog.init(context, config, getActivity());
            csjAppLog.setHeaderInfo("csj_attribution", 1);
            csjAppLog.setOaidObserver(oaid -> {
                reportCsjOaid(oaid);
            });
            // getCsjInitTime yields -1 when nothing is stored, so the time of the first successful
            // csj init is saved once and kept across later launches.
            if (getCsjInitTime() == -1L) {
                saveCsjInitTime();
            }
            // These tracking calls go through the hsyq instance, so they may start hsyq as a side
            // effect.
            reportEvent("initialize_csj", new JSONObject());
            reportProfile(new JSONObject().put("is_initialize_csj", "true"));
        } catch (Exception e) {
            reportEvent("initialize_csj_fail", new JSONObject());
            csjStarted = false;
            csjAppLog = null;
        }

    }

    /**
     * Forwards a bare event name to the csj instance, first trying to start it and recording an
     * upload_event_csj event through hsyq.
     */
    public void uploadEvent(String eventName) {
        if (!csjStarted || csjAppLog == null) {
            initCsj();
        }
        try {
            reportEvent("upload_event_csj", new JSONObject().put("event_name", eventName));
            reportProfile(new JSONObject().put("is_upload_event_csj", "true"));
        } catch (Exception e) {
        }
        // The event reaches the csj instance only after the upload_event_csj tracking event has
        // been sent through hsyq; while initCsj has not created the instance yet, it is dropped.
        if (csjAppLog != null) {
            csjAppLog.onEventV3(eventName);
        }
    }

    /**
     * Only onRemoteIdGet acts; the other callbacks are left empty.
     */
    public IDataObserver hsyqDataObserver = new IDataObserver() {

        @Override
        public void onIdLoaded(String ab_sdk_version, String success, String did) {
        }

        /**
         * 服务端下发的应用通用配置会保存在appLog实例中。
         */
        @Override
        public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {
        }

        /**
         * 当前命中的所有实验项
         */
        @Override
        public void onAbVidsChange(String abSdkVersion, String jsonObject) {
        }

        /**
         * 被服务端返回的命中的实验信息
         */
        @Override
        public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {
        }

        /**
         * 获取到did后上报。
         */
        @Override
        public void onRemoteIdGet(boolean success, String did, String openudid, String clientudid, String ssid, String device_id, String abVersion) {
            // Reads the did from the instance rather than from the callback arguments; an empty
            // did means nothing is reported or stored.
            String hsyqDid = hsyqAppLog.getDid();
            if (!TextUtils.isEmpty(hsyqDid)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("hsyq_bd_did", hsyqDid);
                } catch (Exception e) {
                }
                reportEvent("initialize_hsyq_bd_did", jsonObject);
                reportProfile(jsonObject);
                // Keeps the did on the UserData singleton so other code can read it without the
                // SDK.
                UserData.getInstance().setHs_bd_did(hsyqDid);
                KLog.INSTANCE.d("appdbg", jsonObject.toString());
            }
        }
    };

    /**
     * Reports the OAID the hsyq instance obtained; an empty id is replaced by a fixed placeholder
     * message, so the event and profile property are always sent.
     */
    private void reportHsyqOaid(IOaidObserver.Oaid oaid) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(oaid.id)) {
                jsonObject.put("hsyq_oaid", "没有获取到oaid");
            } else {
                jsonObject.put("hsyq_oaid", oaid.id);
            }
        } catch (Exception e) {
        }
        reportEvent("initialize_hsyq_oaid", jsonObject);
        reportProfile(jsonObject);
    }


    /**
     * Same shape as the hsyq observer, except that onRemoteIdGet also activates the csj instance.
     */
    public IDataObserver csjDataObserver = new IDataObserver() {

        @Override
        public void onIdLoaded(String ab_sdk_version, String success, String did) {

        }

        /**
         * 服务端下发的应用通用配置会保存在appLog实例中。
         */
        @Override
        public void onRemoteConfigGet(boolean b, JSONObject jsonObject) {
        }

        /**
         * 当前命中的所有实验项
         */
        @Override
        public void onAbVidsChange(String abSdkVersion, String jsonObject) {
        }

        /**
         * 被服务端返回的命中的实验信息
         */
        @Override
        public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {
        }

        /**
         * 获取到did后激活并上报。
         */
        @Override
        public void onRemoteIdGet(boolean success, String did, String openudid, String clientudid, String ssid, String device_id, String abVersion) {
            String csjDid = csjAppLog.getDid();
            if (!TextUtils.isEmpty(csjDid)) {
                // Activation happens only once a non-empty did exists, and it comes before the did
                // is reported.
                csjAppLog.manualActivate();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("csj_bd_did", csjDid);
                } catch (Exception e) {
                }
                reportEvent("initialize_csj_bd_did", jsonObject);
                reportProfile(jsonObject);
                UserData.getInstance().setCsj_bd_did(csjDid);
                KLog.INSTANCE.d("appdbg", jsonObject.toString());
            }
        }
    };

    /**
     * Mirrors reportHsyqOaid but writes the csj_oaid key and event name.
     */
    private void reportCsjOaid(IOaidObserver.Oaid oaid) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (TextUtils.isEmpty(oaid.id)) {
                jsonObject.put("csj_oaid", "没有获取到oaid");
            } else {
                jsonObject.put("csj_oaid", oaid.id);
            }
        } catch (Exception e) {
        }
        reportEvent("initialize_csj_oaid", jsonObject);
        reportProfile(jsonObject);
    }

    /**
     * Both callbacks are no-ops; the listener is only registered on the csj instance alongside the
     * deferred-link switch.
     */
    public IALinkListener aLinkListener = new IALinkListener() {
        @Override
        public void onALinkData(Map<String, String> map, Exception e) {

        }

        @Override
        public void onAttributionData(Map<String, String> map, Exception e) {
        }
    };

    /**
     * Creates the hsyq instance once; unlike initCsj it has no catch, so an exception from init
     * leaves hsyqStarted true.
     */
    public final void initHsyq() {
        if (hsyqStarted) {
            return;
        }
        if (hsyqAppLog != null) {
            return;
        }
        if (activity == null) {
            new Handler().postDelayed(() -> initHsyq(), 2000);
            return;
        }
        hsyqStarted = true;
        InitConfig config = new InitConfig(params.hsyqAppId, params.channel);
        config.setUriConfig(0);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(false);
        // The instance is assigned before init and before any reporting below, so the setUserId
        // and reportProfile calls reached from here find it non-null and do not re-enter initHsyq.
        hsyqAppLog = AppLog.newInstance();
        hsyqAppLog.setEncryptAndCompress(true);
        hsyqAppLog.addDataObserver(hsyqDataObserver);
        hsyqAppLog.setOaidObserver(oaid -> {
            reportHsyqOaid(oaid);
        });
        hsyqAppLog.init(context, config, getActivity());
        // A user who is already logged in is tagged at startup; for example userId 42 is sent as
        // the string "42".
        if (UserData.isLogin()) {
            setUserId(UserData.getInstance().getUserId() + "");
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The debug mode flag is recorded as a user profile property, not as an event.
            jsonObject.put("isDebug", params.debugMode);
            reportProfile(jsonObject);
        } catch (Exception e) {}
    }

    public AppState getParams() {
        return params;
    }

    /**
     * Delegates to the holder, whose static field creates the single instance when the holder
     * class is first loaded.
     */
    public static AnalyticsManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSplashShown(boolean splashShown) {
        this.splashShown = splashShown;
    }

    public boolean isCsjEnabled() {
        return csjEnabled;
    }

    public boolean isSplashShown() {
        return splashShown;
    }


    /**
     * Falls back to normal speed 1.0 when no value has been stored.
     */
    public float getAudioSpeed() {
        return SpUtil.getFloat(context, "audio_speed", 1.f);
    }


    public static class SingletonHolder {
        public static AnalyticsManager instance = new AnalyticsManager();

        public static AnalyticsManager getInstance() {
            return instance;
        }
    }

    /**
     * Adds pay_method_id and customize_user_id to the caller's JSONObject, which is therefore
     * modified, then sends it to hsyq and to Umeng as a JSON string.
     */
    public void reportEvent(String key, JSONObject jsonObject) {
        if (hsyqAppLog == null) {
            initHsyq();
        }
        // Any exception is swallowed, and because the hsyq call comes first, a failure there also
        // skips the Umeng call.
        try {
            jsonObject.put("pay_method_id", UserData.getInstance().getPayMethodId());
            jsonObject.put("customize_user_id", UserData.getInstance().getUserId() + "");

            hsyqAppLog.onEventV3(key, jsonObject);

            MobclickAgent.onEvent(context, key, jsonObject.toString());

        } catch (Exception e) {
        }
    }

    /**
     * A null context is ignored and leaves the previous state; an Activity is replaced by its
     * application context so this long-lived singleton keeps the application context instead.
     */
    public final void init(Context context, AppState state) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }
        params = state;
    }

    public void setFirstRun(boolean isFirstRun) {
        SpUtil.putBoolean(context, "first_run", isFirstRun);
    }

    /**
     * A JSONException is rethrown unchecked; a null payFailReason passed to org.json put removes
     * the key rather than sending null.
     */
    public void reportPayEvent(String event, String traScene, String payFailReason) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("if_vip", UserData.isVip() ? "1" : "0");
            jsonObject.put("tra_scene", traScene);
            jsonObject.put("tr_fail_rason", payFailReason);
            reportEvent(event, jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Initialises, then repairs the channel: an empty value or the literal "null" is replaced by
     * Util.getChannel, and if that is also empty or "null" the default "guanwang" is used.
     */
    public void initWithParams(Context context, AppState state) {
        init(context, state);
        if (TextUtils.isEmpty(params.channel) || TextUtils.equals(state.channel, "null")) {
            params.channel = Util.getChannel(context);
            if (TextUtils.isEmpty(params.channel) || TextUtils.equals(state.channel, "null")) {
                params.channel = "guanwang";
            }
        }
        KLog.INSTANCE.d("appdbg", "init.channel = " + params.channel);
    }

    /**
     * Wraps the activity field in a SoftReference and reads it back immediately, so both return
     * paths give the bound activity, or null when none is set.
     */
    public RxAppCompatActivity getActivity() {
        // 先尝试从传入的 activity 获取
        RxAppCompatActivity rxActivity = new SoftReference<>(activity).get();
        if (rxActivity != null) {
            return rxActivity;
        }

        return activity;
    }


    public Context getContext() {
        return context;
    }

    public void saveCsjInitTime() {
        SpUtil.putLong(context, "init_csj_time", System.currentTimeMillis());
    }

    public IJump getJumpHelper() {
        return this.params.jumper;
    }

    /**
     * Returns the bound activity as a BaseActivity, or null when none is set.
     */
    public BaseActivity getBaseActivity() {
        RxAppCompatActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return null;
    }

    /**
     * A previously saved OAID is used directly; only when nothing is stored does it query
     * MiitHelper, whose callback may arrive later on another path.
     */
    public void fetchOaid() {
        String content = SpUtil.getString(context, OAID_CONTENT, "");
        if (TextUtils.isEmpty(content)) {
            MiitHelper miitHelper =
                    new MiitHelper(
                            new MiitHelper.AppIdsUpdater() {
                                // Routes through the static bridge to handleOaid on the outer
                                // manager.
                                private void applyOaid(String OAID) {
                                    AnalyticsManager.applyOaidFromSdk(AnalyticsManager.this, OAID);
                                }

                                @Override
                                public void onAaid(boolean supported, String AAID) {

                                }

                                @Override
                                public void onOaid(boolean supported, String OAID) {
                                    if (TextUtils.isEmpty(OAID)) {
                                        // Fall back to the Umeng SDK when MSA returns no OAID
                                        UMConfigure.getOaid(context, this::applyOaid);
                                    } else {
                                        applyOaid(OAID);
                                    }
                                }

                                @Override
                                public void onVaid(boolean supported, String VAID) {
                                }
                            });
            miitHelper.getDeviceIds(context);
        } else {
            params.deviceId = content;
            KLog.INSTANCE.d("appdbg", content);
        }
    }

    /**
     * Preference key under which handleOaid stores the OAID and fetchOaid looks it up.
     */
    public static final String OAID_CONTENT = "oaid_content";

    public static void applyOaidFromSdk(AnalyticsManager manager, String oaid) {
        manager.handleOaid(oaid);
    }

    /**
     * A non-empty OAID becomes params.deviceId, is persisted so later fetchOaid calls skip the
     * lookup, and is uploaded through the jump helper, which must be set in params.
     */
    public final void handleOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            params.deviceId = oaid;
            SpUtil.putString(context, OAID_CONTENT, oaid);
            KLog.INSTANCE.d("appdbg", params.deviceId);
            getJumpHelper().uploadOaid(oaid);
        }
        // The oaid_mine event is sent even when the OAID is empty, so a failed lookup is still
        // recorded.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oaid_mine_string", oaid);
            reportEvent("oaid_mine", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Copies the login result field by field into the UserData singleton and then tags the hsyq
     * instance with the new user id.
     */
    public void syncUserData(UserData src) {
        UserData.getInstance().setUserId(src.getUserId());
        UserData.getInstance().setUserName(src.getUserName());
        UserData.getInstance().setToken(src.getToken());
        UserData.getInstance().setHeadUrl(src.getHeadUrl());
        UserData.getInstance().setVipLevel(src.getVipLevel());
        UserData.getInstance().setAuthZfb(src.isAuthZfb());
        UserData.getInstance().setNewUser(src.isNewUser());
        UserData.getInstance().setVipStrategyImgUrl(src.getVipStrategyImgUrl());
        UserData.getInstance().setPayMethodId(src.getPayMethodId());
        UserData.getInstance().setVipContent(src.getVipContent());
        UserData.getInstance().setThirdPartyAuth(src.getThirdPartyAuth());
        UserData.getInstance().setUserNickName(src.getUserNickName());
        UserData.getInstance().setVipDayRemain(src.getVipDayRemain());
        // The front page list is cleared and refilled in place, so holders of the existing list
        // object see the new contents.
        UserData.getInstance().getFrontpages().clear();
        UserData.getInstance().getFrontpages().addAll(src.getFrontpages());
        UserData.getInstance().setBaiduAccessToken(src.getBaiduAccessToken());
        UserData.getInstance().setShowRefund(src.isShowRefund());
        setUserId(src.getUserId() + "");
    }

    /**
     * Sets the hsyq unique user id, starting the instance on demand, then records upload_user_id,
     * which carries the id via reportEvent.
     */
    public void setUserId(String userId) {
        if (hsyqAppLog == null) {
            initHsyq();
        }
        hsyqAppLog.setUserUniqueID(userId);
        try {
            reportEvent("upload_user_id", new JSONObject());
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until privacy consent exists and runs at most once; the flag is set before any
     * work, so a failure part way through is not retried.
     */
    public void initSdks() {
        if (!AnalyticsManager.getInstance().isPrivacyAgreed()) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        SdkBootstrap.init(context, params.youdaoAppKey);
        // Umeng preInit is called before init with the same key and channel.
        UMConfigure.preInit(context, params.umengAppKey, params.channel);
        UMConfigure.init(context, params.umengAppKey, params.channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        // hsyq is started before fetchOaid, because handleOaid reports through it.
        initHsyq();
        params.androidId = Util.getAndroidId(context);
        // Reads the JVM http.agent system property as the user agent string.
        params.userAgent = System.getProperty("http.agent");
        params.signId = Util.getSignId(context);
        params.imei = Util.getImei(context);
        fetchOaid();
        params.alipayInstalled = Util.checkAliPayInstalled(context);
        // The csj instance is started only when Alipay is detected as installed.
        if (params.alipayInstalled) {
            initCsj();
        }
    }


    public boolean isAudioAutoRead() {
        return SpUtil.getBoolean(context, "audio_auto_read", false);
    }


    /**
     * Sets user properties on the hsyq instance, starting it on demand; there is no catch here,
     * unlike reportEvent.
     */
    public void reportProfile(JSONObject jsonObject) {
        if (hsyqAppLog == null) {
            initHsyq();
        }
        hsyqAppLog.profileSet(jsonObject);
    }

    /**
     * Like reportPayEvent but without a failure reason.
     */
    public void reportTrialEvent(String event, String traScene) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("if_vip", UserData.isVip() ? "1" : "0");
            jsonObject.put("tra_scene", traScene);
            reportEvent(event, jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    public String getSsid() {
        if (hsyqAppLog == null) {
            initHsyq();
        }
        return hsyqAppLog.getSsid();
    }

    /**
     * A stored true is cached; while the answer is false, preferences are read again on each call,
     * so consent saved elsewhere is picked up.
     */
    public boolean isPrivacyAgreed() {
        if (!privacyAgreed) {
            privacyAgreed = SpUtil.getBoolean(context, "hasagree_privacy_policy", false);
        }
        return privacyAgreed;
    }

    /**
     * Returns -1 when no csj init time has been stored; initCsj relies on this value.
     */
    public Long getCsjInitTime() {
        return SpUtil.getLong(context, "init_csj_time", -1L);
    }

    public void setCsjEnabled(boolean enabled) {
        this.csjEnabled = enabled;
    }


    /**
     * Updates the cached flag and persists it, including a false value.
     */
    public void setPrivacyAgreed(boolean privacyAgreed) {
        this.privacyAgreed = privacyAgreed;
        SpUtil.putBoolean(context, "hasagree_privacy_policy", privacyAgreed);
    }

    public FunctionBean getFunctionBean() {
        return functionBean;
    }

    public void setFunctionBean(FunctionBean functionBean) {
        this.functionBean = functionBean;
    }
}
