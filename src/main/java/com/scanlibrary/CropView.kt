package com.scanlibrary

import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.bean.newBean.WordRecognitionP
import mvp.BaseView

/**
 * The crop screen as the recognition of its images answers it.
 */
interface CropView : BaseView {
    /** One answer per image, in the order the images were taken. */
    fun showResults(results: List<WordRecognitionP>)

    /**
     * Receives the counting answer; no error check happens before this call.
     */
    fun showCount(bean: ScanCountBean)

    /** The recogniser answered with an error; msg is its text. */
    fun showFailure(msg: String)
}
