/*
 * Holds app-wide configuration and device details as public mutable fields that other code reads
 * and assigns directly. The constructor gives most string fields an empty-string start, resets
 * counters and flags, and seeds appCode. The only method, setJumper, stores the IJump used for
 * navigation. The object keeps no internal rules of its own: any field can be overwritten at any
 * time by whoever holds the instance.
 */
package analytics;

import android.app.Activity;
import android.app.Application;

import com.lib.wd.bean.AppListBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.WeChatConfig;
import com.lib.wd.util.IJump;

import org.json.JSONArray;

public class AppState {
    public Application application;
    public JSONArray appListArray;
    public String signatureMd5;
    public String androidId;

    public WeChatConfig wechatConfig;
    public Payments payments;
    public String languageCode;
    public AppListBean appList;
    public String umengAppKey;
    public String channel;

    public String signId;
    public boolean debugMode = false;
    public String userAgent;
    public Long firstInstallTime;
    public String userToken;
    public String memorySize;
    public String storageSize;
    public String batteryHealth;
    public String screenResolution;
    public String appVersion;
    public String sim;
    public String networkInfo;
    public String installSource;
    public String zoneCode;
    public String youdaoAppKey;
    public String model;
    public String imei;
    public String androidVersion;
    public String deviceId;
    public String ssid;
    public String appName;
    public int iconRes;
    public String ydAppId;
    public String translateSource;
    public String appCode;
    public String hsyqAppId;
    public int packageVersion;
    public boolean alipayInstalled;
    public String channelName;
    public String versionName;
    public String brand;

    /**
     * The constructor sets this to -1 rather than the int default 0, so a reader can tell the
     * starting value apart from an assigned 0.
     */
    public int statusCode;

    /**
     * Starts as null from the constructor; calling a method on it before setJumper has run throws
     * a NullPointerException.
     */
    public IJump jumper;

    public void setJumper(IJump jumper){
        this.jumper = jumper;
    }

    /**
     * Null until assigned, since the constructor sets it that way explicitly.
     */
    public Class<? extends Activity> mainActivityClass;

    /**
     * Sets most string fields to "" rather than null, so readers can use them without null checks
     * until real values are assigned. appListArray, wechatConfig, payments, languageCode, appList,
     * userToken, appCode-derived fields and the other objects are not set here and start as null.
     */
    public AppState(Application application){
        this.application = application;
        this.statusCode = -1;
        this.debugMode = false;
        this.umengAppKey = "";
        this.channel = "";
        this.jumper = null;
        this.packageVersion = 0;
        this.appVersion = "";
        this.channelName = "";
        // appCode is the one string field here given a non-empty starting value instead of "".
        this.appCode = "aitranslate";
        this.mainActivityClass = null;
        this.androidId = "";
        this.youdaoAppKey = "";
        this.deviceId = "";
        this.imei = "";
        this.model = "";
        this.brand = "";
        this.sim = "";
        this.androidVersion = "";
        this.signatureMd5 = "";
        this.signId = "";
        this.installSource = "";
        this.userAgent = "";
        // firstInstallTime is a boxed Long, so giving it 0L means unboxing it does not throw
        // before a real value arrives.
        this.firstInstallTime = 0L;
        this.memorySize = "";
        this.storageSize = "";
        this.batteryHealth = "";
        this.screenResolution = "";
        this.networkInfo = "";
        this.alipayInstalled = false;
        this.hsyqAppId = "";
        this.versionName = "";
        this.zoneCode = "";
        this.appName = "";
        this.ydAppId = "";
        this.translateSource = "";
    }

}
