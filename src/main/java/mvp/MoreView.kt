package mvp

import com.lib.wd.bean.RemainFreeTranslationTimesBean
import com.lib.wd.bean.newBean.TabTextBean

/**
 * The scan camera screen as its presenter and tab row drive it.
 */
interface MoreView : BaseView {
    /** The language pickers show only for photo translation. */
    fun setTranslateVisible(visible: Boolean)

    /** Drops the photos taken so far and their thumbnail. */
    fun resetPhotoPreview()

    /**
     * MorePresenter calls this only for a result whose errorCode is 0.
     */
    fun showFreeTimes(it: RemainFreeTranslationTimesBean)

    /** The guide of the tab's document type; isInit starts the tab's pages anew. */
    fun showScanTip(it: TabTextBean, isInit: Boolean)
}
