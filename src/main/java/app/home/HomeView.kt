package app.home

import com.lib.wd.bean.newBean.FunctionBean

/**
 * 首页视图
 */
interface HomeView {

    /**
     * A tool of the home grid was tapped.
     */
    fun onToolClick(functionBean: FunctionBean)
}
