/*
 * Runs a camera screen that takes a photo, or picks one from the gallery, and passes its JPEG
 * bytes to the presenter's router with the chosen source and target languages. Creating the
 * surface starts a chain: the permission check, then opening the first camera, then
 * cameraStateCallback, then startPreview, which runs a repeating preview request on the shared
 * captureSession; the flash toggle resubmits that request. The shutter builds a separate session
 * with a one-slot ImageReader, waits 500 ms after the capture, then rotates and re-encodes the
 * latest JPEG. For non-VIP users each translation uses up one free use, and the label shows the
 * count left.
 */
package com.selnerel.wd.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.provider.MediaStore
import android.util.SparseIntArray
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bytedance.applog.tracker.Tracker
import com.selnerel.wd.R
import com.lib.wd.base.BaseMvpActivity
import com.lib.wd.bean.LanguageBean
import com.lib.wd.bean.UserData
import com.lib.wd.util.ToastUtil
import com.lib.wd.util.Util
import com.lib.wd.util.log.KLog

import analytics.AnalyticsManager
import dialogs.LanguageDialog
import camera.CameraSizeHelper
import camera.CameraStandIn
import language.Language
import contract.TranslateView
import translation.TranslatePresenter

import android.widget.TextView
import camera.AutoFitSurfaceView

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class ImgTranslateActivity : BaseMvpActivity<TranslateView, TranslatePresenter>(), TranslateView {

    override fun getLayoutId(): Int {
        return R.layout.activity_img_translate
    }

    /**
     * Matched in onActivityResult to recognise the gallery result; it is separate from
     * requestCodePermission (22).
     */
    private val requestCodePick = 1001
    /**
     * Each of these getters calls findViewById on every access, so no view reference is stored.
     */
    private val surface_view get() = findViewById<AutoFitSurfaceView>(R.id.surface_view)
    private val tv_confirm get() = findViewById<View>(R.id.tv_confirm)
    private val iv_close get() = findViewById<View>(R.id.iv_close)
    private val iv_photo get() = findViewById<View>(R.id.iv_photo)
    private val iv_flashlight get() = findViewById<View>(R.id.iv_flashlight)
    private val rl_from get() = findViewById<View>(R.id.rl_from)
    private val rl_to get() = findViewById<View>(R.id.rl_to)
    private val rl_exchange get() = findViewById<View>(R.id.rl_exchange)
    private val tv_free get() = findViewById<TextView>(R.id.tv_free)
    private val tv_from get() = findViewById<TextView>(R.id.tv_from)
    private val tv_to get() = findViewById<TextView>(R.id.tv_to)
    /**
     * cameraDevice is set only in onOpened and is cleared by onStop, surfaceDestroyed,
     * onDisconnected and onError. captureSession holds only the preview session from startPreview,
     * never the one takePicture builds.
     */
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    /**
     * Created again for each shot in takePicture, and read later by acquireCapturedBitmap, so a
     * capture must come before any read.
     */
    private lateinit var imageReader: ImageReader
    private var cameraManager: CameraManager? = null
    /**
     * Stays empty until openCamera picks the first entry of cameraIdList.
     */
    private var cameraId: String = ""
    companion object {
        private const val fromContentKey = "from_content"

        fun getExtraKey(): String {
            return fromContentKey
        }

        /**
         * The from value becomes fromContentSource in initData, which goes to analytics and with
         * every translation.
         */
        fun start(context: Context, from: String) {
            val intent = Intent(context, ImgTranslateActivity::class.java)
            intent.putExtra(getExtraKey(), from)
            context.startActivity(intent)
        }
    }

    private var fromContentSource=""

    private var fromLanguage = Language.ENGLISH
    private var toLanguage = Language.CHINESE

    /**
     * Both lists are filled in initData; toLanguages lacks the first entry of Language.languages.
     */
    private val fromLanguages: MutableList<Language> = mutableListOf()
    private val toLanguages: MutableList<Language> = mutableListOf()


    /**
     * The manager and id are stored before the permission check, so setupCamera can still read
     * characteristics when the check fails and a request is made instead. Opening is asynchronous:
     * the result arrives in cameraStateCallback.
     */
    private fun openCamera() {
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        cameraId = cameraManager!!.cameraIdList[0].toString()

        // 检查是否有权限
        if (ContextCompat.checkSelfPermission(this@ImgTranslateActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
            return
        }

        KLog.d("devuser", "openCamera")

        cameraManager?.openCamera(cameraId, cameraStateCallback, null)
    }

    /**
     * The aspect ratio is set as soon as openCamera returns, without waiting for onOpened.
     * chooseSize gets the SurfaceHolder class so the size suits a SurfaceView output, and its
     * width and height go to setAspectRatio unchanged.
     */
    private fun setupCamera() {
        openCamera() // 打开相机

        // 调整 SurfaceView 的比例
        val characteristics = cameraManager?.getCameraCharacteristics(cameraId)
        if (characteristics != null) {
            val previewSize = CameraSizeHelper.chooseSize(surface_view.display, characteristics, SurfaceHolder::class.java)
            surface_view.setAspectRatio(previewSize.width, previewSize.height)
        }
    }


    override fun initListener() {
        super.initListener()
        // The surface callback is the only path that starts the camera, so it is registered before
        // any button can act.
        setupSurfaceCallback()

        tv_confirm.setOnClickListener {
            Tracker.onClick(it)
            takePicture()
        }
        iv_close.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
        iv_photo.setOnClickListener {
            Tracker.onClick(it)
            pickImageFromGallery()
        }
        iv_flashlight.setOnClickListener {
            Tracker.onClick(it)
            toggleFlash() // 切换闪光灯开关
        }
        rl_from.setOnClickListener {
            Tracker.onClick(it)
            // Type 1 edits the source side and 2 the target side; the dialog hands the type back
            // in LanguageBean.type, which decides the field written.
            onTypeSelect(1)
        }
        rl_to.setOnClickListener {
            Tracker.onClick(it)
            onTypeSelect(2)
        }
        rl_exchange.setOnClickListener {
            Tracker.onClick(it)
            // A source that is no target (自动识别) is not swapped onto the target side.
            if (!toLanguages.contains(fromLanguage)) return@setOnClickListener
            // A three-step swap: for example ENGLISH to CHINESE becomes CHINESE to ENGLISH, and
            // both labels are refreshed.
            val temp = fromLanguage
            fromLanguage = toLanguage
            toLanguage = temp
            updateLanguage()
        }
    }

    // 设置 surface 的生命周期回调
    override fun setupSurfaceCallback() {
        // surfaceDestroyed releases the session and device, so a later surfaceCreated runs the
        // whole permission and open chain again.
        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                KLog.d("devuser", "surfaceCreated")
                // 申请权限
                requestCameraPermission()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                KLog.d("devuser", "surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                KLog.d("devuser", "surfaceDestroyed")
                captureSession?.close()
                captureSession = null
                cameraDevice?.close()
                cameraDevice = null
            }
        })
    }

   override fun createPresenter(): TranslatePresenter {
        return TranslatePresenter(this)
    }


    /**
     * The chosen list is copied into a new MutableList for the dialog, and nothing checks that
     * source and target differ.
     */
    private fun onTypeSelect(type: Int) {
        val data = mutableListOf<Language>()
        if (type == 1) {
            data.addAll(fromLanguages)
        } else {
            data.addAll(toLanguages)
        }
        val languageFragment = LanguageDialog(data)
        languageFragment.setType(type)
        languageFragment.setOnClick {
            it as LanguageBean
            if (it.type == 1) {
                fromLanguage = it.language
            } else {
                toLanguage = it.language
            }
            updateLanguage()
        }
        languageFragment.show(supportFragmentManager, "language_text")
    }

    private fun takePicture() {
        // Where the device camera gives no picture, the camera stand-in supplies it.
        CameraStandIn.takePicture()?.let { translatePhoto(it, fromLanguage, toLanguage, fromContentSource); return }
        // 创建ImageReader对象，尺寸与预览视图一致; the reader of an earlier shot is closed first
        if (::imageReader.isInitialized) imageReader.close()
        // maxImages is 1 and the size is the view's current pixel size, so a 1080x1920 view gives
        // 1080x1920 JPEGs.
        imageReader = ImageReader.newInstance(surface_view.width, surface_view.height, ImageFormat.JPEG, 1)

        // 设置输出Surfaces：包括预览和ImageReader的Surface
        val outputSurfaces = listOf(
            imageReader.surface,  // ImageReader的Surface，用于拍照
            surface_view.holder.surface  // SurfaceView的Surface，用于预览
        )

        // 创建请求对象，使用TEMPLATE_STILL_CAPTURE
        val captureRequestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)?.apply {
            // 设置为拍照用的Surface（ImageReader的Surface）
            addTarget(imageReader.surface)

            // 设置自动控制模式
            set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)

            // 设置拍照的旋转角度
            val rotation = windowManager.defaultDisplay.rotation
            set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation(rotation))
        }

        // The 500 ms wait gives the JPEG time to reach the reader. If no image is there yet,
        // acquireCapturedBitmap returns null and nothing is translated.
        val captureCallback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
                // 延时后再处理图像
                android.os.Handler().postDelayed({
                    processCapturedImage(result) // 处理拍到的图像
                }, 500) // 延迟500ms
            }
        }

        // 确保captureRequestBuilder已经初始化
        captureRequestBuilder?.let { builder ->
            // 创建会话
            cameraDevice?.createCaptureSession(
                outputSurfaces,
                object : CameraCaptureSession.StateCallback() {
                    // The request targets only the reader surface; the preview surface is in the
                    // session but gets no frames from this capture. Creating this session on the
                    // device ends the running preview session.
                    override fun onConfigured(session: CameraCaptureSession) {
                        // 使用 session 来拍照
                        session.capture(builder.build(), captureCallback, null)
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        // No picture can be taken with this session; the user is told.
                        ToastUtil.showToast("系统异常")
                    }
                },
                null // Handler，可以为null
            )
        }
    }
    /**
     * The bitmap is turned by a fixed 90 degrees, which swaps its sides (1080x1920 becomes
     * 1920x1080). It is then re-encoded at JPEG quality 10, so the bytes passed on are small.
     */
    private fun processCapturedImage(result: TotalCaptureResult) {
        // 获取拍照后的图像数据
        val bitmap = acquireCapturedBitmap(result) ?: return
        val m = Matrix()
        m.setRotate(90f)

        val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true)

        val stream = ByteArrayOutputStream()
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
        val byteArray = stream.toByteArray()
        translatePhoto(byteArray, fromLanguage, toLanguage, fromContentSource)
    }

    // 从imageReader中获取拍照后的图像数据
    private fun acquireCapturedBitmap(result: TotalCaptureResult): Bitmap? {
        var image: Image? = null
        try {
            // 尝试从imageReader中获取最新的图像
            image = imageReader.acquireLatestImage()
            val buffer: ByteBuffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.capacity())
            buffer.get(bytes)

            // 将字节数组转换为Bitmap
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // 关闭图像以释放资源
            image?.close()
        }
    }

    // 获取设备的JPEG旋转角度
    private fun getJpegOrientation(rotation: Int): Int {
        // The table is rebuilt on each call, and 270 is added modulo 360: ROTATION_0 gives 90 then
        // 0, ROTATION_90 gives 0 then 270, ROTATION_180 gives 270 then 180, and ROTATION_270 gives
        // 180 then 90.
        val sensorOrientations = SparseIntArray()
        sensorOrientations.append(Surface.ROTATION_0, 90)
        sensorOrientations.append(Surface.ROTATION_90, 0)
        sensorOrientations.append(Surface.ROTATION_180, 270)
        sensorOrientations.append(Surface.ROTATION_270, 180)
        return (sensorOrientations[rotation] + 270) % 360
    }

    private fun pickImageFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // The chosen image comes back in onActivityResult under requestCodePick.
        startActivityForResult(intent, requestCodePick)
    }

    // 处理选择图片的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and a cancelled pick fall through. A null uri is passed on as it is,
        // and nothing happens when compressBitmap returns null.
        if (requestCode == requestCodePick && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            val bitmap = Util.compressBitmap(this@ImgTranslateActivity, uri)
            if (bitmap != null) {
                val stream = ByteArrayOutputStream()
                // Quality 100 here, unlike the quality 10 used for camera shots.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                val byteArray = stream.toByteArray()
                translatePhoto(byteArray, fromLanguage, toLanguage, fromContentSource) // 进行翻译
            }
        }
    }



    override fun initData() {
        // A missing extra falls back to this default; the usage event is reported once per
        // initData.
        fromContentSource = intent.getStringExtra(getExtraKey()) ?: "menu_photo_tra"
        AnalyticsManager.getInstance().reportTrialEvent("tr_usage",fromContentSource)

        fromLanguages.addAll(Language.languages)
        toLanguages.addAll(Language.languages)
        // Drops the first language from the target side only; it would throw if Language.languages
        // were empty.
        toLanguages.removeAt(0)
        updateLanguage()
        // VIP users never load or use the free count.
        if (!UserData.isVip()) {
            presenter.loadFreeTimes()
        }
    }

    /**
     * For non-VIP users, one free use is taken only when the count is above zero; for example 3
     * becomes 2 and the label then shows 2. At zero or null nothing is taken. In every case the
     * router still opens the photo screen with the bytes and languages.
     */
    private fun translatePhoto(byteArray: ByteArray, fromLanguage: Language, toLanguage: Language, fromContentSource: String) {

        if (!UserData.isVip()) {
            val remainFreeTimes = presenter.getRemainFreeTimes()
            if (remainFreeTimes?.freeTimes ?: 0 > 0) {
                // The count is read again and force-unwrapped; the check above proves it is
                // non-null here.
                presenter.updateFreeTimes(presenter.getRemainFreeTimes()?.freeTimes!! - 1)
            }
            updateFreeTimesLabel()
        }

        presenter.getRouter().gotoPhotoActivity(byteArray, fromLanguage, toLanguage, fromContentSource)
    }

    /**
     * A null count counts as zero, so the label is hidden both for VIP users and when no free uses
     * are left.
     */
    override fun updateFreeTimesLabel() {
        if (UserData.isVip()) {
            tv_free.visibility = View.INVISIBLE
            return
        }
        val remainFreeTimes = presenter.getRemainFreeTimes()
        if (remainFreeTimes?.freeTimes ?: 0 <= 0) {
            tv_free.visibility = View.INVISIBLE
        } else {
            tv_free.visibility = View.VISIBLE
            tv_free.text = "(今日免费次数${remainFreeTimes?.freeTimes}次)"
        }
    }

    private fun updateLanguage() {
        tv_from.text = fromLanguage.getName()
        tv_to.text = toLanguage.getName()
    }

    // 权限请求码
    private val requestCodePermission = 22
    /**
     * The whole array is always requested, and CAMERA comes first, so grantResults[0] in
     * onRequestPermissionsResult is the camera answer.
     */
    private val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * flashOn outlives onStop, and startPreview calls updateFlashMode, so a reopened preview keeps
     * the last torch state.
     */
    private var flashOn = false // 记录闪光灯的状态
    /**
     * Null until startPreview and again after onStop, which makes toggleFlash return early while
     * no preview runs.
     */
    private var requestBuilder: CaptureRequest.Builder? = null // 预览用的 CaptureRequest.Builder 对象

    /**
     * Called only from onOpened. The builder and flash mode are set before the session exists. If
     * the surface is not valid, no session is made, captureSession stays null and the flash button
     * does nothing.
     */
    private fun startPreview() {
        val surface = surface_view.holder.surface
        // 创建预览请求
        requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        requestBuilder?.addTarget(surface)

        // 设置闪光灯模式
        updateFlashMode()

        // 确认当前surface是有效的
        if (surface.isValid) {
            cameraDevice?.createCaptureSession(
                listOf(surface),  // 只包含当前的surface
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        startRepeatingRequest() // 启动预览
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                    }
                }, null
            )
        }
    }

    /**
     * The builder is built anew on each call, so later changes to it, such as flash, take effect
     * only when a request is submitted again. Any exception shows a toast and closes the screen.
     */
    private fun startRepeatingRequest() {
        if (requestBuilder != null && captureSession != null) {
            try {
                // 设置自动控制模式
                requestBuilder?.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)


                captureSession?.setRepeatingRequest(requestBuilder?.build()!!, null, null)
            }catch (e:Exception){
                ToastUtil.showToast("系统异常")
                finish()
            }

        }
    }

    /**
     * Does nothing until the preview session and builder both exist. The state is flipped before
     * resubmitting, so a failed submit still leaves flashOn flipped.
     */
    private fun toggleFlash() {
        try {
            // 检查会话和预览请求是否已创建
            if (captureSession == null || requestBuilder == null) {
                return
            }

            flashOn = !flashOn // 切换闪光灯状态
            updateFlashMode()  // 更新请求构建器中的闪光灯模式
            captureSession?.setRepeatingRequest(requestBuilder?.build()!!, null, null) // 重新提交预览请求以应用闪光灯模式
        }catch (e:Exception){
            ToastUtil.showToast("系统异常")
            finish()
        }

    }

    /**
     * Only edits the builder; the camera sees the change once startRepeatingRequest or toggleFlash
     * submits it.
     */
    private fun updateFlashMode() {
        try {
            // 根据闪光灯状态设置闪光灯控制
            if (flashOn) {
                requestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH) // 打开闪光灯
            } else {
                requestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF) // 关闭闪光灯
            }
        }catch (e:Exception){
            ToastUtil.showToast("系统异常")
            finish()
        }

    }

    /**
     * surfaceDestroyed may close the same objects too; both paths null the fields, so whichever
     * runs second finds nothing left to close. The ImageReader is kept until the next shot or
     * onDestroy.
     */
    override fun onStop() {
        super.onStop()
        cameraDevice?.close()
        cameraDevice = null
        captureSession?.close()
        captureSession = null
        requestBuilder = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last shot's reader is closed with the screen.
        if (::imageReader.isInitialized) imageReader.close()
    }

    private val cameraStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            startPreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            // Both disconnect and error close the device they were given, which may come before
            // onOpened set the field. The session is left for onStop or surfaceDestroyed to close.
            camera.close()
            cameraDevice = null
        }

        override fun onError(camera: CameraDevice, error: Int) {
            camera.close()
            cameraDevice = null
        }
    }

    /**
     * Starts the camera only when all three permissions are already granted. Otherwise the system
     * dialog's answer comes back through onRequestPermissionsResult.
     */
    private fun requestCameraPermission() {
        if (requestMissingPermissions(cameraPermissions, requestCodePermission)) {
            KLog.d("devuser", "requestPermission")
            setupCamera()

        }
    }


    /**
     * The permissions argument is used only for the check; the request always sends
     * cameraPermissions. Returns true only when nothing is missing, which includes an empty array.
     */
    private fun requestMissingPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        val permissionsToRequest = ArrayList<String>()  // 缺失的权限列表
        var allPermissionsGranted = true  // 标志位，表示所有权限是否已授予

        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this@ImgTranslateActivity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(permission)  // 添加缺失的权限
            }
        }

        // 如果有未授予的权限，则请求全部相机所需权限
        if (permissionsToRequest.size > 0) {
            ActivityCompat.requestPermissions(
                this@ImgTranslateActivity,
                cameraPermissions,
                requestCode
            )
            allPermissionsGranted = false
        }

        // 返回是否所有权限都已授予
        return allPermissionsGranted
    }

    /**
     * Only the camera answer at index 0 decides, so denied storage permissions do not stop
     * setupCamera here. openCamera checks the camera permission again before opening.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 权限请求完成后，检查结果
        if (requestCode == requestCodePermission) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 相机权限已被授予，可以打开相机
                    KLog.d("devuser", "onRequestPermissionsResult")
                    setupCamera()
                }
            }
        }
    }

    override fun hideLoading() {
    }

    override fun onStatusChanged(type: Int) {
    }

}
