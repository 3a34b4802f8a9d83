package com.scanlibrary

import android.graphics.Bitmap
import app.remote.ApiRepository
import app.remote.BaseCallback
import com.lib.wd.bean.newBean.CurrencyRecognitionP
import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.bean.newBean.WordRecognitionP
import com.lib.wd.util.Util
import mvp.BasePresenter

/**
 * Sends the cropped images to the recogniser that their scan type needs: Baidu's text recognition
 * (general_basic, with the table as xlsx), its image classification, its currency recognition, or
 * the counting service. A request that gets no answer ends in the view's onRequestError.
 */
class CropPresenter(view: CropView) : BasePresenter<CropView>(view) {

    /**
     * The Baidu address that recognises the scan type, or null for types that take no
     * recognition (card scans, photo repair).
     */
    fun recognitionUrl(type: String): String? = when (type) {
        "hand_write", "one_take", "more_take", "table_orc" -> "https://aip.baidubce.com/rest/2.0/ocr/v1/general_basic"
        "all_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general"
        "animal_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v1/animal"
        "boany_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v1/plant"
        "logo_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v2/logo"
        "red_wine_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v1/redwine"
        "garden_stuff_recognition" -> "https://aip.baidubce.com/rest/2.0/image-classify/v1/classify/ingredient"
        else -> null
    }

    /**
     * Recognises the images one after another from index; the first error stops the chain.
     */
    fun recognize(url: String, bitmaps: List<Bitmap>, index: Int = 0, results: MutableList<WordRecognitionP> = ArrayList()) {
        // bitmaps must have an element at index, so an empty list fails here. Each request starts
        // only after the previous one answers, so the results keep the images' order.
        ApiRepository.getSharedInstance().recognizeWords(url, Util.bitmapToBase64(bitmaps[index]))
            .subscribe(object : BaseCallback<WordRecognitionP>() {
                override fun onError(e: Throwable) {
                    // super.onError runs first; the view is then told, so it can end its loading
                    // state.
                    super.onError(e)
                    getView()?.onRequestError()
                }

                override fun onSuccess(data: WordRecognitionP, msg: String?) {
                    // A non-zero error_code is the recogniser's own error. The view shows its
                    // message, and the images after this one are never sent.
                    if (data.error_code != 0) {
                        getView()?.showFailure(data.error_msg)
                        return
                    }
                    results.add(data)
                    // Every call adds to the same results list. The view receives that list only
                    // once every image has answered.
                    if (index + 1 < bitmaps.size) {
                        recognize(url, bitmaps, index + 1, results)
                    } else {
                        getView()?.showResults(results)
                    }
                }
            })
    }

    /**
     * The currency on the note, or at url (red wine) the wine on the label: the answer's result is
     * the single result the result screen shows.
     */
    fun recognizeCurrency(bitmap: Bitmap, url: String? = null) {
        // With no url, the currency address is used; the red-wine scan passes its own address.
        ApiRepository.getSharedInstance()
            .recognizeCurrency(url ?: "https://aip.baidubce.com/rest/2.0/image-classify/v1/currency", Util.bitmapToBase64(bitmap))
            .subscribe(object : BaseCallback<CurrencyRecognitionP>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.onRequestError()
                }

                override fun onSuccess(data: CurrencyRecognitionP, msg: String?) {
                    if (data.error_code != 0) {
                        getView()?.showFailure(data.error_msg)
                        return
                    }
                    // The single result is wrapped as the resultOne of one WordRecognitionP, so
                    // showResults takes it the same way as text results.
                    getView()?.showResults(listOf(WordRecognitionP(resultOne = data.result)))
                }
            })
    }

    /**
     * Counts the objects on the image.
     */
    fun count(bitmap: Bitmap) {
        ApiRepository.getSharedInstance().scanImage("https://count.example/scanImage", Util.bitmapToBase64(bitmap))
            .subscribe(object : BaseCallback<ScanCountBean>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    getView()?.onRequestError()
                }

                // The counting answer has no error_code check; every answer goes straight to
                // showCount.
                override fun onSuccess(data: ScanCountBean, msg: String?) {
                    getView()?.showCount(data)
                }
            })
    }
}
