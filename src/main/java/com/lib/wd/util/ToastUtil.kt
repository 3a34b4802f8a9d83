/*
 * Both overloads show through the context AnalyticsManager holds, so callers pass no context. The
 * resource form resolves the string first.
 */
package com.lib.wd.util

import android.widget.Toast
import androidx.annotation.StringRes
import analytics.AnalyticsManager

/**
 * Short toasts on the application context.
 */
object ToastUtil {

    fun showToast(msg: String?) {
        Toast.makeText(AnalyticsManager.getInstance().context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) {
        showToast(AnalyticsManager.getInstance().context.getString(resId))
    }
}
