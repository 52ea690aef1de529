/*
 * Positions watermark overlay layouts for a device orientation, rotates camera bitmaps, draws a
 * watermark bitmap over a photo, saves the result as a JPEG and asks the media scanner to index
 * it. These steps can chain: rotate the captured frame, allocate a target with applyMemory, merge
 * the overlay into it with mergeWaterMarkBitmap, subscribe to saveBitmap, then pass the emitted
 * path to updataSystemGallery. Several methods recycle bitmaps they receive: merge recycles both
 * sources, the save stream recycles after writing, and rotateBitmapByDegree recycles the original
 * when it makes a new one. Callers must not reuse those bitmaps afterward.
 */
package com.qcloud.liangjian.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.qcloud.qclib.utils.OSUtil

import io.reactivex.Observable

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import timber.log.Timber

object WaterMarkUtil {

    /**
     * 按方向旋转view
     */
    fun rotationWaterMark(
        groupLayout: ConstraintLayout,
        topMarkLayout: ConstraintLayout,
        downMarkLayout: ConstraintLayout,
        angle: Int,
        margin: Int
    ) {
        // Only 0, 90, 180 and 270 are handled, and any other angle leaves both layouts where they
        // are. In each case the top mark goes near one corner and the down mark near the
        // diagonally opposite corner, each inset by margin.
        when (angle) {
            0
            -> {
                topMarkLayout.rotation = 0f
                topMarkLayout.x = margin.toFloat()
                topMarkLayout.y = margin.toFloat()

                // Example: a 1000×600 group with a 200×50 down layout and margin 10 puts the down
                // layout at x = 790, y = 540, inset from the bottom-right corner.
                val downY = groupLayout.height - downMarkLayout.height - margin
                val downX = groupLayout.width - downMarkLayout.width - margin

                downMarkLayout.rotation = 0f
                downMarkLayout.x = downX.toFloat()
                downMarkLayout.y = downY.toFloat()
            }
            90
            -> {
                val topY = groupLayout.height - margin
                topMarkLayout.rotation = -90f
                topMarkLayout.x = margin.toFloat()
                topMarkLayout.y = topY.toFloat()

                // Once turned by -90 degrees, the down layout's height runs horizontally and its
                // width vertically, so the two are swapped here. With the sizes above, x = 1000 -
                // 50 - 10 = 940 and y = 200 + 10 = 210.
                val downX =
                    groupLayout.width - downMarkLayout.height - margin
                val downY: Int = downMarkLayout.width + margin

                downMarkLayout.rotation = -90f
                downMarkLayout.x = downX.toFloat()
                downMarkLayout.y = downY.toFloat()
            }
            180
            -> {
                val topY = groupLayout.height - margin
                topMarkLayout.x = (groupLayout.width - margin).toFloat()
                topMarkLayout.y = topY.toFloat()
                topMarkLayout.rotation = 180f

                val downY: Int = downMarkLayout.height + margin
                val downX = downMarkLayout.width + margin

                downMarkLayout.rotation = 180f
                downMarkLayout.x = downX.toFloat()
                downMarkLayout.y = downY.toFloat()
            }
            270
            -> {
                // This mirrors the 90 case with a +90 turn: the top mark goes near the top-right
                // corner and the down mark near the bottom-left, again with width and height
                // swapped.
                val topX = groupLayout.width - margin
                topMarkLayout.rotation = 90f
                topMarkLayout.x = topX.toFloat()
                topMarkLayout.y = margin.toFloat()

                val downX: Int = downMarkLayout.height + margin
                val downY = (groupLayout.height - downMarkLayout.width - margin)

                downMarkLayout.rotation = 90f
                downMarkLayout.x = downX.toFloat()
                downMarkLayout.y = downY.toFloat()
            }

        }

    }

    /**
     * 图片参考尺寸计算Bitmap
     */
    fun applyMemory(backBitmap: Bitmap?): Bitmap? {
        // Returns a blank ARGB_8888 bitmap with backBitmap's size, copying no pixels. It returns
        // null for a missing or recycled source, or when allocation runs out of memory, which is
        // caught and logged rather than thrown.
        var returnBitmap: Bitmap? = null
        if (null == backBitmap || backBitmap.isRecycled)
            return returnBitmap
        val w = backBitmap.width
        val h = backBitmap.height
        try {
            //申请空间
            returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

        } catch (e: OutOfMemoryError) {
            Timber.e("outOfMemory = ${e.message}")
        }

        return returnBitmap
    }

    /**
     * 合并图片bitmap
     * @param backBitmap  backBitmap
     * @param markBitmap  markBitmap
     */
    fun mergeWaterMarkBitmap(backBitmap: Bitmap?, markBitmap: Bitmap?, applyBitmap: Bitmap?): Bitmap? {
        Timber.e("backBitmap = ${backBitmap?.isRecycled}, markBitmap = ${markBitmap?.isRecycled}, applyBitmap = ${applyBitmap?.isRecycled}")
        // Both sources must be present and not recycled; otherwise null is returned and nothing is
        // recycled.
        if (null == backBitmap || backBitmap.isRecycled || null == markBitmap || markBitmap.isRecycled) {
            return null
        }

        val w = backBitmap.width
        val h = backBitmap.height
        // A live applyBitmap is reused as the target, so it must be mutable, and drawing stays
        // within its own bounds. A target of backBitmap's size, like the one applyMemory makes,
        // holds the whole image. Without a live applyBitmap, a new one is allocated.
        var returnBitmap: Bitmap? = applyBitmap
        if (null == returnBitmap || returnBitmap.isRecycled) {

            try {
                //申请空间
                returnBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            } catch (e: OutOfMemoryError) {
                Timber.e("outOfMemory = ${e.message}")
                // Returning here skips the finally below, so on this path both sources are left
                // unrecycled.
                return null
            }

        }

        try {
            val canvas = Canvas(returnBitmap!!)
            canvas.drawBitmap(backBitmap, 0f, 0f, null)
            // The mark is stretched to fill the full w×h rectangle whatever its own size, and it
            // lands over the photo because it is drawn second.
            canvas.drawBitmap(markBitmap, null, RectF(0f, 0f, w.toFloat(), h.toFloat()), null)
            canvas.save()
            canvas.restore()

        } catch (e: Exception) {
            // A drawing failure, such as an immutable target, is only logged, and the target is
            // still returned, possibly blank or partly drawn.
            Timber.e("e = ${e.message}")
            e.printStackTrace()
        } finally {
            // Both sources are recycled whatever happened, so afterward the caller holds only the
            // returned bitmap and must not draw the inputs again.
            backBitmap.recycle()
            markBitmap.recycle()
        }

        return returnBitmap
    }

    /**
     * 旋转变换
     * rotationAngle 旋转角度
     * @return 返回旋转变换后的Bitmap
     */
    fun rotationBitmap(source: Bitmap?, rotationAngle: Int): Bitmap? {
        if (null == source || source.isRecycled)
            return null
        // 270 maps to -90, which gives the same orientation as a 270-degree clockwise turn. Any
        // angle other than 90, 180 or 270 gives no turn.
        val rotationDegree: Int = when (rotationAngle) {
            90 -> 90
            180 -> 180
            270 -> -90
            else -> 0
        }
        // 旋转矩阵
        val m = Matrix()
        m.postRotate(rotationDegree.toFloat())
        // The source is not recycled here, so the caller still owns it alongside the result.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
    }

    /**
     * 旋转变换
     * rotationAngle 旋转角度
     * @return 返回旋转变换后的Bitmap
     */
    fun rotationFaceCameraBitmapByFront(source: Bitmap?, rotationAngle: Int): Bitmap? {
        if (null == source || source.isRecycled)
            return null
        // 0 and 180 both give a half turn, since -180 and 180 are the same orientation. 90 and 270
        // return the source instance itself with no new bitmap, and other angles get no turn.
        val rotationDegree: Int = when (rotationAngle) {
            0 -> -180
            180 -> 180
            90, 270 -> return source
            else -> 0
        }
        // 旋转矩阵
        val m = Matrix()
        m.postRotate(rotationDegree.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
    }

    /**
     * 旋转变换前置预览旋转
     * rotationAngle 旋转角度
     * @return 返回旋转变换后的Bitmap
     */
    fun rotationFaceCameraBitmap(source: Bitmap?, rotationAngle: Int): Bitmap? {
        if (null == source || source.isRecycled)
            return null
        // Only multiples of 360 take the special branch. It gives a half turn only above O but
        // below P, which is API 27, and only when neither OSUtil.isVivo nor OSUtil.isOppo reports
        // true; every other multiple-of-360 case gives 0. Any other angle is applied as given, so
        // 90 turns the bitmap 90 degrees clockwise.
        val rotationDegree: Int = when {
            rotationAngle % 360 == 0 -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                when {
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.P -> when {
                        OSUtil.isVivo() -> {
                            0
                        }
                        OSUtil.isOppo() -> {
                            0
                        }
                        else -> {
                            -180
                        }
                    }
                    else -> {
                        0
                    }
                }
            } else {
                0
            }
            else -> rotationAngle
        }
        // 旋转矩阵
        val m = Matrix()
        m.postRotate(rotationDegree.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, m, true)
    }

    /**
     * 保存图片
     *
     * @param bitmap   bitmap
     * @param fileName 文件名称
     * @return 返回保存后的文件路径
     */
    fun saveBitmap(bitmap: Bitmap, fileName: String): Observable<String>? {
        // When external storage is not mounted, nothing is written and null is returned, so
        // callers must handle a null Observable.
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return null
        }
        val dirPath =
            Environment.getExternalStorageDirectory().absolutePath + "//liangjian/waterPhoto"
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // An existing file of the same name is deleted now, at call time, even though the new file
        // is only written once the returned Observable is subscribed.
        val imgFile = File(dir, fileName)
        if (imgFile.exists()) {
            imgFile.delete()
        }
        return createSaveBitmapThread(imgFile, bitmap)
    }

    /**
     * 使用Rxjava异步保存图片
     *
     * @param imgFile 文件
     * @return 保存图片线程
     */
    private fun createSaveBitmapThread(imgFile: File, bitmap: Bitmap): Observable<String> {
        // The write is deferred until subscription and runs on the subscribing thread, since no
        // scheduler is set here.
        return Observable.create { emitter ->
            try {
                val path = imgFile.absolutePath
                val fos = FileOutputStream(imgFile, false)
                try {
                    // Writes JPEG at quality 100. The stream is closed in the finally even if
                    // compress or flush throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                } finally {
                    fos.close()
                }
                // The path is emitted before the bitmap is recycled and the stream completes. On
                // IOException, onError is sent and the bitmap is left unrecycled.
                emitter.onNext(path)
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                emitter.onComplete()
            } catch (e: IOException) {
                emitter.onError(e)
            }
        }
    }

    /**
     * 更新系统相册
     *
     * @param context     context
     * @param imgFilePath 文件路径
     */
    fun updataSystemGallery(context: Context, imgFilePath: String) {
        // 通过广播通知系统扫描文件
        val localIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        // On N and above this is a content URI from FileProvider, with read permission granted on
        // the intent; older versions get a plain file URI.
        val localUri = getUriFromFile(context, File(imgFilePath))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        localIntent.data = localUri
        context.sendBroadcast(localIntent)
        // 第二种Android 提供一个类MediaScannerConnection 使用 它的scanFile()方法。
        scannerByMedia(context, imgFilePath)
    }

    //第二种Android 提供一个类MediaScannerConnection 使用 它的scanFile()方法。
    private fun scannerByMedia(context: Context, path: String) {
        // Scans the same path with no MIME type and no completion callback, so updataSystemGallery
        // returns before the scan finishes.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    /**
     * 根据文件获取uri
     */
    private fun getUriFromFile(context: Context, file: File?): Uri? {
        if (file == null) {
            return null
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for this authority.
            FileProvider.getUriForFile(context, "com.qcloud.liangjian.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }

    }

    /**
     * 旋转Bitmap
     */
    fun rotateBitmapByDegree(bm: Bitmap, degree: Int): Bitmap {
        // Always returns a non-null bitmap: if createBitmap runs out of memory, the original bm
        // comes back unrotated.
        var returnBm: Bitmap? = null
        // 根据旋转角度，生成旋转矩阵
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        if (returnBm == null) {
            returnBm = bm
        }
        // The input is recycled only when a distinct rotated bitmap was made, so a bm that is
        // itself returned is never recycled.
        if (bm !== returnBm) {
            bm.recycle()
        }
        return returnBm
    }
}
