package com.lib.wd.bean

/**
 * One VIP privilege: icon address and name.
 */
data class PrivilegeBean(
    var icon: String = "",
    var name: String = "",
)
