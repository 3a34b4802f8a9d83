package app.remote

import com.google.gson.Gson
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.UserData
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Holds the Retrofit services. The base address is the setting stub.url; while it is set, every
 * request that names another host (Baidu, Youdao, OSS, WeChat) goes to the stub.url host with the
 * same path and query. Each request carries the user's token in the "token" header.
 */
class ApiClient private constructor() {

    private val okHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        var request = chain.request()
        // Read for every request, so setting or clearing stub.url takes effect at once. The base
        // address below is read only once, when the client is built.
        val stub = System.getProperty("stub.url")?.let { HttpUrl.get(it) }
        // Host and port decide the redirect. The scheme is switched to the stub's too, while path
        // and query stay.
        if (stub != null && (request.url().host() != stub.host() || request.url().port() != stub.port())) {
            request = request.newBuilder()
                .url(request.url().newBuilder().scheme(stub.scheme()).host(stub.host()).port(stub.port()).build())
                .build()
        }
        val token = UserData.getInstance().token
        // With an empty token, no header is sent.
        if (token.isNotEmpty()) {
            // header() replaces any token header the request already had.
            request = request.newBuilder().header("token", token).build()
        }
        chain.proceed(request)
    }.build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("stub.url", "http://localhost") + "/")
        .client(okHttpClient)
        .addConverterFactory(JsonTextConverter)
        .addConverterFactory(GsonConverterFactory.create(Gson()))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private val apiService: ApiService = retrofit.create(ApiService::class.java)

    private val downloadService: DownloadService = retrofit.create(DownloadService::class.java)

    // Functions, not properties: Kotlin callers too call them as getApiService() and the like.
    fun getApiService(): ApiService = apiService

    fun getService(): ApiService = apiService

    fun getDownloadService(): DownloadService = downloadService

    fun getRepository(): ApiRepository = ApiRepository.getSharedInstance()

    // 上报 oaid，结果不需要
    fun reportOaid(oaid: String?) {
        // The default BaseCallback only logs a failure, and no one waits on this answer.
        getRepository().uploadOaid(oaid).subscribe(object : BaseCallback<BaseBean>() {})
    }

    fun sendSmsCode(phone: String?) = ApiCall(getRepository().sendSmsCode(phone))

    fun loginByPhoneCode(phone: String?, code: String?) = ApiCall(getRepository().loginWithSms(phone, code))

    fun loginByToken(token: String?) = ApiCall(getRepository().loginWithToken(token))

    fun loginByOpenId(type: Int, unionId: String?, openId: String?) = ApiCall(getRepository().loginWithAuth(type, unionId, openId))

    fun getAliAuthInfo() = ApiCall(getRepository().fetchAliAccount())

    fun getNewlywedsOnly() = ApiCall(getRepository().fetchNewlywedsInfo())

    fun checkBalance() = getRepository().fetchAccountStatus()

    fun getOssToken(type: Int) = getRepository().fetchOssToken(type)

    fun download(url: String?) = getRepository().downloadFile(url)

    /**
     * Sends a String body as it is: the JSON text that ApiRepository built.
     */
    private object JsonTextConverter : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>, retrofit: Retrofit
        ): Converter<*, RequestBody>? = if (type == String::class.java) {
            // Every other type returns null here, so Gson handles it.
            Converter<String, RequestBody> { RequestBody.create(MediaType.get("application/json; charset=utf-8"), it) }
        } else null
    }

    companion object {
        @JvmField
        val client = ApiClient()

        @JvmStatic
        fun getInstance(): ApiClient = client

        fun getApiRepository(): ApiRepository = ApiRepository.getSharedInstance()

        fun getRepository(): ApiRepository = ApiRepository.getSharedInstance()
    }
}
