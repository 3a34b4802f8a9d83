package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * One tab of the scan screen: its type code, the name of what is photographed (content), the
 * address of its SVGA tip and whether it is the selected tab (1).
 */
data class TabTextBean(
    var code: String = "",
    var content: String = "",
    var svgaUrl: String = "",
    var isSelect: Int = 0,
) : Serializable
