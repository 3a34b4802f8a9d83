package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * The objects counted in one image.
 */
data class CountDatasBean(var result: MutableList<CountResultBean>? = null) : Serializable
