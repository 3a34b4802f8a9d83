package com.scanlibrary

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.UserData
import com.lib.wd.bean.newBean.ScanCountBean
import com.lib.wd.bean.newBean.WordRecognitionP
import com.lib.wd.util.ToastUtil
import java.io.ByteArrayOutputStream
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import language.Language
import tailor.TailorFragment

/**
 * 裁剪: each photo the camera took is shown in a TailorFragment, whose corners the user drags to
 * the document's edges; 确定 cuts that quadrilateral out and straightens it, then shows the next
 * photo. After the last one the scan type decides what follows: the text, table, image or currency
 * recognition, the counting, the photo translation, or the result screen at once.
 */
class ScanActivity : BaseMvpActivity<CropView, CropPresenter>(), CropView {
    private var type = ""
    private var fromLanguage: Language = Language.ENGLISH
    private var toLanguage: Language = Language.CHINESE

    /** The photos, taken from the shared list at once: the camera screen empties it as it closes. */
    private val images: MutableList<ByteArray> = ArrayList()
    private var index = 0
    private var tailor: TailorFragment? = null

    override fun createPresenter(): CropPresenter = CropPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_scan

    override fun initData() {
        type = intent.getStringExtra(EXTRA_TYPE) ?: ""
        (intent.getSerializableExtra(EXTRA_FROM) as? Language)?.let { fromLanguage = it }
        (intent.getSerializableExtra(EXTRA_TO) as? Language)?.let { toLanguage = it }
        images.addAll(UserData.getInstance().byteList)
        // With no photos there is nothing to crop, so the screen closes at once.
        if (images.isEmpty()) {
            ToastUtil.showToast("系统错误")
            finish()
            return
        }
        showImage(0)
    }

    override fun initListener() {
        findViewById<View>(R.id.view_top_start).setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        findViewById<View>(R.id.tv_rotate).setOnClickListener {
            Tracker.onClick(it)
            val fragment = tailor ?: return@setOnClickListener
            // Rotation, like 确定, waits until the corners are shown.
            if (!fragment.isPolygonHidden()) {
                fragment.rotateBitmap(90f)
            }
        }
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            Tracker.onClick(it)
            val fragment = tailor ?: return@setOnClickListener
            // The corners are shown once the image is; before that there is nothing to cut.
            if (fragment.isPolygonHidden()) {
                return@setOnClickListener
            }
            // The cropped JPEG replaces the photo at its own index, so by the end images holds
            // only cropped photos, in their original order.
            images[index] = toJpeg(crop(fragment))
            if (index + 1 < images.size) {
                showImage(index + 1)
            } else {
                onCropped()
            }
        }
    }

    private fun showImage(position: Int) {
        index = position
        // The count is 1-based: the second of three photos reads 2/3.
        findViewById<TextView>(R.id.tv_index).text = "${position + 1}/${images.size}"
        val fragment = TailorFragment(images[position])
        tailor = fragment
        // replace removes the previous photo's fragment, and tailor always points at the current
        // one.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragment).commit()
    }

    /**
     * The quadrilateral of the corners, cut from the full-size image and straightened into a
     * rectangle as wide as its longer horizontal side and as tall as its longer vertical one.
     */
    private fun crop(fragment: TailorFragment): Bitmap {
        val source = fragment.requireBitmap()
        val shown = (fragment.getImageView().drawable as BitmapDrawable).bitmap
        // The corners are in the shown image's pixels; the shown image is the source scaled down
        // (its rounded size may reach a little past the source's edge).
        val scale = source.width.toFloat() / shown.width
        val corners = fragment.getPolygonPoints()
        val quad = (0..3).map {
            PointF(
                min(corners[it]!!.x * scale, source.width.toFloat()),
                min(corners[it]!!.y * scale, source.height.toFloat())
            )
        }
        // Width is the longer of the top (0-1) and bottom (2-3) edges; height is the longer of the
        // left (0-2) and right (1-3) edges. Example: a top edge of 800 and a bottom edge of 760
        // give a width of 800.
        val width = max(hypot(quad[1].x - quad[0].x, quad[1].y - quad[0].y), hypot(quad[3].x - quad[2].x, quad[3].y - quad[2].y))
        val height = max(hypot(quad[2].x - quad[0].x, quad[2].y - quad[0].y), hypot(quad[3].x - quad[1].x, quad[3].y - quad[1].y))
        // The size is at least 1x1, because createBitmap rejects a zero size, which occurs when
        // corners meet.
        val out = Bitmap.createBitmap(max(1, width.toInt()), max(1, height.toInt()), Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        // With four points, setPolyToPoly builds a perspective map that sends each corner to the
        // matching output corner, in the same 0, 1, 2, 3 order.
        matrix.setPolyToPoly(
            floatArrayOf(quad[0].x, quad[0].y, quad[1].x, quad[1].y, quad[2].x, quad[2].y, quad[3].x, quad[3].y), 0,
            floatArrayOf(0f, 0f, out.width.toFloat(), 0f, 0f, out.height.toFloat(), out.width.toFloat(), out.height.toFloat()), 0,
            4
        )
        // FILTER_BITMAP_FLAG smooths the pixels as they are stretched.
        Canvas(out).drawBitmap(source, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    private fun toJpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    /**
     * The cropped photos become the shared list the next screens read; the scan type chooses
     * the next step.
     */
    private fun onCropped() {
        // The shared list is cleared and refilled with the cropped photos, which replace the
        // originals there.
        val byteList = UserData.getInstance().byteList
        byteList.clear()
        byteList.addAll(images)
        // Every photo is decoded, but the counting, currency and wine branches use only the first.
        val bitmaps = images.map { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val url = presenter.recognitionUrl(type)
        when {
            type == "photo_count" -> {
                showLoading()
                presenter.count(bitmaps[0])
            }

            // Red wine is handled here, before the url branch, even though recognitionUrl gives it
            // an address. It answers in the currency form, as a single result.
            type == "currency_recognition" || type == "red_wine_recognition" -> {
                showLoading()
                presenter.recognizeCurrency(bitmaps[0], url)
            }

            // Photo translation takes the first cropped photo's bytes and needs no recognition.
            type == "photo_translate" -> {
                presenter.getRouter().gotoPhotoActivity(images[0], fromLanguage, toLanguage, "scan_photo_tra")
                finish()
            }

            url != null -> {
                showLoading()
                presenter.recognize(url, bitmaps)
            }

            else -> {
                presenter.getRouter().gotoContentActivity(ArrayList(), type, "")
                finish()
            }
        }
    }

    override fun showResults(results: List<WordRecognitionP>) {
        hideLoading()
        presenter.getRouter().gotoContentActivity(results, type, "")
        finish()
    }

    override fun showCount(bean: ScanCountBean) {
        hideLoading()
        presenter.getRouter().gotoCountContent(bean)
        finish()
    }

    /**
     * On failure the screen stays open and only the message is shown.
     */
    override fun showFailure(msg: String) {
        hideLoading()
        ToastUtil.showToast(msg)
    }

    override fun onRequestError() {
        hideLoading()
        ToastUtil.showToast("网络异常，请稍后重试")
    }

    companion object {
        const val EXTRA_TYPE = "scan_type"
        const val EXTRA_FROM = "from_language"
        const val EXTRA_TO = "to_language"

        /**
         * The languages travel as Serializable extras. If either is missing, initData keeps its
         * default: English for from, Chinese for to.
         */
        fun start(context: Context, type: String, from: Language, to: Language) {
            context.startActivity(
                Intent(context, ScanActivity::class.java).putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_FROM, from).putExtra(EXTRA_TO, to)
            )
        }
    }
}
