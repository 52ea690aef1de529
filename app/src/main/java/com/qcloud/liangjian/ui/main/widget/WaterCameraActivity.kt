/*
 * A full-screen Camera2 screen that takes one photo, stamps it with an on-screen watermark layout
 * (name, date, a ticking clock and the address from an AMap location fix), saves it and opens a
 * result screen with the saved path. Each onResume starts a background HandlerThread and location.
 * Location needs the requested permissions, and the camera is opened and the clock started only
 * after a successful fix. openCamera prepares the ImageReader and preview size, opens the device
 * on childHandler, and stateCallback starts the preview session. The shutter sends a still capture
 * into the ImageReader, and onImageAvailable processes the JPEG off the main thread. onPause tears
 * down the camera, thread and clock, with a one-permit Semaphore pairing opens and closes.
 */
package com.qcloud.liangjian.ui.main.widget

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import android.media.MediaActionSound
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.listener.OnScreenOrientationChangeListener
import com.qcloud.liangjian.listener.TextureViewTouchEvent
import com.qcloud.liangjian.ui.main.viewmodel.impl.WaterCameraVMImpl
import com.qcloud.liangjian.utils.CameraUtil
import com.qcloud.liangjian.utils.LocationUtil
import com.qcloud.liangjian.utils.OrientationEventUtil
import com.qcloud.liangjian.utils.WaterMarkUtil
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.materialdesign.enums.DialogAction
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.utils.ButtonUtil
import com.qcloud.qclib.utils.DateUtil

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.android.synthetic.main.activity_watermark_camera.*

import timber.log.Timber

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Acts as its own ImageReader listener, so finished JPEGs arrive in onImageAvailable. It also
 * receives screen-orientation callbacks from OrientationEventUtil.
 */
class WaterCameraActivity : BaseActivity<WaterCameraVMImpl>(), ImageReader.OnImageAvailableListener,
    OnScreenOrientationChangeListener {

    /**
     * One permit, taken in openCamera and handed back by whichever stateCallback method fires, so
     * closeCamera blocks until a pending open has reported back.
     */
    private val mCameraOpenCloseLock = Semaphore(1)
    //照相机设备
    private var mCameraDevice: CameraDevice? = null
    //预览 会话
    private var mCameraCaptureSession: CameraCaptureSession? = null
    //照相机 拍摄请求
    private var mCaptureBuilder: CaptureRequest.Builder? = null
    //预览 请求
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    //预览尺寸
    private var mPreviewSize: Size? = null
    //预览数据接收
    private var mImageReader: ImageReader? = null

    /**
     * Created in every openCamera call on the main looper. The ImageReader listener is registered
     * on it, so onImageAvailable runs on the UI thread.
     */
    private var mainHandler: Handler? = null
    /**
     * Bound to childThread's looper. Camera state, session callbacks and capture requests run on
     * it. It is null before onResume and after onPause.
     */
    private var childHandler: Handler? = null
    //子线程
    private var childThread: HandlerThread? = null

    //0为后置摄像头，1为前置摄像头
    private var mCameraId: Int = 0
    //闪光灯状态
    private var flashState: String = "AUTO"
    //摄像头参数  如：是否支持闪光灯
    private var characteristics: CameraCharacteristics? = null

    //时间更新订阅
    private var mTimeThread: DisposableSubscriber<Long>? = null
    //拍摄声音
    private var mMediaActionSound: MediaActionSound? = null
    //方向改变监听类
    private var mOrientationEvent: OrientationEventUtil? = null
    //方向
    private var rotationAngle: Int = 0
    //高德相关
    private var mAMapLocationClient: AMapLocationClient? = null

    override fun initViewModel(): Class<WaterCameraVMImpl> {
        return WaterCameraVMImpl::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //设置全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.activity_watermark_camera

    /**
     * Starts on camera id 0, but the camera is not opened here; opening waits for a successful
     * location fix in getAmpLocation.
     */
    override fun initViewAndData() {
        mCameraId = 0
        initView()
        initShutter()
        initLocationView()
        mOrientationEvent = OrientationEventUtil(this, this)
    }

    /**
     * The background thread is rebuilt on each resume because onPause quits it. startLocation then
     * leads through permissions and a location fix before initCamera reopens the camera.
     */
    override fun onResume() {
        super.onResume()
        startBackgroundThread()
        mOrientationEvent?.enable()
        startLocation()
    }

    /*
     * 打开定位
     **/
    private fun startLocation() {
        // When location services are off, the camera is never opened. The location layout shows
        // its error state, whose retry calls startLocation again, and a dialog offers to open the
        // GPS settings.
        if (LocationUtil.isLocationEnabled(this)) {
            //开启定位
            requestLocationPermission()
        } else {
            layout_location.setErrorText(R.string.toast_location_failure)
            layout_location.showError()

            MaterialDialog.Builder(this)
                .title(R.string.tip_title)
                .titleColorRes(R.color.colorTitle)
                .content(R.string.tip_open_gps)
                .contentColorRes(R.color.colorSubTitle)
                .negativeText(R.string.btn_cancel)
                .positiveText(R.string.btn_set)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        LocationUtil.openGpsSettings(this@WaterCameraActivity)
                    }
                })
                .show()
        }
    }

    /**
     * If the TextureView's surface already exists, the camera opens at once with the view's size.
     * Otherwise a listener opens it when the surface becomes available and re-runs
     * configureTransform on size changes. Returning true from onSurfaceTextureDestroyed lets the
     * TextureView release the SurfaceTexture itself.
     */
    private fun initCamera() {
        if (sfv_camera.isAvailable) {
            openCamera(sfv_camera.width, sfv_camera.height)
        } else {
            sfv_camera.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    openCamera(width, height)
                }

                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    configureTransform(width, height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }
        }
    }

    /*
     * 初始化声音
     **/
    private fun initShutter() {
        // The shutter click is loaded up front so the play call in takePicture needs no loading at
        // capture time.
        mMediaActionSound = MediaActionSound()
        mMediaActionSound?.load(MediaActionSound.SHUTTER_CLICK)
    }

    private fun initView() {
        // NAME comes from the extra set in openActivity; a missing extra shows an empty name. The
        // date line joins the formatted day and the week text with a tab.
        val tempName = intent.getStringExtra("NAME") ?: ""
        val date = DateUtil.getCurrTime("yyyy-MM-dd") + "\t" + DateUtil.getCurrWeek()

        tv_name.text = tempName
        tv_date.text = date
        //闪光灯
        btn_flash.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Each tap moves the flash through AUTO, OFF, ON and back to AUTO; any unexpected
                // value resets to AUTO. The new state is then pushed into the preview request.
                flashState =
                    when (flashState) {
                        "AUTO" -> {
                            "OFF"
                        }
                        "OFF" -> {
                            "ON"
                        }
                        "ON" -> {
                            "AUTO"
                        }
                        else -> {
                            "AUTO"
                        }
                    }
                updateCameraFlashState()
            }
        })
        //前后摄像头切换
        iv_switch_camera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // reOpenCamera flips between ids 0 and 1 and reopens at the current view size.
                reOpenCamera(sfv_camera.width, sfv_camera.height)
            }
        })
        //取消
        btn_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        //拍照
        btn_take_picture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Taps that ButtonUtil.isFastClick reports as too quick are only logged, which
                // keeps rapid taps from queueing several captures.
                if (!ButtonUtil.isFastClick()) {
                    takePicture()
                } else {
                    Timber.e("点太快了")
                }
            }
        })
        //焦点变化时切换提示
        et_remark.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    et_remark.hint = ""
                } else {
                    et_remark.setHint(R.string.hint_input_remark)
                }
            }
        })

    }

    /*
     * 开启子线程 更新时间
     **/
    private fun startTimer() {
        // The timer does nothing while a live subscriber exists. A disposed one is replaced by a
        // new subscriber.
        if (mTimeThread != null) {
            if (!mTimeThread!!.isDisposed) {
                Timber.e("getCodeThread has init ")
                return
            }
        }
        // The start time is read once. Every later label is derived from this fixed string and the
        // interval's emission count, passed to DateUtil.addInteger as seconds, not from a fresh
        // clock read.
        val tempTime = DateUtil.getCurrTime("HH:mm:ss")
        tv_time.text = tempTime

        mTimeThread = object : DisposableSubscriber<Long>() {
            override fun onComplete() {
                stopTimer()
            }

            override fun onNext(aLong: Long?) {
                aLong?.let {
                    tv_time.text =
                        DateUtil.addInteger(
                            tempTime,
                            "HH:mm:ss",
                            Calendar.SECOND,
                            aLong.toInt()
                        )
                }
            }

            override fun onError(t: Throwable) {
            }

        }
        // Flowable.interval emits 0, 1, 2 and so on, the first after one second. observeOn moves
        // each emission to the main thread so tv_time can be written.
        Flowable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mTimeThread!!)
    }

    /*
     * stop子线程
     **/
    private fun stopTimer() {
        // Safe to call repeatedly: it returns when the clock was never started or is already
        // disposed.
        if (mTimeThread == null || mTimeThread!!.isDisposed)
            return

        mTimeThread!!.dispose()
    }

    /*
     * 启动子线程
     **/
    private fun startBackgroundThread() {
        // A fresh HandlerThread is created on each resume, since a quit thread cannot be
        // restarted.
        childThread = HandlerThread("CameraBackground")
        childThread?.start()
        childHandler = Handler(childThread?.looper)
    }

    /*
     * 停止子线程
     **/
    private fun stopBackgroundThread() {
        // quitSafely lets queued messages finish, and join waits for the thread to end. If join is
        // interrupted, the thread and handler references are kept.
        childThread?.quitSafely()
        try {
            childThread?.join()
            childThread = null
            childHandler = null
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /*
     * 打开摄像头
     **/
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        // mainHandler must exist before setUpCameraOutputs, which registers the image listener on
        // it. Device state callbacks are delivered on childHandler.
        mainHandler = Handler(mainLooper)
        // setUpCameraOutputs must run before configureTransform, because configureTransform
        // returns early until mPreviewSize is set. The lock is taken just before
        // manager.openCamera and is released by stateCallback, or here if the open throws
        // CameraAccessException. The camera id passed is the string form of mCameraId, "0" or "1".
        try {
            setUpCameraOutputs(width, height)
            configureTransform(width, height)
            val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
            mCameraOpenCloseLock.acquire()
            manager.openCamera(mCameraId.toString(), stateCallback, childHandler)
        } catch (e: CameraAccessException) {
            mCameraOpenCloseLock.release()
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /*
     * 矫正预览方向
     **/
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        // Nothing is transformed until a preview size has been chosen.
        mPreviewSize ?: return

        //获取屏幕方向
        var rotation = windowManager.defaultDisplay.rotation

        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // The buffer rectangle uses the preview height as its width and the preview width as its
        // height, matching how the sensor buffer is laid out against the view.
        val bufferRect = RectF(0f, 0f, mPreviewSize!!.height.toFloat(), mPreviewSize!!.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()

        // For ROTATION_90 and ROTATION_270 the buffer is mapped onto the view, scaled to cover it,
        // and turned by 90*(rotation-2): -90 for ROTATION_90 and +90 for ROTATION_270.
        // For example, a 1920x1080 view with a 1920x1080 preview gives scale max(1080/1080,
        // 1920/1920) = 1.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(
                viewHeight.toFloat() / mPreviewSize!!.height,
                viewWidth.toFloat() / mPreviewSize!!.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            // For ROTATION_0 the matrix stays identity, so setTransform also clears any earlier
            // rotation or scale.
            matrix.postRotate(180f, centerX, centerY)
        }
        sfv_camera.setTransform(matrix)
    }

    /**
     * Stores the chosen camera's characteristics in the field, which the touch handler later uses.
     * If there is no stream configuration map, the method returns and leaves the old reader and
     * preview size as they were.
     */
    private fun setUpCameraOutputs(width: Int, height: Int) {
        var manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        characteristics = manager.getCameraCharacteristics(mCameraId.toString())

        characteristics?.let { characteristics ->
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: return
            //获取最大的拍照尺寸
            val largest =
                Collections.max(map.getOutputSizes(ImageFormat.JPEG).toList(), CameraUtil.CompareSizesByArea())
            // The previous reader is closed before a new one replaces it. The new reader uses the
            // largest JPEG size by area and holds one image at a time, which is why
            // onImageAvailable closes each image right after copying it.
            mImageReader?.close()
            mImageReader = ImageReader.newInstance(largest.width, largest.height, ImageFormat.JPEG, 1)
            mImageReader?.setOnImageAvailableListener(this, mainHandler)
            //获取屏幕显示的方向
            val displayRotation = windowManager.defaultDisplay.rotation
            // The view size is swapped when the sensor and display orientations differ by 90
            // degrees. For example, a back sensor at 90 with ROTATION_0 and a 1080x1920 view gives
            // a rotated target of 1920x1080.
            var swappedDimensions = false
            //获取摄像头角度
            val mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
            when (displayRotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> {
                    if (mSensorOrientation == 90 || mSensorOrientation == 270) {
                        swappedDimensions = true
                    }
                }
                Surface.ROTATION_90, Surface.ROTATION_270 -> {
                    if (mSensorOrientation == 0 || mSensorOrientation == 180) {
                        swappedDimensions = true
                    }
                }
                else -> {
                }
            }
            //设置预览尺寸
            val displaySize = Point()
            windowManager.defaultDisplay.getSize(displaySize)
            var rotatedPreviewWidth = width
            var rotatedPreviewHeight = height
            var maxPreviewWidth = displaySize.x
            var maxPreviewHeight = displaySize.y

            if (swappedDimensions) {
                rotatedPreviewWidth = height
                rotatedPreviewHeight = width
                maxPreviewWidth = displaySize.y
                maxPreviewHeight = displaySize.x
            }
            //设定最大预览的高宽
            if (maxPreviewWidth > MAX_PREVIEW_WIDTH) maxPreviewWidth =
                MAX_PREVIEW_WIDTH
            if (maxPreviewHeight > MAX_PREVIEW_HEIGHT) maxPreviewHeight =
                MAX_PREVIEW_HEIGHT

            // CameraUtil.chooseOptimalSize receives the SurfaceTexture output sizes, the rotated
            // target size, the capped bounds and the largest JPEG size.
            val availableSizes = map.getOutputSizes(SurfaceTexture::class.java)
            //获取最佳预览尺寸
            mPreviewSize = CameraUtil.chooseOptimalSize(
                availableSizes,
                rotatedPreviewWidth,
                rotatedPreviewHeight,
                maxPreviewWidth,
                maxPreviewHeight,
                largest
            )
        }
    }


    /**
     * Every branch returns the open/close permit. Only onOpened keeps the device and starts a
     * preview; on disconnect or error the device is closed and no preview follows.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            mCameraOpenCloseLock.release()
            mCameraDevice = camera
            takePreview()
        }

        override fun onDisconnected(camera: CameraDevice) {
            mCameraOpenCloseLock.release()
            camera.close()
        }

        override fun onError(camera: CameraDevice, error: Int) {
            mCameraOpenCloseLock.release()
            camera.close()
        }

    }

    /**
     * The session is created with both the preview surface and the ImageReader surface. This lets
     * takePicture send still captures to the reader without reconfiguring, while the repeating
     * preview request targets only the TextureView. A null preview size sets a 0x0 buffer size.
     */
    private fun takePreview() {
        try {
            var surfaceTexture = sfv_camera?.surfaceTexture
            surfaceTexture?.setDefaultBufferSize(mPreviewSize?.width ?: 0, mPreviewSize?.height ?: 0)
            var previewSurface = Surface(surfaceTexture)

            mCameraDevice?.let { device ->
                //创建预览请求
                previewRequestBuilder = mCameraDevice?.createCaptureRequest(
                    CameraDevice.TEMPLATE_PREVIEW
                )

                previewRequestBuilder?.addTarget(previewSurface)
                //创建摄像头捕获Session
                device.createCaptureSession(
                    listOf(previewSurface, mImageReader?.surface),
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            showToast("配置失败")
                        }

                        override fun onConfigured(session: CameraCaptureSession) {
                            // If no device is held when configuration finishes, the session is
                            // left unused.
                            mCameraDevice ?: return
                            mCameraCaptureSession = session
                            // The touch handler receives the current builder, session and handler,
                            // so it is rebuilt on every new session.
                            sfv_camera.setOnTouchListener(
                                TextureViewTouchEvent(
                                    characteristics, sfv_camera, previewRequestBuilder, mCameraCaptureSession, childHandler
                                )
                            )
                            try {
                                //设置连续对焦并开始预览
                                previewRequestBuilder?.set(
                                    CaptureRequest.CONTROL_MODE,
                                    CameraMetadata.CONTROL_MODE_AUTO
                                )
                                previewRequestBuilder?.set(
                                    CaptureRequest.CONTROL_AF_MODE,
                                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                                )
                                // The exposure mode follows flashState, so a flash choice made
                                // before or during a camera switch is kept when a new session
                                // starts.
                                previewRequestBuilder?.set(
                                    CaptureRequest.CONTROL_AE_MODE,
                                    when (flashState) {
                                        "AUTO" -> CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                                        "ON" -> CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                                        else -> CameraMetadata.CONTROL_AE_MODE_ON
                                    }
                                )
                                previewRequestBuilder?.set(
                                    CaptureRequest.CONTROL_AWB_MODE,
                                    CaptureRequest.CONTROL_AWB_MODE_AUTO
                                )
                                previewRequestBuilder?.build()?.let { request ->
                                    mCameraCaptureSession?.setRepeatingRequest(request, null, childHandler)
                                }
                            } catch (e: CameraAccessException) {
                                e.printStackTrace()
                            } catch (e: IllegalStateException) {
                                e.printStackTrace()
                                mCameraDevice?.close()
                                // An IllegalStateException while starting the repeating request
                                // closes the device and runs the whole open sequence again at the
                                // current view size.
                                openCamera(sfv_camera.width, sfv_camera.height)
                            }
                        }
                    }, childHandler
                )
            }
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }

    /*
     * 拍照
     **/
    private fun takePicture() {
        // No capture is attempted until a device has been opened.
        mCameraDevice ?: return

        try {
            // Each shot uses a new still-capture request that targets only the ImageReader
            // surface.
            mCaptureBuilder = mCameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
            mImageReader?.let { reader ->
                mCaptureBuilder?.addTarget(reader.surface)
            }
            mCaptureBuilder?.set(
                CaptureRequest.CONTROL_MODE,
                CameraMetadata.CONTROL_MODE_AUTO
            )
            mCaptureBuilder?.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            )
            //沿用当前预览的AE模式
            mCaptureBuilder?.set(
                CaptureRequest.CONTROL_AE_MODE,
                previewRequestBuilder?.get(CaptureRequest.CONTROL_AE_MODE)
            )
            // The orientation at the moment of the shot is saved here; onImageAvailable uses it to
            // rotate the final bitmap and to choose the front-camera handling.
            rotationAngle = mOrientationEvent?.ratotion ?: 0
            mCaptureBuilder?.set(CaptureRequest.JPEG_ORIENTATION, CameraUtil.getPreviewDegree(this))

            mCaptureBuilder?.build()?.let { request ->
                mCameraCaptureSession?.capture(request, null, childHandler)
            }

            // The sound plays as soon as the capture is submitted, not when the image arrives.
            mMediaActionSound?.play(MediaActionSound.SHUTTER_CLICK)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * Taking the lock first makes closing wait for an open still in progress. The permit is always
     * returned in finally. The fields keep their references after closing.
     */
    private fun closeCamera() {
        try {
            mCameraOpenCloseLock.acquire()
            mCameraCaptureSession?.close()
            mCameraDevice?.close()
            mImageReader?.close()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            mCameraOpenCloseLock.release()
        }
    }

    /**
     * Resubmits the preview builder's current settings as the repeating request; before any
     * preview exists it returns at once.
     */
    private fun updatePreview() {
        previewRequestBuilder ?: return

        try {
            mCameraCaptureSession?.setRepeatingRequest(previewRequestBuilder!!.build(), null, childHandler)

        } catch (e: CameraAccessException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * 更新闪光灯状态
     **/
    private fun updateCameraFlashState() {
        // Without a preview builder, only the label changes. flashState is still remembered and
        // applied when takePreview builds the next request.
        when (flashState) {
            "AUTO" -> {
                previewRequestBuilder?.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                )
                btn_flash?.text = "自动"
            }
            "ON" -> {
                previewRequestBuilder?.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
                )
                btn_flash?.text = "打开"
            }
            "OFF" -> {
                // FLASH_MODE stays OFF in the builder after leaving this state. In the AUTO and ON
                // states the flash-capable exposure modes drive the flash.
                previewRequestBuilder?.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
                previewRequestBuilder?.set(
                    CaptureRequest.CONTROL_AE_MODE,
                    CameraMetadata.CONTROL_AE_MODE_ON
                )
                btn_flash?.text = "关闭"
            }
        }
        updatePreview()
    }

    /**
     * The session and device are closed without taking the lock. openCamera then rebuilds the
     * outputs and preview size for the other camera id.
     */
    private fun reOpenCamera(viewWidth: Int, viewHeight: Int) {
        mCameraId =
            if (mCameraId == 0) 1 else 0
        mCameraCaptureSession?.close()
        mCameraDevice?.close()
        openCamera(viewWidth, viewHeight)
    }

    private fun showError(message: String) {
        MaterialDialog.Builder(this)
            .titleColorRes(R.color.colorTitle)
            .contentColorRes(R.color.colorSubTitle)
            .title(R.string.tip_title)
            .content(message)
            .positiveText(R.string.btn_i_know)
            .show()

    }

    /**
     * Runs on the main thread because the listener was registered on mainHandler. The device is
     * closed first, so the preview stops after one shot; it is reopened only by initCamera in the
     * error path or by a later resume with a successful fix.
     */
    override fun onImageAvailable(reader: ImageReader?) {
        mCameraDevice?.close()
        reader ?: return

        // The JPEG bytes are copied out and the image closed at once, which frees the reader's
        // single slot.
        val image = reader.acquireNextImage()
        val buffer = image.planes[0].buffer
        //byte缓冲区
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
        image.close()

        // The old drawing cache is destroyed so the snapshot reflects the current name, time,
        // address and remark. The snapshot is taken on the main thread, before the background work
        // starts.
        layout_water_mark.destroyDrawingCache()

        //缓存水印根布局
        layout_water_mark.isDrawingCacheEnabled = true
        layout_water_mark.buildDrawingCache()
        val waterMarkView = layout_water_mark.drawingCache

        startLoadingDialog("正在处理...")

        // Runs on a new thread. The decoded photo is rotated according to the camera and the
        // orientation, sized through applyMemory, merged with the watermark snapshot and rotated
        // by rotationAngle. A null result at either stage turns into an error with its own
        // message.
        Observable.create<Bitmap> {
            val imageOrientation = CameraUtil.getPictureDegree(bytes)
            Timber.e("imageOrientation ==> $imageOrientation")

            var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

            var rotationBitmap: Bitmap? = null

            // For the front camera, only orientations 0 and 180 go through the front rotation
            // helper; for 90 and 270 the decoded bitmap is used as is. The back camera is rotated
            // by the degree CameraUtil reads from the JPEG bytes.
            if (mCameraId == 1) {
                if (rotationAngle == 0 || rotationAngle == 180) {
                    rotationBitmap =
                        WaterMarkUtil.rotationFaceCameraBitmapByFront(bitmap, rotationAngle)
                } else {
                    rotationBitmap = bitmap
                }
            } else {
                rotationBitmap = WaterMarkUtil.rotationFaceCameraBitmap(bitmap, imageOrientation)
            }

            val compressBitmap: Bitmap? =
                if (rotationBitmap == null || rotationBitmap.isRecycled) {
                    WaterMarkUtil.applyMemory(bitmap)
                } else {
                    WaterMarkUtil.applyMemory(rotationBitmap)
                }

            var newBitmap: Bitmap? = null
            // When applyMemory returns null, the decoded bitmap is recycled and the rotated one is
            // merged with no third argument. Otherwise the rotated bitmap, or the decoded one if
            // none is usable, is merged with the applyMemory result.
            if (compressBitmap == null) {
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                System.gc()

                if (rotationBitmap != null && !rotationBitmap.isRecycled) {
                    newBitmap = WaterMarkUtil.mergeWaterMarkBitmap(rotationBitmap!!, waterMarkView, null)
                }
            } else {
                if (rotationBitmap == null || rotationBitmap.isRecycled) {
                    newBitmap = WaterMarkUtil.mergeWaterMarkBitmap(bitmap, waterMarkView, compressBitmap)
                } else {
                    newBitmap = WaterMarkUtil.mergeWaterMarkBitmap(rotationBitmap, waterMarkView, compressBitmap)
                }

            }

            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }

            if (newBitmap == null) {
                it.onError(Exception("手机内存不足，请释放后再拍照"))
            } else {
                var rotation = WaterMarkUtil.rotationBitmap(newBitmap, rotationAngle)
                if (!newBitmap.isRecycled) {
                    newBitmap.recycle()
                }
                Timber.e("rotation = " + rotation)
                if (rotation == null) {
                    it.onError(Exception("拍照失败"))
                } else {
                    it.onNext(rotation)
                    it.onComplete()
                }
            }

        }.flatMap {
            val date = Date()
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val imageName = "${sdf.format(date)}.png"

            WaterMarkUtil.saveBitmap(it!!, imageName)
        }.subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<String> {
                override fun onComplete() {
                    stopLoadingDialog()
                }

                override fun onSubscribe(d: Disposable) {
                }

                // The saved path is registered with the system gallery and then opened in the
                // result screen.
                override fun onNext(t: String) {
                    WaterMarkUtil.updataSystemGallery(this@WaterCameraActivity, t)
                    WaterCameraResultActivity.openActivity(this@WaterCameraActivity, t)
                }

                // On failure the loading dialog is dismissed, the camera is reopened through
                // initCamera and the message is shown, with a fallback text when the error has
                // none.
                override fun onError(e: Throwable) {
                    stopLoadingDialog()
                    Timber.e("error: ${e.message}")
                    initCamera()
                    showError(e.message ?: "拍照失败")
                }

            })
    }

    /*
     * 初始化各个布局位置信息视图
     **/
    private fun initLocationView() {
        //位置信息弹框
        layout_location.setRetryListener(object : View.OnClickListener {
            // A retry runs the whole location check, permission request and fix sequence again.
            override fun onClick(view: View?) {
                startLocation()
            }
        })
    }

    /*
     * 请求定位、相机等权限
     **/
    private fun requestLocationPermission() {
        // Camera and storage permissions are requested here together with location. This is the
        // only route to opening the camera, so a refusal or an error closes the screen.
        layout_location.showLoading()
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        PermissionsManager(this)
            .requestArray(permissions)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    if (t as Boolean) getAmpLocation()
                    else {
                        showToast(getString(R.string.toast_permission_refuse))
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    showToast(getString(R.string.toast_permission_refuse))
                    finish()
                }

            })
    }

    /**
     * Any earlier client is stopped and destroyed before a new one is made, so only one client
     * exists. The option requests a single fix.
     */
    private fun getAmpLocation() {

        //初始化AMapLocationClientOption对象
        val mAMapLocationOption = AMapLocationClientOption()
        //如果设置true，单次定位;如果设置false，定位连续，且间隔两秒
        mAMapLocationOption.isOnceLocation = true

        //初始化定位
        stopLocationClient()
        mAMapLocationClient = AMapLocationClient(this)
        //设置定位参数
        mAMapLocationClient?.setLocationOption(mAMapLocationOption)

        mAMapLocationClient?.startLocation()

        mAMapLocationClient?.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(amapLocation: AMapLocation?) {
                // Only error code 0 counts as success. It shows the address, opens the camera and
                // starts the clock; any other result shows the retryable error state and the
                // camera stays closed.
                if (amapLocation != null && amapLocation.errorCode == 0) {
                    layout_location.showContent()
                    //定位成功回调信息，设置相关消息
                    tv_address.text = (amapLocation.address)
                    initCamera()
                    startTimer()

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    layout_location.setErrorText(R.string.toast_location_failure)
                    layout_location.showError()
                    Timber.e("location error: ${amapLocation?.errorCode}errInfo: ${amapLocation?.errorInfo}")
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data, or one that is not RESULT_OK, is ignored. For request
        // CHECK_WATER_PICTURE the data is passed back as this activity's own result.
        if (data == null) return
        if (resultCode != Activity.RESULT_OK) return

        // Only this request code is forwarded. The result screen's data becomes this screen's
        // result for the caller of openActivity, and this screen then closes.
        if (requestCode == WaterCameraResultActivity.CHECK_WATER_PICTURE) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun screenOrientationChange(rotation: Int, last: Int) {

    }

    /**
     * The camera is closed before its HandlerThread stops, since the device and session callbacks
     * run on childHandler.
     */
    override fun onPause() {
        closeCamera()
        stopBackgroundThread()
        stopTimer()
        mOrientationEvent?.disable()
        super.onPause()
    }

    /**
     * Location is released in onStop, not in onPause.
     */
    override fun onStop() {
        super.onStop()
        stopLocationClient()
    }

    /** Stops, destroys and forgets the location client, if there is one. */
    private fun stopLocationClient() {
        mAMapLocationClient?.run {
            stopLocation()
            //销毁定位客户端。
            onDestroy()
        }
        mAMapLocationClient = null
    }

    /**
     * MAX_PREVIEW_WIDTH and MAX_PREVIEW_HEIGHT cap the bounds passed to chooseOptimalSize in
     * setUpCameraOutputs.
     */
    companion object {
        private val MAX_PREVIEW_WIDTH = 1920
        private val MAX_PREVIEW_HEIGHT = 1080

        /**
         * Starts this screen for a result with the caller's request code. The name goes in the
         * NAME extra that initView reads, and the result comes back from onActivityResult.
         */
        fun openActivity(activity: Activity, name: String?, code: Int) {
            val intent = Intent(activity, WaterCameraActivity::class.java)

            intent.putExtra("NAME", name)
            activity.startActivityForResult(intent, code)
        }
    }
}
