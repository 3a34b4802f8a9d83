/*
 * One page of records, with its page number and total page count.
 */
package com.lib.wd.bean

data class RecordListP(
    var content: MutableList<RecordBean>,
    var pageNumber: Int,
    var totalPages: Int
) : BaseBean()
