package com.lib.wd.bean

/**
 * hasFreeTimes is a flag, not a count; freeTimes holds the configured number.
 */
data class RemainFreeTranslationTimesBean(
    var freeTimes: Int,//配置的免费次说
    var freeDesc: String,
    var hasFreeTimes: Int,//是否有免费次数 0 没有 1有
):BaseBean()
