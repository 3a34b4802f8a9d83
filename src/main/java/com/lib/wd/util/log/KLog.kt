package com.lib.wd.util.log

import android.util.Log

/**
 * Debug log that writes only while IS_SHOW_LOG is on.
 */
object KLog {

    var IS_SHOW_LOG = false

    fun init(isShowLog: Boolean) {
        IS_SHOW_LOG = isShowLog
    }

    fun d(tag: String?, msg: String?) {
        if (IS_SHOW_LOG) {
            // toString() on a null msg gives the text "null" instead of failing.
            Log.d(tag, msg.toString())
        }
    }

    fun i(tag: String?, msg: String?) {
        if (IS_SHOW_LOG) {
            Log.i(tag, msg.toString())
        }
    }
}
