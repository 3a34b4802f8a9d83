package com.lib.wd.bean

import com.lib.wd.bean.newBean.TabTextBean
import com.lib.wd.bean.newBean.WordRecognitionP
import java.io.Serializable

/**
 * Serializable, which also requires the elements of datas and tabList to be serializable at
 * runtime.
 */
data class IntentListP(
    val datas: List<WordRecognitionP>, val tabList: List<TabTextBean>, val selectPos: Int
) : Serializable
