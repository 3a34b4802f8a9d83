/*
 * Data class holding authInfo and orderInfo strings, extending BaseBean.
 */
package com.lib.wd.bean

data class AliBeanP(
    var authInfo: String,
    var orderInfo: String,
) : BaseBean()
