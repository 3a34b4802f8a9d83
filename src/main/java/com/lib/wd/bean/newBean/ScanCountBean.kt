package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * A counting answer: per image (data) the objects found, each with its box.
 */
data class ScanCountBean(
    var type: String? = null,
    var data: MutableList<CountDatasBean>? = null,
) : Serializable
