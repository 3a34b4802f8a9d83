package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * One candidate of an image recognition: keyword or name, its score (probability for logos) and
 * the encyclopedia entry.
 */
data class RecognitionBean(
    var keyword: String = "",
    var name: String = "",
    var score: Float = 0f,
    var probability: Float = 0f,
    var baike_info: BaikeInfoBean? = null,
) : Serializable
