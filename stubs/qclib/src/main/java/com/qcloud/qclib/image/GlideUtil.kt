// Stand-in for com.qcloud.qclib.image.GlideUtil: loads http URLs, local images and video frames into ImageViews off the main thread.
package com.qcloud.qclib.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.LruCache
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

object GlideUtil {
    private const val MAX_SIDE = 1024
    private val executor = Executors.newFixedThreadPool(3)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }
    /** The source each view is waiting for, so a recycled view shows only its latest request. */
    private val pending = WeakHashMap<ImageView, String>()

    fun loadImage(context: Context?, imageView: ImageView?, url: String?, defaultImg: Int) =
        load(imageView, url, defaultImg, 0)

    /** A local path; a video gives its first frame. */
    fun loadImageForFile(context: Context?, imageView: ImageView?, path: String?, defaultImg: Int) =
        load(imageView, path, defaultImg, 0)

    /** radius in dp. */
    fun loadRoundedImage(context: Context?, imageView: ImageView?, url: String?, errorImg: Int, radius: Int) =
        load(imageView, url, errorImg, radius)

    private fun load(view: ImageView?, source: String?, placeholder: Int, radius: Int) {
        view ?: return
        if (source.isNullOrBlank()) {
            pending.remove(view)
            if (placeholder != 0) view.setImageResource(placeholder)
            return
        }
        cache.get(source)?.let {
            pending.remove(view)
            view.setImageDrawable(drawable(view, it, radius))
            return
        }
        if (placeholder != 0) view.setImageResource(placeholder)
        pending[view] = source
        executor.execute {
            val bitmap = try { decode(source) } catch (e: Exception) { null }
            if (bitmap != null) cache.put(source, bitmap)
            mainHandler.post {
                if (pending[view] == source) {
                    pending.remove(view)
                    if (bitmap != null) view.setImageDrawable(drawable(view, bitmap, radius))
                }
            }
        }
    }

    private fun drawable(view: ImageView, bitmap: Bitmap, radius: Int): Drawable {
        if (radius <= 0) return BitmapDrawable(view.resources, bitmap)
        return RoundedBitmapDrawableFactory.create(view.resources, bitmap).apply {
            cornerRadius = radius * view.resources.displayMetrics.density
        }
    }

    private fun decode(source: String): Bitmap? {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            val connection = URL(source).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                val bytes = connection.inputStream.use { it.readBytes() }
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                options.inSampleSize = sampleSize(options)
                options.inJustDecodeBounds = false
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            } finally {
                connection.disconnect()
            }
        }
        val path = source.removePrefix("file://")
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0) {
            @Suppress("DEPRECATION")
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
        }
        options.inSampleSize = sampleSize(options)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    private fun sampleSize(options: BitmapFactory.Options): Int {
        var size = 1
        while (options.outWidth / size > MAX_SIDE || options.outHeight / size > MAX_SIDE) size *= 2
        return size
    }
}
