package analytics;

import android.app.Activity;
import android.app.Application;

import com.lib.wd.bean.AppListBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.WeChatConfig;
import com.lib.wd.util.IJump;

import org.json.JSONArray;

/**
 * Holds app-wide configuration and runtime values as plain public fields. Access is not
 * synchronised.
 */
public class AppState {
    public Application application;
    public JSONArray orderArray;
    public String logTag;
    public String cachePath;

    public WeChatConfig wechatConfig;
    public Payments payments;
    public String languageCode;
    public AppListBean appList;
    public String apiHost;
    public String apiPath;

    public String clientId;
    public boolean debugMode = false;
    public String tabTitle;
    public Long launchTime;
    public String userToken;
    public String feedbackText;
    public String downloadUrl;
    public String orderId;
    public String cookieValue;
    public String appVersion;
    public String accessToken;
    public String quizLevel;
    public String copyText;
    public String zoneCode;
    public String localeTag;
    public String pushToken;
    public String packageName;
    public String region;
    public String deviceId;
    public String ssid;
    public String appName;
    public int iconRes;
    public String ydAppId;
    public String translateSource;
    public String appCode;
    public String noticeText;
    public int retryCount;
    public boolean isFirstLaunch;
    public String channelName;
    public String versionName;
    public String loginSource;

    public int statusCode;

    public IJump jumper;

    /**
     * Must be called before anything uses jumper, because the constructor leaves it null.
     */
    public void setJumper(IJump jumper){
        this.jumper = jumper;
    }

    public Class<? extends Activity> mainActivityClass;

    /**
     * Sets most string fields to "" rather than null, so readers can use them without null checks
     * until real values are assigned. orderArray, wechatConfig, payments, languageCode, appList,
     * userToken, appCode-derived fields and the other objects are not set here and start as null.
     */
    public AppState(Application application){
        this.application = application;
        // Starts at -1, a value set before any real status is stored.
        this.statusCode = -1;
        this.debugMode = false;
        this.apiHost = "";
        this.apiPath = "";
        this.jumper = null;
        this.retryCount = 0;
        this.appVersion = "";
        this.channelName = "";
        // Default app code, which ActivityJumper builds into web and recharge URLs unless it is
        // replaced.
        this.appCode = "aitranslate";
        this.mainActivityClass = null;
        this.cachePath = "";
        this.localeTag = "";
        this.deviceId = "";
        this.packageName = "";
        this.pushToken = "";
        this.loginSource = "";
        this.accessToken = "";
        this.region = "";
        this.logTag = "";
        this.clientId = "";
        this.copyText = "";
        this.tabTitle = "";
        this.launchTime = 0L;
        this.feedbackText = "";
        this.downloadUrl = "";
        this.orderId = "";
        this.cookieValue = "";
        this.quizLevel = "";
        this.isFirstLaunch = false;
        this.noticeText = "";
        this.versionName = "";
        this.zoneCode = "";
        this.appName = "";
        this.ydAppId = "";
        this.translateSource = "";
    }

}
