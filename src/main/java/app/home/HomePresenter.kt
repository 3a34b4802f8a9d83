package app.home

import com.lib.wd.bean.BannersBean
import com.lib.wd.bean.newBean.FunctionBean
import com.lib.wd.util.IJump
import mvp.BasePresenter

/**
 * 首页 Presenter: keeps the banners shown last, and reaches the navigator.
 */
class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    private val banners: MutableList<BannersBean> = ArrayList()

    /**
     * This is the live list, not a copy: a caller that changes it changes what the presenter
     * keeps.
     */
    fun banners(): MutableList<BannersBean> {
        return banners
    }

    fun router(): IJump {
        return getRouter()
    }

    fun onToolClick(functionBean: FunctionBean) {
        // The view is null once detached, and the tap is then dropped.
        getView()?.onToolClick(functionBean)
    }
}
