package com.lib.wd.bean.newBean

/**
 * Baidu's currency answer: error_code 0 and the result (currencyName, currencyDenomination,
 * hasdetail 1 when found).
 */
data class CurrencyRecognitionP(
    var error_code: Int = 0,
    var error_msg: String = "",
    var result: WordRecognitionP.ResultOne? = null,
)
