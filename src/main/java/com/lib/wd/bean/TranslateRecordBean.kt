package com.lib.wd.bean

/**
 * Answer to an uploaded translation: the id of the record it became.
 */
class TranslateRecordBean : BaseBean() {
    /**
     * Stays 0 unless the server's answer sets it.
     */
    var id: Long = 0
}
