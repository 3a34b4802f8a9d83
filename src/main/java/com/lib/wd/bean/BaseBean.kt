package com.lib.wd.bean

/**
 * Every server answer carries errorCode (0 means success) and errorMsg, the text to show when it
 * failed.
 */
open class BaseBean {
    /**
     * Defaults to 0, so an answer without errorCode reads as success.
     */
    var errorCode: Int = 0
    var errorMsg: String = ""
}
