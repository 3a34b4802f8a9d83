/*
 * Builds the request bodies for the app's backend and third-party calls and hands them to the
 * service objects from ApiClient. Most methods put a few values into a JSONObject, turn it into a
 * string and pass it on. Some send a caller-supplied string, form fields or a JSON RequestBody
 * with headers instead. Every returned stream goes through switchThread, and some are wrapped in
 * ApiCall. The class has no instance fields, so the single shared object reached through instance,
 * getSharedInstance or Companion is stateless, and initJsonPrivacy supplies the device payload
 * reused by submitPrivacy and reportPayResult.
 */
package app.remote;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.bean.RefundP;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.bean.WeiXinToken;
import com.lib.wd.bean.newBean.AliOssTokenBean;
import com.lib.wd.bean.newBean.CurrencyRecognitionP;
import com.lib.wd.bean.newBean.NewlywedsOnlyBean;
import com.lib.wd.bean.newBean.ScanCountBean;
import com.lib.wd.bean.newBean.WordRecognitionP;
import com.youdao.sdk.ydtranslate.Translate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsManager;
import analytics.AppState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.ArrayUtils;
import util.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiRepository {

    /**
     * Holds no state of its own; its getInstance simply returns the shared repository.
     */
    public static final Companion companion = new Companion();

    /**
     * Reading Holder.INSTANCE initializes Holder, which creates Holder.repository, so this field,
     * Holder.repository and Companion.getInstance all refer to one object.
     */
    public static final ApiRepository instance = Holder.INSTANCE.getRepository();

    public static final ApiRepository getSharedInstance() {
        return instance;
    }

    public final Observable<UserData> fetchUserData() {
        JSONObject jsonObject = new JSONObject();
        // No parameters are needed, so the body is the empty object {}.
        Observable observable = ApiClient.getInstance().getApiService().getUserData(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * The caller must supply a complete JSON string; it is forwarded without parsing or
     * validation.
     */
    public final Observable<BaseBean> postRawJson(String jsonObject) {
        Observable observable = ApiClient.getInstance().getApiService().postRawJson(jsonObject).compose(switchThread());
        return observable;
    }

    /**
     * A null translate still produces a request: originalText is dropped, and translatedText and
     * contentUrl become the text "null" via String.valueOf. If translations is non-null it must
     * hold at least one element, because only get(0) is read and an empty list throws
     * IndexOutOfBoundsException.
     */
    public final Observable<TranslateRecordBean> uploadTranslation(Translate translate) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("originalText", translate == null ? null : translate.query);
        List<String> translations;
        String translatedText;
        if (translate != null && (translations = translate.translations) != null) {
            translatedText = translations.get(0);
        } else {
            translatedText = null;
        }
        jsonObject.put("translatedText", String.valueOf(translatedText));
        jsonObject.put("contentUrl", String.valueOf(translate != null ? translate.getResultSpeakUrl() : null));
        // The type is fixed at 1 here, the same value requestTranslateStatus sends.
        jsonObject.put("translateType", 1);
        Observable observable = ApiClient.getInstance().getApiService().uploadTranslation(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final ApiCall<RecordListP> fetchCollectRecords(int page) {
        // A single-entry map gives a one-key body, for example page 2 becomes {"page":2}.
        JSONObject jsonObject = new JSONObject(Collections.singletonMap("page", page));
        Observable observable = ApiClient.getInstance().getApiService().getCollectRecords(jsonObject.toString()).compose(switchThread());
        return new ApiCall<>(observable);
    }

    /**
     * Declares JSONException only because JSONObject.put may throw it; any int is sent unchanged.
     */
    public final Observable<RemainFreeTranslationTimesBean> fetchRemainFreeTimes(int translateType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("translateType", translateType);
        Observable observable = ApiClient.getInstance().getApiService().getRemainFreeTimes(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<BaseBean> fetchTranslateConfig(int translateType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("translateType", translateType);
        Observable observable = ApiClient.getInstance().getApiService().getTranslateConfig(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * Hits the same getTranslateConfig endpoint as fetchTranslateConfig, so it behaves like
     * fetchTranslateConfig(1).
     */
    public final Observable<BaseBean> requestTranslateStatus() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("translateType", 1);
        Observable observable = ApiClient.getInstance().getApiService().getTranslateConfig(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<UserConfig> fetchUserConfig() {
        Observable observable = ApiClient.getInstance().getApiService().getUserConfig(new JSONObject().toString()).compose(switchThread());
        return observable;
    }

    /**
     * The phone and code are sent as given under the keys phone and smscode, with no format checks
     * here.
     */
    public final Observable<UserData> loginWithSms(String phone, String verificationCode) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        jsonObject.put("smscode", verificationCode);
        Observable observable = ApiClient.getInstance().getApiService().loginWithSms(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * The caller's authCode travels under the key authToken, beside authType and openId.
     */
    public final Observable<UserData> loginWithAuth(int authType, String authCode, String openId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("authToken", authCode);
        jsonObject.put("authType", authType);
        jsonObject.put("openId", openId);
        Observable observable = ApiClient.getInstance().getApiService().loginWithAuth(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<UserData> loginWithToken(String token) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessToken", token);
        Observable observable = ApiClient.getInstance().getApiService().loginWithToken(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * The user id is read from the UserData singleton at call time, so it must be set before
     * paying. Both ids are sent as strings, for example tagId 15 becomes "15".
     */
    public final Observable<PaymentsP> createPayment(long tagId, String payScene, String payFrom, String payType) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", String.valueOf(UserData.Companion.getInstance().getUserId()));
        jsonObject.put("payTagId", String.valueOf(tagId));
        jsonObject.put("pay_scene", payScene);
        jsonObject.put("payFrom", payFrom);
        jsonObject.put("payType", payType);
        Observable observable = ApiClient.getInstance().getApiService().createPayment(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<Payments> reportPayResult(RechargetResultP result, String status, String memo) throws JSONException {
        // Starts from the full device payload of initJsonPrivacy and adds the payment fields to
        // it. A null result leaves out payInfo, because org.json drops a key whose put value is
        // null.
        JSONObject jsonObject = initJsonPrivacy();
        jsonObject.put("payInfo", result == null ? null : result.getPayInfo());
        jsonObject.put("resultStatus", status);
        jsonObject.put("memo", memo);
        Observable observable = ApiClient.getInstance().getApiService().reportPayResult(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<AliBeanP> fetchAliAccount() {
        Observable observable = ApiClient.getInstance().getApiService().getAliAccount(new JSONObject().toString()).compose(switchThread());
        return observable;
    }

    public final Observable<BaseBean> submitPrivacy() throws JSONException {
        // Sends only the initJsonPrivacy payload, with nothing added.
        Observable observable = ApiClient.getInstance().getApiService().submitPrivacy(initJsonPrivacy().toString()).compose(switchThread());
        return observable;
    }

    public final ApiCall<BaseBean> uncollectRecord(String id) {
        // Sends a single id; deleteRecords uses the same key for its ids string.
        JSONObject jsonObject = new JSONObject(Collections.singletonMap("recordId", id));
        Observable observable = ApiClient.getInstance().getApiService().uncollectRecord(jsonObject.toString()).compose(switchThread());
        return new ApiCall<>(observable);
    }

    public final ApiCall<BaseBean> deleteRecords(int type, String ids) {
        // A plain map is filled first and then wrapped in a JSONObject, giving the same two-key
        // body as direct puts.
        Map<String, Object> jsonObject = new LinkedHashMap<>();
        jsonObject.put("type", type);
        // The ids string is sent as given under the same "recordId" key that uncollectRecord uses.
        // Any joining of several ids into one string has to happen before this call.
        jsonObject.put("recordId", ids);
        Observable observable = ApiClient.getInstance().getApiService().deleteRecords(new JSONObject(jsonObject).toString()).compose(switchThread());
        return new ApiCall<>(observable);
    }

    public final Observable<UserData> uploadDeviceIds() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both values are read from AnalyticsManager at call time; oaid carries params.deviceId,
        // the same value initJsonPrivacy sends as OAID.
        jsonObject.put("androidId", AnalyticsManager.getInstance().getParams().androidId);
        jsonObject.put("oaid", AnalyticsManager.getInstance().getParams().deviceId);
        Observable observable = ApiClient.getInstance().getApiService().uploadDeviceIds(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<BaseBean> uploadOaid(String oaid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("oaid", oaid);
        Observable observable = ApiClient.getInstance().getApiService().uploadOaid(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * Empty-body request, like fetchAliAccount and fetchUserConfig.
     */
    public final Observable<RefundP> fetchRefundInfo() {
        Observable observable = ApiClient.getInstance().getApiService().getRefundInfo(new JSONObject().toString()).compose(switchThread());
        return observable;
    }

    public final Observable<RechargeP> fetchRecharge(String from) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", from);
        Observable observable = ApiClient.getInstance().getApiService().getRecharge(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * Unlike postRawJson, takes an object and serializes it here, so later changes to it do not
     * affect the sent body.
     */
    public final Observable<BaseBean> postJsonObject(JSONObject jsonObject) {
        Observable observable = ApiClient.getInstance().getApiService().postJsonObject(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    /**
     * Seconds are sent as an int with no range check, so zero or negative values pass through.
     */
    public final Observable<BaseBean> reportUseSeconds(int useSeconds) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("useSeconds", useSeconds);
        Observable observable = ApiClient.getInstance().getApiService().reportUseSeconds(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final ApiCall<WordRecognitionP> recognizeWords(String url, String base64) {
        // For token abc the query becomes ?access_token=abc.
        String requestUrl = url + "?access_token=" + UserData.Companion.getInstance().getBaiduAccessToken();
        Map<String, String> formFields = new LinkedHashMap<>();
        // The image and the two option flags are sent as form fields, with the flags as the
        // strings "1" and "true".
        formFields.put("image", base64);
        formFields.put("baike_num", "1");
        formFields.put("return_excel", "true");
        // The content type goes in as an argument, so the service can send the form encoding with
        // the call.
        Observable observable = ApiClient.getInstance().getApiService().recognizeWords(requestUrl, formFields, "application/x-www-form-urlencoded").compose(switchThread());
        return new ApiCall<>(observable);
    }

    /**
     * Same token-in-query scheme as recognizeWords, but sends only the image field and returns the
     * bare Observable instead of an ApiCall.
     */
    public final Observable<CurrencyRecognitionP> recognizeCurrency(String url, String base64) {
        String requestUrl = url + "?access_token=" + UserData.Companion.getInstance().getBaiduAccessToken();
        Map<String, String> formFields = new LinkedHashMap<>();
        formFields.put("image", base64);
        Observable observable = ApiClient.getInstance().getApiService().recognizeCurrency(requestUrl, formFields, "application/x-www-form-urlencoded").compose(switchThread());
        return observable;
    }

    /**
     * The record body is built by the caller; only scheduling is added here.
     */
    public final Observable<BaseBean> collectRecord(String jsonObject) {
        Observable observable = ApiClient.getInstance().getApiService().collectRecord(jsonObject).compose(switchThread());
        return observable;
    }

    public final ApiCall<RecordListP> fetchTranslateRecords(int page) {
        JSONObject jsonObject = new JSONObject(Collections.singletonMap("page", page));
        // Same paging body as fetchCollectRecords, but sent to the translate-records endpoint.
        Observable observable = ApiClient.getInstance().getApiService().getTranslateRecords(jsonObject.toString()).compose(switchThread());
        return new ApiCall<>(observable);
    }

    public final Observable<ResponseBody> downloadFile(String url) {
        // Uses the separate download service, and the ResponseBody is delivered on the main thread
        // like every other result.
        Observable observable = ApiClient.getInstance().getDownloadService().download(url).compose(switchThread());
        return observable;
    }

    public final Observable<WeiXinToken> fetchWeiXinToken(String url) {
        // The caller passes the full URL, and no JSON body is sent.
        Observable observable = ApiClient.getInstance().getApiService().getWeiXinToken(url).compose(switchThread());
        return observable;
    }

    public final Observable<BaseBean> sendSmsCode(String phone) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phone", phone);
        Observable observable = ApiClient.getInstance().getApiService().sendSmsCode(jsonObject.toString()).compose(switchThread());
        return observable;
    }

    public final Observable<AliOssTokenBean> fetchOssToken(int type) {
        // The type is part of the path's query string, for example type 2 gives
        // "/getStsToken?type=2", and the JSON body stays empty.
        String path = "/getStsToken?type=" + type;
        Observable observable = ApiClient.getInstance().getApiService().getOssToken(path, new JSONObject().toString()).compose(switchThread());
        return observable;
    }

    public final Observable<BaseBean> fetchAccountStatus() {
        Observable observable = ApiClient.getInstance().getApiService().getAccountStatus(new JSONObject().toString()).compose(switchThread());
        return observable;
    }

    public final Observable<ScanCountBean> scanImage(String url, String base64) throws JSONException {
        // Builds {"images":[base64]} through JsonUtils, then parses and reserializes it with
        // JSONObject. That parse step is where JSONException can arise.
        Map imageMap = new LinkedHashMap<>();
        imageMap.put("images", ArrayUtils.listOf(new String[]{base64}));
        String json = JsonUtils.toJson(imageMap);
        // The body is sent with an explicit application/json media type, and the header map is
        // passed to the service with it.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), new JSONObject(json).toString());
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json;charset=utf8");
        headers.put("Authorization", "YOUR_APP_KEY:YOUR_APP_SECRET");
        Observable observable = ApiClient.getInstance().getApiService().scanImage(url, requestBody, headers).compose(switchThread());
        return observable;
    }

    public final Observable<NewlywedsOnlyBean> fetchNewlywedsInfo() {
        // Another empty-object request with no inputs.
        String body = new JSONObject().toString();
        Observable observable = ApiClient.getInstance().getApiService().getNewlywedsInfo(body).compose(switchThread());
        return observable;
    }

    // Collects app, device and identifier info sent with privacy and payment requests.
    public final JSONObject initJsonPrivacy() throws JSONException {
        // Every value is read from the shared AppState at call time, so the payload reflects
        // whatever AnalyticsManager has gathered by then. Any field that is null is left out of
        // its object by org.json.
        AppState params = AnalyticsManager.getInstance().getParams();
        JSONObject root = new JSONObject();
        JSONObject apkInfo = new JSONObject();
        apkInfo.put("pname", AnalyticsManager.getInstance().getContext().getPackageName());
        apkInfo.put("pversion", String.valueOf(params.packageVersion));
        apkInfo.put("signature_md5", params.signatureMd5);
        apkInfo.put("install_source", params.installSource);
        apkInfo.put("channel_id", params.channel);
        // The result nests three objects, apkinfo, deviceInfo and specialInfo, beside the
        // top-level applist and alipay. The key strings are exactly what the server receives, so
        // renaming any of them changes the payload.
        root.put("apkinfo", apkInfo);
        root.put("applist", params.appListArray);
        root.put("alipay", params.alipayInstalled);
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("brands", params.brand);
        deviceInfo.put("model", params.model);
        deviceInfo.put("aversion", params.androidVersion);
        deviceInfo.put("sim", params.sim);
        deviceInfo.put("memorySize", params.memorySize);
        deviceInfo.put("storageSize", params.storageSize);
        deviceInfo.put("batteryHealth", params.batteryHealth);
        deviceInfo.put("screenResolution", params.screenResolution);
        deviceInfo.put("NetworkInfo", params.networkInfo);
        root.put("deviceInfo", deviceInfo);
        JSONObject specialInfo = new JSONObject();
        specialInfo.put("sign_id", params.signId);
        specialInfo.put("android_id", params.androidId);
        specialInfo.put("OAID", params.deviceId);
        specialInfo.put("ua", params.userAgent);
        Number firstInstallTime = params.firstInstallTime;
        // firstInstallTime must be non-null, since longValue() on null throws NullPointerException
        // before any request is built.
        specialInfo.put("first_Iinstall_time", firstInstallTime.longValue());
        root.put("specialInfo", specialInfo);
        return root;
    }

    // Subscribes on the IO scheduler and delivers results on the Android main thread.
    public final <T> ObservableTransformer<T, T> switchThread() {
        // The lambda delegates to the static applySchedulers, so one transformer shape serves
        // every response type T.
        return upstream -> applySchedulers(upstream);
    }

    /**
     * Static and untyped, so it can be applied to any Observable without the repository instance.
     */
    public static final ObservableSource applySchedulers(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Same object as the static instance field, reached through the companion.
         */
        public final ApiRepository getInstance() {
            return ApiRepository.getSharedInstance();
        }
    }

    public static final class Holder {

        /**
         * Carries no state; it exists so that getRepository can be called on an object.
         */
        public static final Holder INSTANCE = new Holder();

        /**
         * Created when Holder is first initialized, which happens while ApiRepository's static
         * instance field is being set.
         */
        public static final ApiRepository repository = new ApiRepository();

        public final ApiRepository getRepository() {
            return repository;
        }
    }

    /**
     * Public, so extra instances can be created, but with no instance state each behaves exactly
     * like the shared one.
     */
    public ApiRepository() {
    }
}
