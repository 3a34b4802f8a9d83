/*
 * Holds a WeChat app id and secret as plain strings.
 */
package com.lib.wd.bean

data class WeChatConfig(
    var appid: String,
    var secret: String,
)
