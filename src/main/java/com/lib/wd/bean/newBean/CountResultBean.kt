package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * One counted object and where it lies.
 */
data class CountResultBean(var location: CountLocationBean = CountLocationBean()) : Serializable
