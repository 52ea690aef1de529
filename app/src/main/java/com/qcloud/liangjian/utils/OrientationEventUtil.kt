/*
 * Turns the sensor's degree readings into four rotation steps. It calls the listener only when the
 * step changes, passing the new value first and then the previous one.
 */
package com.qcloud.liangjian.utils

import android.content.Context
import android.view.OrientationEventListener
import com.qcloud.liangjian.listener.OnScreenOrientationChangeListener

/**
 * Follows the device's orientation and reports each change of its rotation (0, 90, 180 or 270).
 */
class OrientationEventUtil(context: Context, private val listener: OnScreenOrientationChangeListener) :
    OrientationEventListener(context) {

    /**
     * The current rotation.
     */
    var ratotion = 0
        private set

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        // Adding 45 rounds to the nearest quarter turn, and % 4 folds 360 back to 0. For example,
        // 350 gives 395 / 90 = 4, which becomes 0; 44 gives 0; 45 gives 90.
        val rotation = (orientation + 45) / 90 % 4 * 90
        if (rotation != ratotion) {
            val last = ratotion
            ratotion = rotation
            listener.screenOrientationChange(rotation, last)
        }
    }
}
