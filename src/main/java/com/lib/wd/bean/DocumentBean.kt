/*
 * Groups WordRecognitionP items, byte arrays, strings and a ScanCountBean. Its equality compares
 * the byte arrays by reference, because ByteArray does not override equals.
 */
package com.lib.wd.bean

import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.bean.newBean.WordRecognitionP

data class DocumentBean(
    val datas: List<WordRecognitionP>,
    var bytes: MutableList<ByteArray>,
    var type: String,
    var title: String,
    var time: String,
    var scanCountBean: ScanCountBean
)
