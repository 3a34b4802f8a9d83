package com.lib.wd.bean

/**
 * What the Alipay SDK answered for an order: payInfo is the order string that was paid, result the
 * SDK's raw answer (resultStatus={...};memo={...};result={...}).
 */
data class RechargetResultP(
    var payInfo: String = "",
    var result: String? = null,
)
