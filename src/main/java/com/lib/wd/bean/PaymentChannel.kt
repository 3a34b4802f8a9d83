/*
 * Holds payType, name, icon and an isSelect flag that, unlike ConcurrentBean's flags, has no
 * default.
 */
package com.lib.wd.bean

data class PaymentChannel(
    var payType: Int,
    var name: String,
    var icon: String,
    var isSelect: Boolean
)
