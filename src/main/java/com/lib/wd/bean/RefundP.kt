/*
 * Holds a list of RefundBean orders on top of BaseBean.
 */
package com.lib.wd.bean

data class RefundP(
    var userOrder: MutableList<RefundBean>,
):BaseBean()
