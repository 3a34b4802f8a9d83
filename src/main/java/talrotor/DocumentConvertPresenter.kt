/*
 * Drives two document conversion flows for a view and reports errors, results and downloaded files
 * back to it. Both flows first check the balance and then fetch temporary upload credentials. PDFs
 * then go straight to checkQuotaThenUpload, fetchTokenAndStartPdfJob and launchPdfJob, which
 * stream the local file into a job. Images go to checkQuotaThenFetchToken, fetchTokenAndUpload and
 * uploadToOss, which stores the file and hands its URL to submitConvertJob. Both flows then poll
 * queryConvertResult every two seconds. The shared conversionType picks the job and is read only
 * when the job is submitted on the IO dispatcher, so set it before starting a flow.
 */
package talrotor

import android.content.Context
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.aliyun.docmind_api20220711.Client
import com.aliyun.docmind_api20220711.models.GetDocumentConvertResultRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertImageToExcelJobRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertImageToPdfJobRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertImageToWordJobRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertPdfToExcelJobAdvanceRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertPdfToImageJobAdvanceRequest
import com.aliyun.docmind_api20220711.models.SubmitConvertPdfToWordJobAdvanceRequest
import com.aliyun.teaopenapi.models.Config
import com.aliyun.teautil.models.RuntimeOptions
import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.AliOssTokenBean
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.log.KLog
import java.io.File
import java.io.FileInputStream
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import mvp.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.remote.ApiClient
import app.remote.BaseCallback
import okhttp3.ResponseBody

class DocumentConvertPresenter(view: DocumentConvertView) : BasePresenter<DocumentConvertView>(view) {
    /**
     * Selects the job in launchPdfJob and submitConvertJob and is passed to the recharge screen
     * when the balance check fails; a value that neither method matches leaves the job id empty,
     * so the view gets showError.
     */
    private var conversionType: String = "pdf_to_word"

    fun setConversionType(type: String) {
        conversionType = type
    }

    fun getConversionType(): String = conversionType


    /**
     * Entry point for the PDF flow. Error code 0 counts as enough balance; any other code opens
     * the recharge screen and clears the view's pending state with showError.
     */
    fun checkQuotaThenUpload(path: String, fileName: String) {
        ApiClient.getInstance().checkBalance()
            .subscribe(object : BaseCallback<BaseBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.showError()
                    ToastUtil.showToast("系统异常")
                    KLog.d("devtag", e.message.toString())
                }

                override fun onSuccess(data: BaseBean, msg: String?) {
                    if (data.errorCode == 0) {
                        fetchTokenAndStartPdfJob(path, fileName)
                    } else {
                        getRouter().gotoRecharge(conversionType)
                        getView()?.showError()
                    }
                }
            })
    }

    /**
     * Entry point for the image flow; it takes the same balance decision as checkQuotaThenUpload,
     * but success leads to the upload to object storage instead of the direct PDF job.
     */
    fun checkQuotaThenFetchToken(context: Context, path: String) {
        ApiClient.getInstance().checkBalance()
            .subscribe(object : BaseCallback<BaseBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.showError()
                    ToastUtil.showToast("系统异常")
                    KLog.d("devtag", e.message.toString())
                }

                override fun onSuccess(data: BaseBean, msg: String?) {
                    if (data.errorCode == 0) {
                        fetchTokenAndUpload(context, path)
                    } else {
                        getRouter().gotoRecharge(conversionType)
                        getView()?.showError()
                    }
                }
            })
    }

    /**
     * 下载文件
     */
    fun downloadFile(saveUrl: String) {
        // Loading is hidden here only on failure; on success the view receives the raw bytes
        // through showFile.
        getView()?.showLoading()
        ApiClient.getInstance().download(saveUrl)
            .subscribe(object : BaseCallback<ResponseBody>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.hideLoading()
                    ToastUtil.showToast("下载失败")
                }

                override fun onSuccess(data: ResponseBody, msg: String?) {
                    // Reads the whole response body into memory before handing it to the view.
                    val bytes = data.bytes()
                    getView()?.showFile(bytes)
                }
            })
    }

    /**
     * On success the returned token carries the key id, secret and security token that
     * launchPdfJob passes to the document API client.
     */
    fun fetchTokenAndStartPdfJob(path: String, fileName: String) {
        ApiClient.getInstance().getOssToken(0)
            .subscribe(object : BaseCallback<AliOssTokenBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.showError()
                    ToastUtil.showToast("系统异常")
                    KLog.d("devtag", e.message.toString())
                }

                override fun onSuccess(data: AliOssTokenBean, msg: String?) {
                    launchPdfJob(path, fileName, data)
                }
            })
    }

    /**
     * The same token is used twice: for the storage upload and then for the document API in
     * submitConvertJob.
     */
    fun fetchTokenAndUpload(context: Context, path: String) {
        ApiClient.getInstance().getOssToken(0)
            .subscribe(object : BaseCallback<AliOssTokenBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.showError()
                    ToastUtil.showToast("系统异常")
                    KLog.d("devtag", e.message.toString())
                }

                override fun onSuccess(data: AliOssTokenBean, msg: String?) {
                    uploadToOss(context, path, data)
                }
            })
    }

    /**
     * Uploads the local file at path under a dated key, retrying up to three times, then submits
     * the conversion job for the resulting URL. putObject is a blocking call on the current
     * thread.
     */
    fun uploadToOss(
        context: Context,
        path: String,
        data: AliOssTokenBean
    ) {
        KLog.d("devtag", "bucket=${data.bucket}")
        val credentialProvider = OSSStsTokenCredentialProvider(
            data.accessKeyId,
            data.secretKeyId,
            data.securityToken
        )
        // 15 second connect and socket timeouts, up to 5 concurrent requests and 2 retries inside
        // the storage client, on top of the three attempts of the loop below.
        val conf = ClientConfiguration()
        conf.setConnectionTimeout(15 * 1000)
        conf.setSocketTimeout(15 * 1000)
        conf.setMaxConcurrentRequest(5)
        conf.setMaxErrorRetry(2)


        val date = Date()
        val format = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        )
        val reportDate: String = format.format(date)
        // Key is unique per user and millisecond, for example user 42 gives "42-<millis>.png"
        // under "scanfile/<yyyy-MM-dd>/"; the .png suffix is fixed whatever the source file is.
        val myobject = UserData.getInstance().userId.toString() + "-" + System.currentTimeMillis() + ".png"
        val myfile = "scanfile/$reportDate/$myobject"
        val oss = OSSClient(context, ossEndpoint("oss-cn-shanghai.aliyuncs.com"), credentialProvider, conf)
        val put = PutObjectRequest(data.bucket, myfile, path)

        var fileurl = ""
        // Counts failed attempts. Trace: fail, fail, success gives i = 1, 2, then 3 and a break
        // with the URL set; three failures give i = 3 with fileurl empty.
        var i = 0
        // 上传失败时最多尝试三次
        while (true) {

            try {
                val putResult = oss.putObject(put)
                KLog.d("PutObject", "UploadSuccess")
                KLog.d("ETag", putResult.eTag)
                KLog.d("RequestId", putResult.requestId)
                fileurl = "http://download.files.example/$myfile"
                i = 3
            } catch (e: Exception) {
                fileurl = ""
            }

            // An empty fileurl is the failure marker, since the catch block resets it.
            if (TextUtils.isEmpty(fileurl)) {
                i++
            }

            if (i >= 3) {
                break
            }
        }

        // Three failed uploads end the flow here and no job is submitted.
        if (TextUtils.isEmpty(fileurl)) {
            getView()?.showError()
            return
        }
        KLog.d("devtag", fileurl)
        submitConvertJob(fileurl, data)
    }


    /**
     * 提交转换请求
     */
    fun submitConvertJob(fileurl: String, data: AliOssTokenBean) {
        // Runs the whole submit and polling sequence on the IO dispatcher, so only the view calls
        // are switched to the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            val config = Config().setAccessKeyId(data.accessKeyId)
                .setAccessKeySecret(data.secretKeyId)
                .setSecurityToken(data.securityToken)
            config.endpoint = "docmind-api.cn-hangzhou.aliyuncs.com"
            val client = Client(config)
            // Runs after the client is built so that, when the stub.url setting is present, its
            // protocol and endpoints replace the ones taken from config.
            useStandIn(client)
            var id = ""
            try {
                // Only the three photo types are handled here; any other value skips the submit
                // and leaves id empty.
                when (conversionType) {
                    "photo_to_excel" -> {
                        val request = SubmitConvertImageToExcelJobRequest()
                        request.imageUrls = listOf(fileurl)
                        request.imageNameExtension = "jpg"
                        val response = client.submitConvertImageToExcelJob(request)
                        // If the response, body, data or id is null, toString() yields the text
                        // "null", not an empty string.
                        id = response?.body?.data?.id.toString()
                    }

                    "photo_to_word" -> {
                        val request = SubmitConvertImageToWordJobRequest()
                        request.imageUrls = listOf(fileurl)
                        request.imageNameExtension = "jpg"
                        val response = client.submitConvertImageToWordJob(request)
                        id = response?.body?.data?.id.toString()
                    }

                    "photo_to_pdf" -> {
                        val request = SubmitConvertImageToPdfJobRequest()
                        request.imageUrls = listOf(fileurl)
                        request.imageNameExtension = "jpg"
                        val response = client.submitConvertImageToPdfJob(request)
                        id = response?.body?.data?.id.toString()
                    }
                }

            } catch (e: Exception) {
                KLog.d("devtag", e.message.toString())
            }

            KLog.d("devtag", id)
            // Rejects both the empty id (no matching type or a thrown exception) and the "null"
            // text produced above.
            if (!TextUtils.isEmpty(id) && "null" != id) {

                // 每两秒查询一次转换结果，直到结束
                while (true) {
                    try {
                        Thread.sleep(2000)
                    } catch (e: Exception) {
                    }

                    // True means the job completed or the query threw; both end the loop, and any
                    // other answer polls again after two seconds.
                    val b = queryConvertResult(id, data)
                    if (b) {
                        break
                    }
                }
            } else {
                GlobalScope.launch(Dispatchers.Main) { getView()?.showError() }
            }
        }
    }


    /**
     * Sends the local PDF in the request itself, without the storage upload of the image flow,
     * then polls the job id the same way as submitConvertJob.
     */
    private fun launchPdfJob(
        path: String,
        fileName: String,
        data: AliOssTokenBean
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val config = Config().setAccessKeyId(data.accessKeyId)
                .setAccessKeySecret(data.secretKeyId)
                .setSecurityToken(data.securityToken)
            config.endpoint = "docmind-api.cn-hangzhou.aliyuncs.com"
            val client = Client(config)
            useStandIn(client)
            val runtime = RuntimeOptions()

            var id = ""
            var input: FileInputStream? = null
            try {
                when (conversionType) {
                    "pdf_to_excel" -> {
                        val request = SubmitConvertPdfToExcelJobAdvanceRequest()
                        val fileUrlObject = File(path)
                        // The stream becomes the request body; opening it can throw for a missing
                        // file, which is caught below and leaves id empty.
                        input = FileInputStream(fileUrlObject)
                        request.fileUrlObject = input
                        request.fileName = fileName
                        val response = client.submitConvertPdfToExcelJobAdvance(request, runtime)
                        id = response?.body?.data?.id.toString()
                    }

                    "pdf_to_word" -> {
                        val request = SubmitConvertPdfToWordJobAdvanceRequest()
                        val fileUrlObject = File(path)
                        input = FileInputStream(fileUrlObject)
                        request.fileUrlObject = input
                        request.fileName = fileName
                        val response = client.submitConvertPdfToWordJobAdvance(request, runtime)
                        id = response?.body?.data?.id.toString()
                    }

                    "pdf_to_photo" -> {
                        val request = SubmitConvertPdfToImageJobAdvanceRequest()
                        val fileUrlObject = File(path)
                        input = FileInputStream(fileUrlObject)
                        request.fileUrlObject = input
                        request.fileName = fileName
                        val response = client.submitConvertPdfToImageJobAdvance(request, runtime)
                        id = response?.body?.data?.id.toString()
                    }
                }

            } catch (e: Exception) {
                KLog.d("devtag", e.message.toString())
            } finally {
                // Closed whether the submit returned or threw, after the request has been sent.
                input?.close()
            }

            KLog.d("devtag", id)
            // Unlike submitConvertJob, only an empty id is rejected here.
            if (TextUtils.isEmpty(id)) {
                GlobalScope.launch(Dispatchers.Main) { getView()?.showError() }
                return@launch
            }

            // Polls every two seconds until queryConvertResult reports completion or an error.
            while (true) {
                try {
                    Thread.sleep(2000)
                } catch (e: Exception) {
                }
                val b = queryConvertResult(id, data)
                if (b) {
                    break
                }
            }
        }
    }

    /**
     * Points the document API client at the stand-in server that the setting stub.url names, as
     * ApiClient does for the app's own requests: its address over plain http, under /docmind (and
     * the file upload's authorisation under /openplatform).
     */
    private fun useStandIn(client: Client) {
        // Without the stub.url setting the client keeps the endpoint from its config.
        val stub = System.getProperty("stub.url") ?: return
        val uri = URI(stub)
        client._protocol = uri.scheme
        client._endpoint = uri.authority + "/docmind"
        client._openPlatformEndpoint = uri.authority + "/openplatform"
    }

    /**
     * The OSS host, or the stand-in server that the setting stub.url names.
     */
    private fun ossEndpoint(host: String): String = System.getProperty("stub.url") ?: host

    /**
     * Makes one status query, building a fresh client each time. It returns true when polling
     * should stop, after telling the view: showResult on completion, showError on a failed query.
     */
    private fun queryConvertResult(
        id: String,
        data: AliOssTokenBean
    ): Boolean {
        val config = Config().setAccessKeyId(data.accessKeyId)
            .setAccessKeySecret(data.secretKeyId)
            .setSecurityToken(data.securityToken)
        config.endpoint = "docmind-api.cn-hangzhou.aliyuncs.com"
        val client = Client(config)
        useStandIn(client)
        val request = GetDocumentConvertResultRequest().apply {
            this.id = id
        }
        // A thrown query is treated as final: the error is shown and true stops the caller's loop
        // instead of retrying.
        val resp = try {
            client.getDocumentConvertResult(request)
        } catch (e: Exception) {
            GlobalScope.launch(Dispatchers.Main) { getView()?.showError() }
            return true
        }
        KLog.d("devtag", id)
        // A null body or a null completed flag is treated as not finished yet. The view is told on
        // the main thread, as this runs on the IO dispatcher.
        return if (resp.body?.completed == true) {
            GlobalScope.launch(Dispatchers.Main) { getView()?.showResult(resp.body) }
            true
        } else {
            false
        }
    }
}
