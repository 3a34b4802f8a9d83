package mvp

import com.lib.wd.bean.RemainFreeTranslationTimesBean
import com.lib.wd.bean.newBean.TabTextBean
import com.lib.wd.util.IJump
import app.remote.ApiRepository
import app.remote.BaseCallback
import translation.TranslatePresenter

/**
 * The scan camera's tabs: the document types of the chosen function, the selected one (type)
 * deciding what a photo is scanned as, and the free translations left to a non-VIP user.
 */
class MorePresenter(view: MoreView) : BasePresenter<MoreView>(view) {
    val tabList: MutableList<TabTextBean> = ArrayList()
    var type: TabTextBean? = null

    fun jump(): IJump = getRouter()

    /**
     * Keeps the tabs as shown; the one marked selected becomes the scan type.
     */
    fun saveTabs(tabs: List<TabTextBean>) {
        // The presenter's own list may be passed back; clearing it first would then empty both.
        if (tabs !== tabList) {
            tabList.clear()
            tabList.addAll(tabs)
        }
        // The last tab marked selected wins; with none marked, type becomes null.
        type = tabs.lastOrNull { it.isSelect == 1 }
    }

    /**
     * The tab tapped becomes the only selected one and the scan type; the screen shows its guide
     * from the first page.
     */
    fun selectTab(position: Int) {
        // A stale or out-of-range position changes nothing.
        if (position < 0 || position >= tabList.size) {
            return
        }
        // Clears the old selection so exactly one tab has isSelect 1.
        for ((index, tab) in tabList.withIndex()) {
            tab.isSelect = if (index == position) 1 else 0
        }
        val tab = tabList[position]
        type = tab
        // getView is null after detachView; then only the selection changes.
        getView()?.setTranslateVisible(tab.code == "photo_translate")
        getView()?.showScanTip(tab, true)
    }

    fun loadFreeTimes() {
        ApiRepository.getSharedInstance().fetchRemainFreeTimes(TranslatePresenter.TRANSLATE_TYPE)
            .subscribe(object : BaseCallback<RemainFreeTranslationTimesBean>() {
                override fun onSuccess(data: RemainFreeTranslationTimesBean, msg: String?) {
                    // A result with a nonzero errorCode is dropped and nothing is shown.
                    if (data.errorCode == 0) {
                        getView()?.showFreeTimes(data)
                    }
                }
            })
    }
}
