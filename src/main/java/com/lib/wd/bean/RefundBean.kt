/*
 * One order's trade number, fee and status, kept Java Serializable.
 */
package com.lib.wd.bean

import java.io.Serializable

data class RefundBean(
    val outTradeNo: String,
    var cashFee: String,
    var orderStatus: Int,
):Serializable
