/*
 * Shows a picture decoded from a byte array, scaled to fit a frame, with a corner polygon laid
 * over it, and turns the picture on request. The bitmap is decoded in initData. initViews and
 * rotateBitmap then scale it on a background coroutine under the fragment's lock and post the view
 * changes to the main thread, where displayBitmap places the image and sizes the polygon to the
 * scaled bitmap. Views are looked up once through viewCache, and the cache is emptied when the
 * view is destroyed.
 */
package tailor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.dialog.BaseFragment
import com.scanlibrary.PolygonView
import com.scanlibrary.R
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TailorFragment(private val bytes: ByteArray) : BaseFragment() {

    // Read by the background scaling too, so the map is a concurrent one.
    private val viewCache = ConcurrentHashMap<Int, View>()

    /**
     * A view that is not found, or is asked for while there is no view, returns null and is not
     * cached, so a later call looks it up again.
     */
    fun getCachedView(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById<View>(id) ?: return null }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_tailor

    override fun initViews() {
        (getCachedView(R.id.sourceFrame) as FrameLayout).post {
            GlobalScope.launch(Dispatchers.Default) {
                synchronized(this@TailorFragment) { displayBitmap() }
            }
        }
    }

    fun rotateBitmap(degrees: Float) {
        resetState()
        (getCachedView(R.id.polygonView) as PolygonView).visibility = View.GONE
        GlobalScope.launch(Dispatchers.Default) {
            // One turn or display at a time, so no other one scales the bitmap this recycles.
            synchronized(this@TailorFragment) {
                // A 90-degree turn swaps the sides, so a 400x300 bitmap becomes 300x400, and
                // displayBitmap then rescales it to the frame.
                val matrix = Matrix().apply { postRotate(degrees) }
                val rotated = bitmap.let {
                    Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
                }
                // The old bitmap is recycled only after the turned copy exists, because
                // createBitmap reads from it.
                bitmap.recycle()
                bitmap = rotated
                displayBitmap()
            }
        }
    }

    override fun initData() {
        // Must run before anything reads bitmap, since it is lateinit and throws if read unset.
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private lateinit var bitmap: Bitmap

    // Scales the bitmap to fit inside the source frame.
    fun scaleToFrame(): Bitmap {
        val matrix = Matrix()

        val original = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val scaled = RectF(0f, 0f, 
            (getCachedView(R.id.sourceFrame) as FrameLayout).width.toFloat(),
            (getCachedView(R.id.sourceFrame) as FrameLayout).height.toFloat()
        )
        // CENTER keeps the aspect ratio, so a 2000x1000 bitmap in a 1000x800 frame scales by 0.5
        // to 1000x500, and a smaller bitmap is scaled up the same way.
        matrix.setRectToRect(original, scaled, Matrix.ScaleToFit.CENTER)

        return Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
        )
    }


    fun getImageView(): ImageView {
        return getCachedView(R.id.iv_image) as ImageView
    }

    fun getPolygonPoints(): MutableMap<Int, PointF> {
        return (getCachedView(R.id.polygonView) as PolygonView).points
    }

    fun setPolygonVisible(visible: Boolean) {
        (getCachedView(R.id.polygonView) as PolygonView).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun isPolygonHidden(): Boolean {
        return (getCachedView(R.id.polygonView) as PolygonView).visibility == View.GONE
    }

    fun requireBitmap(): Bitmap {
        return bitmap
    }

    private fun setupPolygonView(bitmap: Bitmap?) {
        val points: Map<Int, PointF> = createDefaultPoints(bitmap!!)
        (getCachedView(R.id.polygonView) as PolygonView).setPoints(points)

        val padding = resources.getDimension(R.dimen.scanPadding).toInt()
        // The polygon's box is the scaled bitmap plus padding on every side, so 1000x500 with
        // padding 20 gives 1040x540, centered over the image.
        val layoutParams = FrameLayout.LayoutParams(bitmap.width + (2 * padding), bitmap.height + (2 * padding))
        layoutParams.gravity = Gravity.CENTER
        (getCachedView(R.id.polygonView) as PolygonView).layoutParams = layoutParams
    }

    fun createDefaultPoints(bitmap: Bitmap): Map<Int, PointF> {
        val points: MutableMap<Int, PointF> = HashMap()
        // Keys 0 to 3 are the top-left, top-right, bottom-left and bottom-right corners, in the
        // scaled bitmap's own pixels.
        points[0] = PointF(0f, 0f)
        points[1] = PointF(bitmap.width.toFloat(), 0f)
        points[2] = PointF(0f, bitmap.height.toFloat())
        points[3] = PointF(bitmap.width.toFloat(), bitmap.height.toFloat())
        return points
    }

    /**
     * Called from a background coroutine: scaling runs there, and view changes are posted to the
     * main thread. Once the view is gone, nothing is shown.
     */
    private fun displayBitmap() {
        if (view == null) return
        val processed = scaleToFrame()
        GlobalScope.launch(Dispatchers.Main) {
            // The view is checked again here, since it may be destroyed while the scaling runs or
            // while this waits for the main thread.
            if (view == null) return@launch
            (getCachedView(R.id.iv_image) as ImageView).setImageBitmap(null)
            (getCachedView(R.id.iv_image) as ImageView).setImageBitmap(processed)

            setupPolygonView(processed)
            (getCachedView(R.id.polygonView) as PolygonView).visibility = View.VISIBLE

            updateDisplay()
        }
    }

    // The shown image goes while the bitmap is turned; the new one replaces it.
    private fun resetState() {
        (getCachedView(R.id.iv_image) as ImageView).setImageBitmap(null)
    }

    // The frame is drawn again over the image with its new corners.
    private fun updateDisplay() {
        (getCachedView(R.id.polygonView) as PolygonView).invalidate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that a recreated view hierarchy is not served views from the destroyed one.
        clearViewCache()
    }
}
