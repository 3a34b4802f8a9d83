package com.lib.wd.bean

/**
 * Everything the recharge screen shows: products, privileges, reviews, pay channels and banners.
 * showBannerPage -1 leaves the banner on its first page; defaultSelected is the product chosen
 * first.
 */
class RechargeP : BaseBean() {
    /**
     * Nullable: a list missing from the answer stays null rather than empty.
     */
    var products: MutableList<RechargeBean>? = null
    var privileges: MutableList<PrivilegeBean>? = null
    var evaluates: MutableList<EvaluateBean>? = null
    var payChannels: MutableList<PaymentChannel>? = null
    var bannerList: MutableList<String>? = null
    var privilegesUrl: String? = null
    var showBannerPage: Int = -1
    var defaultSelected: Int = 0
}
