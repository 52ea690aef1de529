/*
 * Walks the device check and recovery flows as a signed-in engineer against the stub backend. Each
 * test opens a list screen for an order, taps row buttons or scans codes, waits for the next
 * activity with host.await, and reads results back from the list rows. Scans are made by feeding
 * CaptureFragment a bitmap drawn from a QR matrix, and photos by tapping the picture grid's add
 * button and then the camera screen's button. Backend state a test needs beforehand is set through
 * direct POSTs carrying the engineer's token. holds wraps Host.run and treats an exception as "not
 * yet", since rows and views appear asynchronously.
 */
package com.qcloud.liangjian.ui.device

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.device.widget.CheckDetailActivity
import com.qcloud.liangjian.ui.device.widget.CheckDeviceActivity
import com.qcloud.liangjian.ui.device.widget.CheckNoPassActivity
import com.qcloud.liangjian.ui.device.widget.CheckPassActivity
import com.qcloud.liangjian.ui.device.widget.CheckSituationActivity
import com.qcloud.liangjian.ui.device.widget.DoRecoveryActivity
import com.qcloud.liangjian.ui.device.widget.ExchangeDeviceActivity
import com.qcloud.liangjian.ui.device.widget.FinishRecoveryActivity
import com.qcloud.liangjian.ui.device.widget.RecoveryDetailActivity
import com.qcloud.liangjian.ui.device.widget.RecoveryDeviceActivity
import com.qcloud.liangjian.ui.device.widget.RecoverySituationActivity
import com.qcloud.liangjian.ui.device.widget.FinishCheckActivity
import com.qcloud.liangjian.ui.device.widget.ScanActivity
import com.qcloud.liangjian.ui.mall.text
import com.qcloud.qclib.imageselect.ui.CameraActivity
import com.qcloud.qclib.utils.TokenUtil
import com.qcloud.zxing.ui.CaptureFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Device jobs as the engineer of two orders in service: check order wo4 (devices d1 with GPS0001, d2 without GPS,
 * and six more, d11-d16, than fit on the screen) and recovery order wo5 (devices d3, d4; spares d5, d6 of the same model).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    /**
     * A new Host per test starts the stub server from the seed, so each test's own backend changes
     * start from the same data. The car and GPS numbers of wo4Devices come from their digits, for
     * example 11 gives LJCAR0011.
     */
    private val host = Host()
    /** wo4's devices in list order: d1, d2, d11-d16 (car number LJCAR and GPS number GPS with the digits). */
    private val wo4Devices = listOf(1, 2) + (11..16)

    /**
     * The token saved by signing in is also the one api() sends.
     */
    @Before
    fun signIn() = host.signIn("13800000004")

    @After
    fun tearDown() = host.stop()

    /**
     * First visits each row's pass screen and checks its car number. Then it edits a car number,
     * rejecting a blank one. It scans the edited code, takes the no-pass path, opens a detail, and
     * finally dials the driver.
     */
    @Test
    fun checkDevicesOfADelivery() {
        val screen = openList()
        assertEquals("设备数量：8台", screen.text(R.id.tv_device_number))
        // Adapter position i and device number come paired, so the pass screen of each row can be
        // checked against its own car number.
        for ((i, car) in wo4Devices.withIndex()) {
            clickRow(screen, i, R.id.btn_ok)
            assertEquals("车架号：LJCAR%04d".format(car), host.await(CheckPassActivity::class.java).text(R.id.tv_car_code))
            // Finishing the top activity is enough, because Host.run pops finishing activities and
            // resumes the list below.
            host.top!!.finish()
            host.await(CheckDeviceActivity::class.java)
        }
        assertEquals("联系人：刘师傅", screen.text(R.id.tv_driver))
        clickRow(screen, 1, R.id.btn_edit)
        val edit = ShadowDialog.getLatestDialog()
        // A blank car number is rejected with a toast and the dialog stays open, so the same
        // dialog is reused for the valid entry.
        edit.findViewById<EditText>(R.id.et_car_no).setText(" ")
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals("请输入车架号", host.toast())
        edit.findViewById<EditText>(R.id.et_car_no).setText("LJCAR0009")
        edit.findViewById<View>(R.id.btn_confirm).performClick()
        // The new car number reaches the row only after the save and a reload, so the check is
        // retried through holds.
        assertTrue(holds { row(screen, 1).text(R.id.tv_car_code) == "车架号：LJCAR0009" })

        // The scanned code matches the edited car number, so the scan is expected to find device
        // d2 and show its dialog.
        scan(screen, screen.findViewById(R.id.btn_scan), "LJCAR0009")
        val found = ShadowDialog.getLatestDialog()
        assertEquals("车架号：LJCAR0009", found.findViewById<TextView>(R.id.tv_car_code).text.toString())
        found.findViewById<View>(R.id.btn_no_pass).performClick()
        host.await(CheckNoPassActivity::class.java).finish()
        host.await(CheckDeviceActivity::class.java)
        clickRow(screen, 0, R.id.btn_ok)
        assertEquals("车架号：LJCAR0001", host.await(CheckPassActivity::class.java).text(R.id.tv_car_code))
        host.top!!.finish()
        host.await(CheckDeviceActivity::class.java)
        clickRow(screen, 0, R.id.btn_get_detail)
        host.await(CheckDetailActivity::class.java).finish()
        host.await(CheckDeviceActivity::class.java)

        // The positive button of the confirm dialog starts the dial intent. It has no component,
        // so the looper is idled by hand instead of through Host.run, which would move the intent
        // into implicit. Up to 100 tries of 10 ms each wait for it, and nextStartedActivity then
        // takes it.
        screen.findViewById<View>(R.id.btn_call_driver).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue((1..100).any { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); shadowOf(host.app).peekNextStartedActivity() != null })
        assertEquals("tel:13700000001", shadowOf(host.app).nextStartedActivity.data.toString())
    }

    @Test
    fun recordAPassedCheck() {
        val screen = openList()
        // Row 7 is d16, the last of the eight.
        clickRow(screen, 7, R.id.btn_ok)
        val pass = host.await(CheckPassActivity::class.java)
        // Both scans must match the device, LJCAR0016 for the car and GPS0016 for the GPS; the
        // second fills the GPS field.
        scan(pass, pass.findViewById(R.id.btn_scan), "LJCAR0016")
        scan(pass, pass.findViewById(R.id.btn_scan_gps), "GPS0016")
        assertEquals("GPS0016", pass.text(R.id.et_gps_code))
        pass.findViewById<EditText>(R.id.et_reason).setText("外观完好")
        // Three photos meet the pass screen's minimum, and the counter shows them against its
        // limit of five.
        repeat(3) { photo(pass) }
        assertEquals("3/5", pass.text(R.id.tv_pic_num))
        pass.findViewById<View>(R.id.btn_submit).performClick()
        host.await(CheckDeviceActivity::class.java)
        // The result reaches the row after the list reloads on return, so the check retries.
        assertTrue(holds { row(screen, 7).text(R.id.tv_result) == "合格" })
    }

    @Test
    fun recordAFailedCheck() {
        val screen = openList()
        clickRow(screen, 1, R.id.btn_no)
        val noPass = host.await(CheckNoPassActivity::class.java)
        noPass.findViewById<EditText>(R.id.et_reason).setText("外壳破损")
        photo(noPass)
        noPass.findViewById<View>(R.id.btn_handle_method).performClick()
        // Choosing resend in the handling dialog hides the repair section. Choosing repair then
        // shows it and makes a repair type required.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_resend).performClick()
        assertEquals(View.GONE, noPass.findViewById<View>(R.id.layout_repair).visibility)
        noPass.findViewById<View>(R.id.btn_handle_method).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_repair).performClick()
        noPass.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请选择维修类型", host.toast())
        noPass.findViewById<View>(R.id.tv_repair_type).performClick()
        val types = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.list_data)
        // The repair types load into the dialog's list asynchronously, so the holder at position 1
        // is awaited before it is clicked.
        assertTrue(holds { types.findViewHolderForAdapterPosition(1) != null })
        types.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("线路维修", noPass.text(R.id.tv_repair_type))
        noPass.findViewById<View>(R.id.iv_repair_by_myself).performClick()
        noPass.findViewById<View>(R.id.btn_submit).performClick()
        host.await(CheckDeviceActivity::class.java)
        assertTrue(holds { row(screen, 1).text(R.id.tv_result) == "不合格（维修）" })
    }

    @Test
    fun checkDetailShowsTheDeviceHistory() {
        // A failed check of d2 is recorded at the backend first, so the detail screen's first
        // record is this one, with its remark and handling method.
        api("app/workOrder/checkEquipment", "equipmentId" to "d2", "status" to "0", "handleMethod" to "1",
            "remarks" to "缺少遥控器", "images" to "f4")
        val screen = openList()
        clickRow(screen, 1, R.id.btn_get_detail)
        val detail = host.await(CheckDetailActivity::class.java)
        val records = detail.findViewById<RecyclerView>(R.id.list_record)
        assertTrue(holds { records.findViewHolderForAdapterPosition(0) != null })
        assertEquals("车架号：LJCAR0002", detail.text(R.id.tv_car_code))
        assertEquals("缺少遥控器", records.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_remark))
        assertEquals("处理方法：补发", records.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.tv_handle_method))
    }

    @Test
    fun finishACheckOrderWithOfferAndSignature() {
        // All eight devices of wo4 are recorded as passed, each with its own GPS number, before
        // the finish screen opens.
        for (d in wo4Devices) api("app/workOrder/checkEquipment", "equipmentId" to "d$d", "status" to "1", "gpsNo" to "GPS%04d".format(d), "images" to "f4;f4;f4")
        val finish = host.start(Intent(host.app, FinishCheckActivity::class.java).putExtra("ID", "wo4").putExtra("UPKEEP_TYPE", 3))
        finish.findViewById<EditText>(R.id.et_description).setText("两台设备验收完成")
        // A non-numeric offer is rejected first. A valid offer then moves the check on to the
        // missing signature photo.
        finish.findViewById<EditText>(R.id.et_offer).setText("abc")
        finish.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请填写正确的工单报价", host.toast())
        finish.findViewById<EditText>(R.id.et_offer).setText("88.5")
        finish.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请上传验收单据", host.toast())
        finish.findViewById<View>(R.id.btn_add_sign).performClick()
        camera(finish)
        assertTrue(holds { finish.findViewById<View>(R.id.layout_sign_picture).visibility == View.VISIBLE })
        finish.findViewById<View>(R.id.btn_submit).performClick()
        // A successful submit finishes the screen, which is the only sign of success checked here.
        assertTrue(holds { finish.isFinishing })

        // The situation screen reads back what was submitted, with the price shown to two
        // decimals: 88.5 becomes ¥88.50.
        val situation = host.start(Intent(host.app, CheckSituationActivity::class.java).putExtra("ID", "wo4"))
        assertTrue(holds { situation.text(R.id.tv_content) == "两台设备验收完成" })
        assertEquals(View.VISIBLE, situation.findViewById<View>(R.id.layout_offer).visibility)
        assertEquals("¥88.50", situation.text(R.id.tv_work_order_price))
    }

    @Test
    fun scanReturnsTheCodeAndAFailedReadSaysSo() {
        val screen = openList()
        // A null code gives a blank frame, so the scan reads nothing and the caller's dialog shows
        // the empty-content tip.
        scan(screen, screen.findViewById(R.id.btn_scan), null)
        assertEquals("扫描内容为空", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tip).text.toString())
        // The pass screen is started directly with its ID and CAR_NO extras, and a matching scan
        // fills et_qr_code.
        val pass = host.start(Intent(host.app, CheckPassActivity::class.java).putExtra("ID", "d1").putExtra("CAR_NO", "LJCAR0001"))
        scan(pass, pass.findViewById(R.id.btn_scan), "LJCAR0001")
        assertEquals("LJCAR0001", pass.text(R.id.et_qr_code))
    }

    @Test
    fun scannedCodesMustMatchTheDevice() {
        val screen = openList()
        // A code of no device in the order opens the error dialog. Its confirm reopens the scan
        // screen rather than staying on the list.
        scan(screen, screen.findViewById(R.id.btn_scan), "OTHER-CAR")
        val error = ShadowDialog.getLatestDialog()
        assertEquals("验收设备中不包括该二维码所属设备！", error.findViewById<TextView>(R.id.tv_tip).text.toString())
        error.findViewById<View>(R.id.btn_confirm).performClick()
        host.await(ScanActivity::class.java).finish()
        host.await(CheckDeviceActivity::class.java)

        clickRow(screen, 0, R.id.btn_ok)
        val pass = host.await(CheckPassActivity::class.java)
        // Row 0 is d1, so LJCAR0002 does not match. The toast shows and et_qr_code stays empty.
        scan(pass, pass.findViewById(R.id.btn_scan), "LJCAR0002")
        assertEquals("该条形码与车架号不匹配", host.toast())
        assertEquals("", pass.text(R.id.et_qr_code))
        pass.findViewById<EditText>(R.id.et_qr_code).setText("LJCAR0001")
        // GPS0002 belongs to d2, not d1, so submit stops at the GPS check.
        pass.findViewById<EditText>(R.id.et_gps_code).setText("GPS0002")
        pass.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("该GPS序列号与车架的GPS序列号不匹配", host.toast())
    }

    @Test
    fun aPassedCheckNeedsThreePhotos() {
        // Two photos are one short of the three the pass screen requires.
        val pass = host.start(Intent(host.app, CheckPassActivity::class.java).putExtra("ID", "d2").putExtra("CAR_NO", "LJCAR0002"))
        pass.findViewById<EditText>(R.id.et_qr_code).setText("LJCAR0002")
        pass.findViewById<EditText>(R.id.et_gps_code).setText("GPS0002")
        repeat(2) { photo(pass) }
        pass.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请至少上传3张照片(整车照片，条形码，GPS)", host.toast())
    }

    @Test
    fun recoverDevicesAndSeeTheResult() {
        // wo5 holds two devices, so the count and supplier header are checked before scanning d3's
        // code.
        val screen = openList(RecoveryDeviceActivity::class.java, "wo5")
        assertEquals("设备数量：2台", screen.text(R.id.tv_device_number))
        assertEquals("开利设备供应商", screen.text(R.id.tv_company))
        scan(screen, screen.findViewById(R.id.btn_scan), "LJCAR0003")
        val found = ShadowDialog.getLatestDialog()
        assertEquals("车架号：LJCAR0003", found.findViewById<TextView>(R.id.tv_car_code).text.toString())
        found.findViewById<View>(R.id.btn_recovery).performClick()
        val recover = host.await(DoRecoveryActivity::class.java)
        assertTrue(holds { recover.text(R.id.tv_recovery_fitting) == "遥控器、电源线" })
        // Submitting is refused until the fittings question is answered. Answering that they are
        // incomplete then also requires a remark.
        recover.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请先选择配件是否齐全", host.toast())
        recover.findViewById<View>(R.id.btn_fitting_full).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_recovery_failure).performClick()
        recover.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请输入缺失配件", host.toast())
        recover.findViewById<EditText>(R.id.et_remark).setText("缺电源线")
        recover.findViewById<View>(R.id.btn_submit).performClick()
        host.await(RecoveryDeviceActivity::class.java)
        assertTrue(holds { row(screen, 0).text(R.id.tv_result) == "恢复故障" })
        // Tapping the row itself, not a button, opens the recovery screen for d4.
        row(screen, 1).performClick()
        assertTrue(holds { host.await(DoRecoveryActivity::class.java).text(R.id.tv_car_code) == "车架号：LJCAR0004" })
        host.top!!.finish()
        host.await(RecoveryDeviceActivity::class.java)

        // The detail reads back the missing-fittings result and the remark entered above for d3.
        clickRow(screen, 0, R.id.btn_get_detail)
        val detail = host.await(RecoveryDetailActivity::class.java)
        assertTrue(holds { detail.text(R.id.tv_recovery_info) == "配件缺失" })
        assertEquals("缺电源线", detail.text(R.id.tv_recovery_remark))
    }

    @Test
    fun exchangeADeviceForASpare() {
        val screen = openList(RecoveryDeviceActivity::class.java, "wo5")
        clickRow(screen, 1, R.id.btn_exchange)
        val exchange = host.await(ExchangeDeviceActivity::class.java)
        val spares = exchange.findViewById<RecyclerView>(R.id.list_content)
        // performClick returns true when a listener handled the click, so holds keeps retrying
        // until the first spare row is bound and clickable.
        assertTrue(holds { spares.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_exchange).performClick() })
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("原设备：LJCAR0004", confirm.findViewById<TextView>(R.id.tv_old_device).text.toString())
        assertEquals("回收设备：LJCAR0005", confirm.findViewById<TextView>(R.id.tv_recovery_device).text.toString())
        confirm.findViewById<View>(R.id.btn_confirm).performClick()
        host.await(RecoveryDeviceActivity::class.java)
        assertEquals("更换成功", host.toast())
        // After the exchange, row 1 shows the spare's car number.
        assertTrue(holds { row(screen, 1).text(R.id.tv_car_code) == "车架号：LJCAR0005" })
    }

    @Test
    fun finishARecoveryOrderWithOfferAndReceipts() {
        // Both of wo5's devices are marked complete at the backend before the finish screen opens.
        api("app/workOrder/completion", "id" to "d3", "completion" to "1")
        api("app/workOrder/completion", "id" to "d4", "completion" to "1")
        val finish = host.start(Intent(host.app, FinishRecoveryActivity::class.java).putExtra("ID", "wo5").putExtra("UPKEEP_TYPE", 3))
        finish.findViewById<EditText>(R.id.et_description).setText("两台设备已回收")
        // The offer field keeps two decimals by cutting, not rounding: 12.345 becomes 12.34.
        finish.findViewById<EditText>(R.id.et_offer).setText("12.345")
        assertEquals("12.34", finish.text(R.id.et_offer))
        finish.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("请上传回收单据", host.toast())
        // One receipt photo lifts the receipt check, and the situation screen later lists exactly
        // that one picture.
        photo(finish)
        finish.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(holds { finish.isFinishing })

        val situation = host.start(Intent(host.app, RecoverySituationActivity::class.java).putExtra("ID", "wo5"))
        assertTrue(holds { situation.text(R.id.tv_content) == "两台设备已回收" })
        assertEquals("¥12.34", situation.text(R.id.tv_work_order_price))
        assertEquals(1, situation.findViewById<RecyclerView>(R.id.list_picture).adapter!!.itemCount)
    }

    @Test
    fun recoveryScanFindsOnlyDevicesNotYetRecovered() {
        // d3 is marked complete first, so scanning its code matches none of the devices still to
        // recover and shows the error dialog.
        api("app/workOrder/completion", "id" to "d3", "completion" to "1")
        val screen = openList(RecoveryDeviceActivity::class.java, "wo5")
        scan(screen, screen.findViewById(R.id.btn_scan), "LJCAR0003")
        val error = ShadowDialog.getLatestDialog()
        assertEquals("验收设备中不包括该二维码所属设备！", error.findViewById<TextView>(R.id.tv_tip).text.toString())
        error.findViewById<View>(R.id.btn_confirm).performClick()
        host.await(ScanActivity::class.java)
    }

    private fun openList(cls: Class<out Activity> = CheckDeviceActivity::class.java, order: String = "wo4"): Activity {
        val screen = host.start(Intent(host.app, cls).putExtra("ID", order))
        // Waiting for the holder at position 1 means at least two rows have loaded and been laid
        // out before any row is used.
        assertTrue(holds { screen.findViewById<RecyclerView>(R.id.list_device).findViewHolderForAdapterPosition(1) != null })
        return screen
    }

    /**
     * An exception, such as !! on a row not yet bound, counts as false, so Host.run keeps pumping
     * until the check holds or time runs out.
     */
    private fun holds(done: () -> Boolean) = host.run { runCatching(done).getOrDefault(false) }

    /**
     * The click counts only if performClick reports a listener. The row lookup is retried until it
     * is bound.
     */
    private fun clickRow(screen: Activity, i: Int, id: Int) = assertTrue(holds { row(screen, i).findViewById<View>(id).performClick() })

    /**
     * !! throws while position i is not bound, so callers go through holds or wait first.
     */
    private fun row(screen: Activity, i: Int): View =
        screen.findViewById<RecyclerView>(R.id.list_device).findViewHolderForAdapterPosition(i)!!.itemView


    /** Taps [button], hands the scan screen's stand-in camera a frame showing [code] (a blank frame for null), and returns. */
    private fun scan(caller: Activity, button: View, code: String?) {
        // The tap opens ScanActivity. CaptureFragment is awaited in its container before a frame
        // can be analysed. The caller must be back on top, and a further 200 ms lets it handle the
        // scanned result.
        button.performClick()
        val scan = host.await(ScanActivity::class.java)
        var capture: CaptureFragment? = null
        assertTrue(holds { (scan.supportFragmentManager.findFragmentById(R.id.fl_zxing_container) as? CaptureFragment)?.also { capture = it } != null })
        capture!!.analyzeFrame(frame(code))
        assertTrue(holds { host.top === caller })
        host.run(200)
    }

    private fun frame(code: String?): Bitmap {
        // A 240 by 240 white bitmap. A null code returns it blank, so the scan finds nothing.
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        val matrix = code?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 240, 240) } ?: return bitmap
        // Each set module of the QR matrix becomes a black pixel, at the same size as the bitmap.
        for (x in 0 until 240) for (y in 0 until 240) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        return bitmap
    }

    /** Adds one photo to the screen's picture grid with the camera. */
    private fun photo(screen: Activity) {
        // The add-picture button sits on the grid's last item, so the count taken before the tap
        // also locates it, at position before - 1.
        val grid = screen.findViewById<RecyclerView>(R.id.list_picture)
        val before = grid.adapter!!.itemCount
        grid.findViewHolderForAdapterPosition(before - 1)!!.itemView.findViewById<View>(R.id.btn_add_picture).performClick()
        camera(screen)
        // The grid's item count has to grow, which shows the camera result was added.
        assertTrue(holds { grid.adapter!!.itemCount > before })
    }

    private fun camera(screen: Activity) {
        // The add button opens a popup window. Its camera option starts CameraActivity.
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_camera).performClick()
        val camera = host.await(CameraActivity::class.java)
        // The first Button found depth-first in the camera screen is tapped; returning to the
        // caller shows the photo came back.
        button(camera.window.decorView)!!.performClick()
        assertTrue(holds { host.top === screen })
    }

    /**
     * Depth-first search that returns the first Button under v, or null if there is none.
     */
    private fun button(v: View): Button? = v as? Button ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { button(g.getChildAt(it)) } }

    /** Backend set-up as the signed-in engineer. */
    private fun api(path: String, vararg params: Pair<String, String>) {
        // Values are URL-encoded but keys are not, and the joined pairs form the query string.
        val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
        val conn = URL("http://127.0.0.1:${host.server.port()}/$path?$query").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // The same token header the app sends, so the backend applies the change as this engineer.
        conn.setRequestProperty("token", TokenUtil.getToken())
        // A response without status 200 fails the test's set-up here.
        assertTrue(conn.inputStream.reader().readText().contains("\"status\":200"))
    }
}
