/*
 * Data class pairing a picture URL with an integer translateType.
 */
package com.lib.wd.bean

data class BannersBean(
    var picUrl: String,
    var translateType: Int,
)
