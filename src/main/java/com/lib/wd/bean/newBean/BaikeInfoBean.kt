package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * 描述：百科信息
 */
data class BaikeInfoBean(
    var baike_url: String,
    var description: String,
    var image_url: String
) : Serializable
