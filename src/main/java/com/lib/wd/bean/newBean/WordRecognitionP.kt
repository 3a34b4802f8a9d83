package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * A recognition answer in Baidu's form: error_code 0 on success, the recognised lines
 * (words_result), image candidates (result), a single result (resultOne: wine, currency), the
 * table as a base64 xlsx (excel_file) and a photo translation's text (toString).
 */
data class WordRecognitionP(
    var error_code: Int = 0,
    var error_msg: String = "",
    val words_result: List<Words>? = null,
    val result: List<RecognitionBean>? = null,
    val resultOne: ResultOne? = null,
    var excel_file: String? = null,
    var toString: String? = null,
) : Serializable {

    data class Words(var words: String = "") : Serializable

    /**
     * Shared by wine and currency answers. hasdetail is 1 when something was found. Every text
     * field is nullable and defaults to null, so null-check each before use.
     */
    data class ResultOne(
        var hasdetail: Int = 0,
        var description: String? = null,
        var wineNameCn: String? = null,
        var classifyByColor: String? = null,
        var currencyName: String? = null,
        var currencyDenomination: String? = null,
    ) : Serializable
}
