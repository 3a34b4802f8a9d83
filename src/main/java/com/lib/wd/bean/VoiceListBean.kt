package com.lib.wd.bean

import com.youdao.sdk.ydtranslate.Translate

/**
 * The property is named after its type, so inside this class Translate refers to the property, not
 * the class.
 */
data class VoiceListBean(
    var type: Int,
    var Translate: Translate?
): BaseBean()
