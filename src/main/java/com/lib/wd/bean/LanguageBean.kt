/*
 * Data class pairing a Language value with an integer type, extending BaseBean.
 */
package com.lib.wd.bean

import language.Language

data class LanguageBean(
    var language: Language,//语言类型
    var type: Int,
) : BaseBean()
