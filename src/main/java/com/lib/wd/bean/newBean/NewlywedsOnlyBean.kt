/*
 * Groups dialog values: Int show flags rather than Booleans, title and content text, image
 * strings, a Long endTime, nullable payChannels and product, and defaultChannelPos.
 */
package com.lib.wd.bean.newBean

import com.lib.wd.bean.BaseBean
import com.lib.wd.bean.PaymentChannel
import com.lib.wd.bean.RechargeBean

data class NewlywedsOnlyBean(
    var isShowDialog: Int,
    var isShowThirdDialog: Int,
    var title: String,
    var endTime: Long,
    var content: String,
    var content_img: String,
    var third_content_img: String,
    var payChannels: MutableList<PaymentChannel>?,
    var tip_img: String,
    var product: RechargeBean?,
    var defaultChannelPos: Int
) : BaseBean()
