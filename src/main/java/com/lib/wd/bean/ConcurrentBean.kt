/*
 * Pairs fromContent with toContent, plus two flags that default to false.
 */
package com.lib.wd.bean

data class ConcurrentBean(
    var fromContent: String,
    var toContent: String,
    var isSelect: Boolean = false,
    var isShowCheck: Boolean = false,
) : BaseBean()
