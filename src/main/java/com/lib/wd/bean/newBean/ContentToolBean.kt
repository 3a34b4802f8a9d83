/*
 * Pairs a string id and title with an Int img value as a BaseBean.
 */
package com.lib.wd.bean.newBean

import com.lib.wd.bean.BaseBean

data class ContentToolBean(var id: String, var img: Int, var title: String) : BaseBean()
