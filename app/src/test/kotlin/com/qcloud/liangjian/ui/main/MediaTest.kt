/*
 * Tests the select-video screen and the watermark camera. A ContentProvider registered under the
 * media store authority feeds the video list with a MatrixCursor that the test builds. The camera
 * tests cover the located-address text, using or retaking a picture on the result screen, and the
 * prompt to open location settings when no location provider is on.
 */
package com.qcloud.liangjian.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.location.LocationManager
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.main.widget.SelectVideoActivity
import com.qcloud.liangjian.ui.main.widget.WaterCameraActivity
import com.qcloud.liangjian.ui.main.widget.WaterCameraResultActivity
import com.qcloud.qclib.video.QcloudVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Select video and the watermark camera, as the finish-service screen uses them. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    /**
     * Waits for the holder at position to be bound, then returns its row view. The list is not
     * scrolled, so the position must already be on screen.
     */
    private fun row(screen: Activity, position: Int): View {
        val list = screen.findViewById<RecyclerView>(R.id.list_content)
        assertTrue(host.run { list.findViewHolderForAdapterPosition(position) != null })
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The device's media store, holding the videos a test puts there. */
    class Videos : ContentProvider() {
        /**
         * Returned from every query; it stays null until a test assigns it.
         */
        var cursor: Cursor? = null
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort order, so every media query sees the
         * same rows.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = cursor
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun selectsAShortVideoAndRefusesLongOrBigOnes() {
        // Durations are in milliseconds and sizes in bytes: 5L * 1024 * 1024 = 5,242,880 and 40L *
        // 1024 * 1024 = 41,943,040. The screen accepts row 0 (10 s, 5 MiB), refuses row 1 on
        // duration (20 s) and refuses row 2 on size (40 MiB).
        val videos = MatrixCursor(arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE))
        videos.addRow(arrayOf("/sdcard/DCIM/ok.mp4", "ok", 10_000L, 5L * 1024 * 1024))
        videos.addRow(arrayOf("/sdcard/DCIM/long.mp4", "long", 20_000L, 5L * 1024 * 1024))
        videos.addRow(arrayOf("/sdcard/DCIM/big.mp4", "big", 10_000L, 40L * 1024 * 1024))
        // The provider is created under MediaStore.AUTHORITY, so the screen's resolver queries
        // reach it. The cursor is assigned before the screen starts.
        Robolectric.buildContentProvider(Videos::class.java).create(MediaStore.AUTHORITY).get().cursor = videos
        val screen = host.start(Intent(host.app, SelectVideoActivity::class.java))
        // Both refusals show the same message. Each alert is dismissed so that host.alert()
        // returns a fresh one on the next click.
        for (refused in listOf(1, 2)) {
            row(screen, refused).performClick()
            assertEquals(host.app.getString(R.string.tip_video_to_big), shadowOf(host.alert()).message.toString())
            host.alert().dismiss()
        }
        // The play icon opens the player without selecting. Returning to SelectVideoActivity is
        // awaited before the row itself is clicked.
        row(screen, 0).findViewById<View>(R.id.iv_play).performClick()
        host.await(QcloudVideoActivity::class.java).finish()
        host.await(SelectVideoActivity::class.java)
        // Selecting finishes the screen with RESULT_OK and the file path under SELECT_VIDEO.
        row(screen, 0).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("/sdcard/DCIM/ok.mp4", shadowOf(screen).resultIntent.getStringExtra("SELECT_VIDEO"))
    }

    @Test
    fun watermarkCameraLocatesThenPictureIsUsedOrRetaken() {
        val screen = host.start(Intent(host.app, WaterCameraActivity::class.java).putExtra("NAME", "冷藏车制冷机组"))
        // Waits until the located address is shown. The time is only checked as non-empty, because
        // it depends on the clock.
        assertTrue(host.run { screen.findViewById<TextView>(R.id.tv_address).text.toString() == "上海市黄浦区人民大道200号" })
        assertTrue(host.run { screen.findViewById<TextView>(R.id.tv_time).text.isNotEmpty() })

        // Eight bytes are enough to give the result screen an existing file to use and later to
        // delete.
        val picture = File(host.app.filesDir, "water.png").apply { writeBytes(ByteArray(8)) }
        var result = host.start(Intent(host.app, WaterCameraResultActivity::class.java).putExtra("FILE_PATH", picture.path))
        result.findViewById<View>(R.id.btn_use_picture).performClick()
        // Using the picture hands the same path back under FILE_PATH.
        assertEquals(picture.path, shadowOf(result).resultIntent.getStringExtra("FILE_PATH"))
        // Lets the first result screen's pending work run before a second one is started.
        host.run(200)
        result = host.start(Intent(host.app, WaterCameraResultActivity::class.java).putExtra("FILE_PATH", picture.path))
        // Retaking finishes the screen and deletes the picture file.
        result.findViewById<View>(R.id.btn_remake).performClick()
        assertTrue(result.isFinishing)
        assertFalse(picture.exists())
    }

    @Test
    fun watermarkCameraAsksToTurnOnGps() {
        val location = shadowOf(host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // With both GPS and network providers off, the screen asks to turn location on. Its
        // positive button sends the location-settings intent checked below.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        host.start(Intent(host.app, WaterCameraActivity::class.java).putExtra("NAME", "冷藏车制冷机组"))
        host.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(host.run { host.implicit.any { it.action == Settings.ACTION_LOCATION_SOURCE_SETTINGS } })
    }
}
