package com.lib.wd.bean

/**
 * One VIP product. endTime (ms) ends its limited offer, 0 when it has none; is_selected is kept on
 * the app side by the product list.
 */
data class RechargeBean(
    var id: Long = 0,
    var name: String = "",
    var productTag: String = "",
    var contenext1: String = "", // 现价
    var contenext2: String = "", // 原价（划线）
    var contenext3: String = "", // 提示
    var tipContent: String = "", // 倒计时结束后的提示
    var description: String = "",
    var descriptionExt: String = "", // 非空时先同意协议
    var discountPrice: Double = 0.0,
    var vipTime: String = "",
    var renewEnabled: Int = 0, // 1 自动续费
    var endTime: Long = 0,
    var is_selected: Boolean = false,
)
