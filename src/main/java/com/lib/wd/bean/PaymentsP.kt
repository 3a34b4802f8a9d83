package com.lib.wd.bean

import com.google.gson.annotations.SerializedName
import com.tencent.mm.opensdk.modelbase.BaseResp

/**
 * A created order: outTradeNo, and what the pay SDK needs — payInfo (the Alipay order string) or
 * the WeChat PayReq fields. resp is WeChat's answer, set on the app side when the pay screen
 * returns.
 */
class PaymentsP : BaseBean() {
    var outTradeNo: String = ""
    var payType: Int = 0 // 1 微信 2 支付宝
    var payInfo: String = ""
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    /**
     * package is a Java keyword, so the JSON key "package" is mapped onto packageValue.
     */
    @SerializedName("package")
    var packageValue: String = ""
    var sign: String = ""

    /**
     * Transient, so Gson leaves resp out when the order is serialized or parsed.
     */
    @Transient
    var resp: BaseResp? = null
}
