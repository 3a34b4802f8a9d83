/*
 * Pairs a source and a target Language in one Serializable value.
 */
package com.lib.wd.bean.newBean

import language.Language
import java.io.Serializable

data class PhotoTranslateBean(var mFromChannel: Language, //原始语言
                              var mToChannel: Language) : Serializable //目标语言
