package com.qcloud.liangjian.utils

import android.content.Context
import android.provider.MediaStore
import com.qcloud.liangjian.beans.VideoBean

/**
 * Media on the device.
 */
object MediaUtil {

    /**
     * The device's videos from MediaStore, newest first: path, title, duration (ms), size (bytes),
     * and both shown as text.
     */
    fun getLocalVideos(context: Context): List<VideoBean> {
        val list = ArrayList<VideoBean>()
        val projection = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
        )
        context.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val bean = VideoBean()
                bean.path = cursor.getString(0)
                bean.title = cursor.getString(1)
                bean.duration = cursor.getLong(2)
                bean.size = cursor.getLong(3)
                list.add(bean)
            }
        }
        return list
    }
}
