package com.lib.wd.bean.newBean

/**
 * One image to share, by its address.
 */
data class ShareUrlBean(var url: String = "")
