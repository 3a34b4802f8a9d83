package com.lib.wd.bean

/**
 * The user as the server sends it. One copy lives in the companion (instance); a fresh answer is
 * copied into it field by field (AnalyticsManager.syncUserData), so every holder sees the change.
 */
class UserData : BaseBean() {
    var userId: Long = 0
    var userName: String = ""
    var token: String = ""
    var headUrl: String = ""
    var vipLevel: Int = 0 // 0 不是会员
    var isAuthZfb: Int = 0 // 1 已绑定支付宝
    var isNewUser: Int = 0 // 1 新用户（未付费）
    var vipStrategyImgUrl: String = ""
    var payMethodId: Int = 0
    var vipContent: String = ""
    var thirdPartyAuth: Int = 0 // 1 已绑定手机号或第三方账号
    var userNickName: String = ""
    var vipDayRemain: Int = 0
    var frontpages: MutableList<BannersBean> = mutableListOf()
    var baiduAccessToken: String = ""
    var isShowRefund: Int = 0
    var hs_bd_did: String = ""
    var csj_bd_did: String = ""

    // 拍摄的照片，在扫描的各个页面之间传递，不发给服务器
    @Transient
    @JvmField
    val byteList: MutableList<ByteArray> = mutableListOf()

    /**
     * Java callers reach byteList both as a field and through this getter. Both give the same
     * list, so a page that adds or clears photos changes it for every page.
     */
    fun getByteList(): MutableList<ByteArray> = byteList

    /**
     * instance is a val, created once and never replaced, so any reference taken to it stays
     * current.
     */
    companion object {
        @JvmField
        val instance = UserData()

        @JvmStatic
        fun getInstance(): UserData = instance

        // A token comes with the first answer (device registration or login).
        @JvmStatic
        fun isLogin(): Boolean = instance.token.isNotEmpty()

        /**
         * Any vipLevel above 0 counts; 0 means not a member.
         */
        @JvmStatic
        fun isVip(): Boolean = instance.vipLevel > 0

        // Bound means signed in with a phone number, WeChat or Alipay, not only by the device.
        @JvmStatic
        fun isBinding(): Boolean = instance.thirdPartyAuth == 1
    }
}
