/*
 * Callback reporting a new screen rotation along with the previous one.
 */
package com.qcloud.liangjian.listener

interface OnScreenOrientationChangeListener {
    fun screenOrientationChange(rotation: Int, last: Int)
}
