package com.qcloud.liangjian.utils

import android.app.Activity
import android.util.Size
import android.view.Surface
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.util.Collections

/**
 * Camera2 helpers: size choice for the preview and the rotation of a taken picture.
 */
object CameraUtil {

    /**
     * Orders sizes by their area.
     */
    class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    /**
     * The smallest size with the aspect ratio of [aspectRatio] that covers the view and fits the
     * maximum; else the largest such size below the view; else the first choice.
     */
    fun chooseOptimalSize(
        choices: Array<Size>,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size {
        val bigEnough = ArrayList<Size>()
        val notBigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.width <= maxWidth && option.height <= maxHeight &&
                option.height * aspectRatio.width == option.width * aspectRatio.height
            ) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }
        return when {
            bigEnough.isNotEmpty() -> Collections.min(bigEnough, CompareSizesByArea())
            notBigEnough.isNotEmpty() -> Collections.max(notBigEnough, CompareSizesByArea())
            else -> choices[0]
        }
    }

    /**
     * JPEG orientation for the back camera (sensor at 90 degrees) at the current display rotation.
     */
    fun getPreviewDegree(activity: Activity): Int {
        return when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 90
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 270
            Surface.ROTATION_270 -> 180
            else -> 0
        }
    }

    /**
     * Rotation in degrees recorded in the JPEG's EXIF orientation; 0 when there is none.
     */
    fun getPictureDegree(data: ByteArray): Int {
        return ExifInterface(ByteArrayInputStream(data)).rotationDegrees
    }
}
