/*
 * Turns a touch on the camera preview into a tap-to-focus request for a Camera2 session. On each
 * ACTION_DOWN it scales the touch point from TextureView pixels to the sensor active array and
 * builds a 200x200 autofocus region. It writes the cancel trigger, the region and the start
 * trigger into the shared preview builder and sends the result as one capture. It then resets the
 * trigger to idle and restarts the repeating preview from the same builder, so the region stays in
 * later preview frames.
 */
package com.qcloud.liangjian.listener

import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.os.Handler
import android.view.MotionEvent
import android.view.TextureView
import android.view.View

import timber.log.Timber

/**
 * TextureView手动触摸对焦
 */
class TextureViewTouchEvent(
    private val mCameraCharacteristics: CameraCharacteristics?,
    private val mTextureView: TextureView,
    private val mPreviewBuilder: CaptureRequest.Builder?,
    private val mCameraCaptureSession: CameraCaptureSession?,
    private val mHandler: Handler?
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            if (mCameraCharacteristics == null) {
                // Without characteristics the touch cannot be mapped to the sensor, but it is
                // still consumed.
                return true
            }
            val sensorArraySize =
                mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)
            // If the active array size is missing, right and bottom stay 0, so both centres are 0
            // and clamping yields the region (0, 0, 200, 200).
            var sensorArraySizeRight = 0
            var sensorArraySizeBottom = 0
            if (sensorArraySize != null) {
                sensorArraySizeRight = sensorArraySize.right
                sensorArraySizeBottom = sensorArraySize.bottom
            }
            //获取屏幕的宽高
            val sizeX: Int = mTextureView.width //预览屏宽
            val sizeY: Int = mTextureView.height //预览屏高
            val x = event.x.toInt() //获取手指触摸处的X坐标
            val y = event.y.toInt() //获取手指触摸处的Y坐标

            //追踪图像的区域大小，根据手机可根据情况修改,此处大小为200px*200px
            val touchWidth = 200
            // These two values only offset the centre; the clamp bound and the region size below
            // use 200 directly.
            val touchHeight = 200
            // Maps view pixels to sensor pixels with integer division; the view must be laid out,
            // because a width or height of 0 throws ArithmeticException. Example: x=540,
            // right=4000, sizeX=1080 gives 2160000/1080 = 2000.
            val centreX = x * sensorArraySizeRight / sizeX //处理后中心X坐标
            val centreY = y * sensorArraySizeBottom / sizeY //处理后中心Y坐标

            //依据中心点及区域大小确定追踪图像的左、右、上、下坐标范围
            var focusLeft = centreX - touchWidth / 2
            var focusTop = centreY - touchHeight / 2
            // Only left and top are clamped, so that the region stays inside the sensor array;
            // right and bottom are always left+200 and top+200.
            focusLeft = clamp(focusLeft, 0, sensorArraySizeRight - 200)
            focusTop = clamp(focusTop, 0, sensorArraySizeBottom - 200)
            val focusRight = focusLeft + 200
            val focusBottom = focusTop + 200
            Timber.i("focusLeft--->$focusLeft, focusTop--->$focusTop, focusRight--->$focusRight, focusBottom--->$focusBottom")
            // The rectangle is wrapped below in a MeteringRectangle with weight 500, within the 0
            // to 1000 range that Camera2 accepts.
            val zoneRect = Rect(focusLeft, focusTop, focusRight, focusBottom)
            //获取触摸测光区域
            val regions = arrayOf(
                MeteringRectangle(
                    zoneRect,
                    500
                )
            )
            //先取消当前对焦，再设定区域并重新触发对焦
            mPreviewBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
            )
            //设定测光区域
            mPreviewBuilder?.set(
                CaptureRequest.CONTROL_AF_REGIONS,
                regions
            )
            mPreviewBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_START
            )
            // The trigger is sent in a single capture; the repeating request then keeps the region
            // with the trigger idle.
            try {
                // No capture callback is passed, so the focus result is never observed; any
                // exception, such as one from a closed session, is printed and the method goes on.
                mPreviewBuilder?.let { mCameraCaptureSession?.capture(it.build(), null, mHandler) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mPreviewBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_IDLE
            )
            updatePreview()
        }
        // Returns true for every event, so the view consumes the whole gesture; move and up events
        // are ignored.
        return true
    }

    /**
     * 摄像头开始预览
     */
    private fun updatePreview() {
        mPreviewBuilder?.let {
            try {
                // Replaces the session's current repeating request with one built from the changed
                // builder; nothing happens when the builder or the session is null.
                mCameraCaptureSession?.setRepeatingRequest(
                    mPreviewBuilder.build(),
                    null,
                    mHandler
                )
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 确定追踪图像区域范围
     */
    private fun clamp(x: Int, min: Int, max: Int): Int {
        // The min test comes first, so when max is below min the result can fall below min: min=0,
        // max=-200 and x=50 return -200.
        var x = x
        if (x < min) {
            x = min
        } else if (x > max) {
            x = max
        }
        return x
    }
}
