package com.lib.wd.bean

import com.youdao.sdk.ydtranslate.Translate

/**
 * One voice translation: its type and the Youdao result.
 */
data class VoiceListBean(
    var type: Int,
    var translate: Translate?
): BaseBean()
