/*
 * Data class holding headimg, nickname and content strings.
 */
package com.lib.wd.bean

data class EvaluateBean(
    var headimg: String,
    var nickname: String,
    var content: String,
)
