/*
 * Answers each IJump navigation request by calling the matching screen's static starter, always
 * from the activity that AnalyticsManager reports at that moment. It keeps no state of its own, so
 * each call works only while the manager holds an activity. Both recharge entries choose a web
 * page or a native screen by Android API level, building the web URL from the app code in the
 * manager's params. A few members do not open screens at all: they report an identifier, start a
 * payment or authorisation, or request data whose reply NewlywedsOnlyCallback turns into a dialog.
 */
package ut;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.velsania.ContentActivity;
import com.velsania.ScanSuccessActivity;
import com.velsania.TextTranslateActivity;
import com.velsania.count.CountContentActivity;
import com.home.collect.CollectActivty;
import com.home.collect.recordinfo.RecordInfoActivity;
import com.selnerel.wd.activity.EditTextActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.selnerel.wd.activity.PhotoActivity;
import com.selnerel.wd.activity.TextEditTranslateActivity;
import com.lib.wd.bean.IntentListP;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.ShareB;
import com.lib.wd.bean.newBean.FunctionBean;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.lib.wd.bean.newBean.TabTextBean;
import com.lib.wd.bean.newBean.WordRecognitionP;
import com.lib.wd.util.IJump;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.RechargeWebActivity;
import com.main.wd.activity.WebActivity;
import com.brivotra.activity.AboutMeActivity;
import com.brivotra.activity.RefundActivity;
import com.brivotra.activity.RefundListActivity;
import com.brivotra.activity.UserDetailActivity;
import com.pelvitix.MoreActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.scanlibrary.ScanActivity;
import com.calnodor.wd.activity.PreViewTextActivity;
import com.calnodor.wd.activity.TranslateTextActivity;
import com.tools.check.ToolListActivity;
import com.tools.search.SearchToolActivity;
import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;
import com.wordas.WordAsActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import pay.WeChatPayManager;

import app.dialog.ShareDialog;

import qy.UrlBuilder;

import app.remote.ApiClient;

import analytics.AnalyticsManager;

import ww.PayHelper;

import language.Language;

public final class ActivityJumper implements IJump {

    /**
     * Looked up again on every call rather than cached, so each navigation starts from whatever
     * activity the manager holds at that instant.
     */
    public final AppCompatActivity getCurrentActivity() {
        return AnalyticsManager.getInstance().getActivity();
    }

    @Override
    public void gotoMain() {
        MainActivity.launcher.start(getCurrentActivity());
    }

    @Override
    public void gotoLogin(String from) {
        LoginActivity.Companion.start(getCurrentActivity(), from);
    }

    @Override
    public void gotoFirstRecharge(String from) {
        String newUser = "/html/scanHtml/123/dist/index.html";
        // SDK_INT above P means API 29 or higher gets the web recharge page; a device on API 28
        // falls through to the native RechargeActivity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String appCode = AnalyticsManager.getInstance().getParams().appCode;
            // Throws if appCode is null, before any URL is built or screen started.
            Intrinsics.checkNotNullExpressionValue(appCode, "getInstance().appConfig.appCode");
            // Same builder arguments as gotoRecharge and gotoWebActivity; only the path differs,
            // and the caller's from value is passed on unchanged to the started screen.
            String buildUrl = UrlBuilder.buildUrl(newUser, "123", appCode, false, 4, null);
            RechargeWebActivity.Companion.start(getCurrentActivity(), buildUrl, from);
        } else {
            RechargeActivity.Starter.start(getCurrentActivity(), from);
        }
    }

    @Override
    public void gotoRecharge(String from) {
        // Identical to gotoFirstRecharge apart from this page path.
        String more = "/html/scanHtml/123/more/dist/index.html";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            String appCode = AnalyticsManager.getInstance().getParams().appCode;
            Intrinsics.checkNotNullExpressionValue(appCode, "getInstance().appConfig.appCode");
            String buildUrl = UrlBuilder.buildUrl(more, "123", appCode, false, 4, null);
            RechargeWebActivity.Companion.start(getCurrentActivity(), buildUrl, from);
        } else {
            RechargeActivity.Starter.start(getCurrentActivity(), from);
        }
    }

    @Override
    public void gotoImgTraslate(String from) {
        ImgTranslateActivity.Companion.start(getCurrentActivity(), from);
    }

    @Override
    public void gotoPreviewText(RecordBean record) {
        PreViewTextActivity.Companion.start(getCurrentActivity(), record);
    }

    @Override
    public void gotoTextTranslate(String text) {
        TextTranslateActivity.Companion.start(getCurrentActivity(), text);
    }

    @Override
    public void gotoFileCase(String type) {
        WordAsActivity.Companion.start(getCurrentActivity(), type);
    }

    @Override
    public void gotoCountContent(ScanCountBean bean) {
        CountContentActivity.Companion.start(getCurrentActivity(), bean);
    }

    @Override
    public void gotoCountContent(ScanCountBean bean, String title) {
        CountContentActivity.Companion.startWithTitle(getCurrentActivity(), bean, title);
    }

    @Override
    public void gotoSearchTool(List<? extends FunctionBean> list) {
        // Copying into a new ArrayList turns the wildcard List into the ArrayList the starter
        // takes, and later changes to the caller's list do not reach the copy.
        SearchToolActivity.Companion.start(getCurrentActivity(), new ArrayList<>(list));
    }

    @Override
    public void gotoToolList(List<? extends FunctionBean> list) {
        ToolListActivity.Companion.start(getCurrentActivity(), new ArrayList<>(list));
    }

    @Override
    public void gotoWebActivity(String url) {
        String placeholder = "123";
        // Unlike the recharge methods, this path has no null check on appCode and no API-level
        // branch; every url is rewritten through UrlBuilder first.
        String buildUrl = UrlBuilder.buildUrl(url, placeholder, AnalyticsManager.getInstance().getParams().appCode, false, 4, null);
        WebActivity.launcher.start(getCurrentActivity(), buildUrl);
    }

    @Override
    public void gotoVoiceActivity(String from) {
        VoiceTranslateActivity.Companion.start(getCurrentActivity(), from);
    }

    @Override
    public void gotoVoiceConcurrentActivity(String from) {
        ConcurrentTranslateActivity.Companion.start(getCurrentActivity(), from);
    }

    @Override
    public void gotoMoreActivity(List<TabTextBean> tabList, int i) {
        MoreActivity.Companion.start(getCurrentActivity(), tabList, i);
    }

    @Override
    public void gotoTranslateInfo(RecordBean recordBean) {
        RecordInfoActivity.Companion.start(getCurrentActivity(), recordBean);
    }

    @Override
    public void gotoTextTraslate(String from) {
        TranslateTextActivity.Companion.start(getCurrentActivity(), from);
    }

    @Override
    public void gotoScanActivity(String type, Language mFromChannel, Language mToChannel) {
        ScanActivity.Companion.start(getCurrentActivity(), type, mFromChannel, mToChannel);
    }

    @Override
    public void gotoPhotoActivity(byte[] bytes, Language from, Language to, String fromContent) {
        PhotoActivity.Companion.start(getCurrentActivity(), bytes, from, to, fromContent);
    }

    @Override
    public void gotoTextEdit(int i, String fromString, String toString, Language fromLanguage, Language toLanguage) {
        // The two gotoTextEdit overloads open different screens: the full one opens
        // TextEditTranslateActivity with both languages.
        TextEditTranslateActivity.Companion.start(getCurrentActivity(), i, fromString, toString, fromLanguage, toLanguage);
    }

    @Override
    public void gotoTextEdit(int i, String fromString) {
        // EditTextActivity takes the text before the int, the reverse of this method's parameter
        // order.
        EditTextActivity.Companion.start(getCurrentActivity(), fromString, i);
    }

    @Override
    public void gotoScanSuccess() {
        ScanSuccessActivity.Companion.start(getCurrentActivity());
    }

    @Override
    public void uploadOaid(String oaid) {
        // Starts no screen; it only hands the identifier to the API client.
        ApiClient.Companion.getInstance().reportOaid(oaid);
    }

    @Override
    public void gotoRefund(RefundBean refundBean) {
        RefundActivity.Companion.start(getCurrentActivity(), refundBean);
    }

    @Override
    public void gotoAboutMe() {
        AboutMeActivity.Companion.start(getCurrentActivity());
    }

    @Override
    public void gotoRefundList() {
        RefundListActivity.Companion.start(getCurrentActivity());
    }

    @Override
    public void gotoContentActivity(List<? extends WordRecognitionP> datas, String type, String title) {
        // Wraps a copy of the items in an IntentListP with an empty second list and 0 as its last
        // value.
        ContentActivity.Companion.start(getCurrentActivity(), new IntentListP(new ArrayList<>(datas), new ArrayList<>(), 0), type, title);
    }

    @Override
    public void gotoCollect() {
        CollectActivty.launcher.start(getCurrentActivity());
    }

    @Override
    public void gotoUserDetail() {
        UserDetailActivity.Companion.start(getCurrentActivity());
    }

    @Override
    public void share(ShareB shareInfo) {
        // Shows a dialog over the current activity instead of starting a new screen.
        new ShareDialog(getCurrentActivity(), shareInfo).show();
    }

    @Override
    public void startWxPay(PaymentsP data) {
        // Payment and authorisation calls go to manager singletons and never touch the current
        // activity.
        WeChatPayManager.getInstance().pay(data);
    }

    @Override
    public void initShowNewlywedsOnlyDialog() {
        // Only sends the request; NewlywedsOnlyCallback decides from the reply whether any dialog
        // is shown.
        ApiClient.Companion.getInstance().getNewlywedsOnly().request(new NewlywedsOnlyCallback());
    }

    @Override
    public void startAliPay(String payInfo) {
        PayHelper.Companion.getInstance().aliPay(payInfo);
    }

    @Override
    public void startAliAuth(String authInfo) {
        PayHelper.Companion.getInstance().aliAuth(authInfo);
    }
}
