/*
 * Declares the app's Retrofit endpoints as RxJava Observables, plus three default methods that
 * reload the user. Fixed paths resolve against the base address that ApiClient gives Retrofit, and
 * their String bodies go out as application/json through ApiClient's converter. The @Url methods
 * take a full address or a path from the caller. getUserInfo subscribes the callback to
 * ApiRepository's user-data fetch and, when errorCode is 0, first syncs the data into
 * AnalyticsManager. fetchBaseData and request only call getUserInfo.
 */
package app.remote;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.PaymentsP;
import com.lib.wd.bean.RechargeP;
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

import java.util.Map;

import analytics.AnalyticsManager;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The app's API. Every String body is the JSON text that ApiRepository builds; the user is the one
 * whose token ApiClient sends along.
 */
public interface ApiService {

    /**
     * Each call here returns a cold Observable: nothing is sent until it is subscribed, and each
     * new subscription sends the request again.
     */
    @POST("user/info")
    Observable<UserData> getUserData(@Body String body);

    @POST("user/config")
    Observable<UserConfig> getUserConfig(@Body String body);

    @POST("user/accountStatus")
    Observable<BaseBean> getAccountStatus(@Body String body);

    @POST("device/register")
    Observable<UserData> uploadDeviceIds(@Body String body);

    @POST("device/oaid")
    Observable<BaseBean> uploadOaid(@Body String body);

    @POST("device/privacy")
    Observable<BaseBean> submitPrivacy(@Body String body);

    @POST("login/smsCode")
    Observable<BaseBean> sendSmsCode(@Body String body);

    @POST("login/sms")
    Observable<UserData> loginWithSms(@Body String body);

    @POST("login/auth")
    Observable<UserData> loginWithAuth(@Body String body);

    @POST("login/token")
    Observable<UserData> loginWithToken(@Body String body);

    @POST("record/upload")
    Observable<TranslateRecordBean> uploadTranslation(@Body String body);

    // 翻译记录
    @POST("record/list")
    Observable<RecordListP> getTranslateRecords(@Body String body);

    // 收藏
    @POST("record/collects")
    Observable<RecordListP> getCollectRecords(@Body String body);

    // 收藏一条：{recordId}
    @POST("record/collect")
    Observable<BaseBean> collectRecord(@Body String body);

    // 取消收藏：{recordId}
    @POST("record/uncollect")
    Observable<BaseBean> uncollectRecord(@Body String body);

    // 删除记录：type 1 全部，2 一条（recordId）
    @POST("record/delete")
    Observable<BaseBean> deleteRecords(@Body String body);

    @POST("translate/freeTimes")
    Observable<RemainFreeTranslationTimesBean> getRemainFreeTimes(@Body String body);

    @POST("translate/config")
    Observable<BaseBean> getTranslateConfig(@Body String body);

    @POST("translate/useSeconds")
    Observable<BaseBean> reportUseSeconds(@Body String body);

    @POST("report/raw")
    Observable<BaseBean> postRawJson(@Body String body);

    @POST("recharge/products")
    Observable<RechargeP> getRecharge(@Body String body);

    @POST("recharge/newlyweds")
    Observable<NewlywedsOnlyBean> getNewlywedsInfo(@Body String body);

    @POST("pay/create")
    Observable<PaymentsP> createPayment(@Body String body);

    @POST("pay/result")
    Observable<Payments> reportPayResult(@Body String body);

    @POST("pay/aliAccount")
    Observable<AliBeanP> getAliAccount(@Body String body);

    @POST("refund/orders")
    Observable<RefundP> getRefundInfo(@Body String body);

    // 申请退款：{outTradeNo, nickName, phoneNum, RefundReason, ...}
    @POST("refund/apply")
    Observable<BaseBean> postJsonObject(@Body String body);

    /**
     * path takes the place of the base address for this call: Retrofit resolves a relative path
     * against the base and uses a full address as it is.
     */
    @POST
    Observable<AliOssTokenBean> getOssToken(@Url String path, @Body String body);

    /**
     * Called with a full address on another host. While stub.url is set, ApiClient's interceptor
     * still sends the request to the stub host with the same path and query.
     */
    @GET
    Observable<WeiXinToken> getWeiXinToken(@Url String url);

    /**
     * The map entries are form-encoded into the body; Retrofit rejects a null map when the call is
     * made.
     */
    @FormUrlEncoded
    @POST
    Observable<WordRecognitionP> recognizeWords(@Url String url, @FieldMap Map<String, String> fields, @Header("Content-Type") String contentType);

    @FormUrlEncoded
    @POST
    Observable<CurrencyRecognitionP> recognizeCurrency(@Url String url, @FieldMap Map<String, String> fields, @Header("Content-Type") String contentType);

    /**
     * The body goes out as the caller built it, with its own media type, and each entry of headers
     * is added to the request.
     */
    @POST
    Observable<ScanCountBean> scanImage(@Url String url, @Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * Reloads the user's data into UserData before the callback sees the answer.
     */
    default void getUserInfo(BaseCallback<BaseBean> callback) {
        // doOnNext runs before the callback's onNext, so AnalyticsManager already holds the new
        // user data when onSuccess runs. A non-zero errorCode leaves AnalyticsManager untouched,
        // and the answer still reaches the callback.
        ApiRepository.getSharedInstance().fetchUserData().doOnNext(data -> {
            if (data.getErrorCode() == 0) {
                AnalyticsManager.getInstance().syncUserData(data);
            }
        }).subscribe(callback);
    }

    /**
     * Same request and callback handling as getUserInfo.
     */
    default void fetchBaseData(BaseCallback<BaseBean> callback) {
        getUserInfo(callback);
    }

    default void request(BaseCallback<BaseBean> callback) {
        getUserInfo(callback);
    }
}
