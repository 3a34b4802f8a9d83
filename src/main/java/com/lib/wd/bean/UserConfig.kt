package com.lib.wd.bean

/**
 * Only isShowRefund has a default, so the other fields must always be given.
 */
data class UserConfig(
    var isPhoneService: Int,
    var serviceContent: String, // service description 服务描述
    var isShowRefund: Int = 0, //0 不显示退款按钮 1显示退款按钮
    var serviceTime: String,
    var homeTool: HomeListBeanP,
) : BaseBean()
