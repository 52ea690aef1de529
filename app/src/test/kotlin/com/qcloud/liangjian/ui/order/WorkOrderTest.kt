/*
 * Exercises the work-order screens under Robolectric against a stub backend, signed in as a
 * service provider or an engineer. Helpers open the main tab, a list or an order's detail, find
 * views by their visible label, answer TipDialogs and the engineer picker, and set the date-time
 * popup's wheels. They also follow a sub-screen opened for a result back to the screen that opened
 * it. Some tests post straight to the stub server with another account's token to change state
 * outside the app. reseeded restarts that server on the same port from an edited seed, so rules
 * such as paging and missing engineers can be checked.
 */
package com.qcloud.liangjian.ui.order

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.provider.MediaStore
import android.widget.EditText
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.server.StubServer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.adapters.InputFittingAdapter
import com.qcloud.liangjian.ui.main.widget.SelectVideoActivity
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.main.widget.MessageActivity
import com.qcloud.liangjian.ui.mall.pullDown
import com.qcloud.liangjian.ui.order.widget.DetailActivity
import com.qcloud.liangjian.ui.user.widget.AddEngineerActivity
import com.qcloud.liangjian.ui.order.widget.EvaluationActivity
import com.qcloud.liangjian.ui.order.widget.FinishServerActivity
import com.qcloud.liangjian.ui.order.widget.GrabOrdersActivity
import com.qcloud.liangjian.ui.order.widget.HasCancelActivity
import com.qcloud.liangjian.ui.order.widget.HasFinishActivity
import com.qcloud.liangjian.ui.order.widget.InServiceActivity
import com.qcloud.liangjian.ui.order.widget.NavigationActivity
import com.qcloud.liangjian.ui.order.widget.SendEngineerActivity
import com.qcloud.liangjian.ui.order.widget.ServerSituationActivity
import com.qcloud.liangjian.ui.order.widget.ToReceiveActivity
import com.qcloud.liangjian.ui.order.widget.ToVisitActivity
import com.qcloud.liangjian.widgets.dialog.SelectEngineerDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.qcloud.qclib.imageselect.ui.CameraActivity
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.TokenUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.lang.reflect.Proxy
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WorkOrderTest {
    private val host = Host()
    /**
     * Mobile of the account that accepts, grabs and assigns orders in these tests.
     */
    private val provider = "13800000001"
    /**
     * Mobile of the account that starts, hangs up and finishes service.
     */
    private val engineer = "13800000004"

    @After
    fun tearDown() = host.stop()

    /**
     * Signs in, then opens MainActivity. The assertion that the user-name label holds text marks
     * that the account data has arrived before counts or entries are read.
     */
    private fun tab(mobile: String): Activity {
        host.signIn(mobile)
        val main = host.start(Intent(host.app, MainActivity::class.java))
        assertTrue(host.run { main.findViewById<TextView>(R.id.tv_user_name)?.text?.isNotEmpty() == true })
        return main
    }

    /**
     * Clicks the main-tab entry with id entry and returns the cls activity that host.await yields.
     */
    private fun <T : Activity> open(mobile: String, entry: Int, cls: Class<T>): T {
        tab(mobile).findViewById<View>(entry).performClick()
        return host.await(cls)
    }

    /**
     * Opens the detail screen directly through the WORK_ORDER_ID extra, without going through a
     * list. A non-empty order code shows that the order has been loaded.
     */
    private fun detail(mobile: String, id: String): DetailActivity {
        host.signIn(mobile)
        val a = host.start(Intent(host.app, DetailActivity::class.java).putExtra("WORK_ORDER_ID", id)) as DetailActivity
        assertTrue(host.run { text(a, R.id.tv_work_order_code).isNotEmpty() })
        return a
    }

    /** The engineer's finish-service screen of order wo10. */
    private fun finishScreen(): FinishServerActivity {
        click(detail(engineer, "wo10"), "服务完成")
        return host.await(FinishServerActivity::class.java)
    }
    /**
     * Throws a NullPointerException when the id is not in the activity's layout.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Takes the latest dialog Robolectric recorded, but only while it is showing, so the helpers
     * never act on a dismissed dialog.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    /**
     * Gives null when no dialog is showing or the dialog is not a TipDialog.
     */
    private fun tip() = (dialog() as? TipDialog)?.findViewById<TextView>(R.id.tv_tip)?.text?.toString()
    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.list_content)
    /**
     * The failure message is built before the check, so it reports the item count at call time,
     * for example "ToReceiveActivity: 2 rows". The check needs the exact count and at least one
     * laid-out row.
     */
    private fun loaded(a: Activity, n: Int) = assertTrue("${a.javaClass.simpleName}: ${rows(a).adapter!!.itemCount} rows", host.run { rows(a).adapter!!.itemCount == n && rows(a).childCount > 0 })

    /**
     * Searches the tree below root in pre-order for the first TextView whose text equals label
     * exactly, and gives null when none matches. Buttons are TextViews, so buttons are found as
     * well.
     */
    private fun find(root: View, label: String) = collect(root).firstOrNull { it is TextView && it.text.toString() == label }

    /**
     * Fails with a NullPointerException when no view carries the label.
     */
    private fun click(a: Activity, label: String) = find(a.window.decorView, label)!!.performClick()

    /**
     * Presses btn_confirm in the showing dialog and fails if no dialog is open.
     */
    private fun confirm() = dialog()!!.findViewById<View>(R.id.btn_confirm).performClick()

    /**
     * Requires the SelectEngineerDialog to list two engineers, so index must be 0 or 1.
     */
    private fun pickEngineer(index: Int) {
        assertTrue(host.run { (dialog() as? SelectEngineerDialog)?.findViewById<RecyclerView>(R.id.list_engineer)?.childCount == 2 })
        dialog()!!.findViewById<RecyclerView>(R.id.list_engineer).getChildAt(index).performClick()
    }

    private fun titled(title: String) = assertTrue(host.run { (dialog() as? TipDialog)?.findViewById<TextView>(R.id.tv_title)?.text == title })

    /** Sets the date-time popup to [y]-[m]-[d] 10:30 and presses finish. */
    private fun pickTime(y: Int, m: Int, d: Int) {
        val pop = shadowOf(host.app).latestPopupWindow
        // The wheels are taken in tree order and are assumed to be year, month, day, hour and
        // minute.
        val wheels = collect(pop.contentView).filterIsInstance<NumberPicker>()
        // For pickTime(year + 1, 3, 2) the wheels read year+1, 3, 2, 10 and 30, and the visit time
        // then shows as "<year+1>-03-02 10:30:00".
        listOf(y, m, d, 10, 30).forEachIndexed { i, value -> wheels[i].value = value }
        find(pop.contentView, "确定")!!.performClick()
    }

    /**
     * Flattens the tree in pre-order: v first, then each child's subtree in child order.
     */
    private fun collect(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { collect(v.getChildAt(it)) } else emptyList()

    /** Runs [act] on the screen [cls] opened for a result; the host hands its result back to [to]. */
    private fun <T : Activity> returnTo(to: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Waits for the sub-screen and runs act on it. It then checks that the sub-screen is
        // finishing and that to is back on top, which shows the result went back to the screen
        // that opened it.
        val sub = host.await(cls)
        act(sub)
        assertTrue(sub.isFinishing)
        assertTrue(host.run { host.top === to })
    }

    /** A file the device's media store lists under [media]; returns the path to write it at. */
    private fun onDevice(media: android.net.Uri, name: String): String {
        // Inserts a media-store row that has only a display name, then reads its DATA column to
        // learn the file path the store assigned.
        val uri = host.app.contentResolver.insert(media, ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })!!
        val path = host.app.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        // Creates the parent directory so the caller can write the file at that path.
        java.io.File(path).parentFile!!.mkdirs()
        return path
    }

    /** Runs [test] against a backend whose seed [edit] changed. */
    private fun reseeded(edit: (JsonObject) -> Unit, test: () -> Unit) {
        // Parses the seed.json resource bundled with StubServer into a JSON tree, which edit then
        // changes in place.
        val seed = JsonParser.parseReader(StubServer::class.java.getResourceAsStream("/seed.json")!!.reader()).asJsonObject
        edit(seed)
        // The new server takes over the old port, so anything addressed to host.server.port()
        // reaches the edited data.
        val port = host.server.port()
        host.server.stop()
        val server = StubServer(port, seed.toString().byteInputStream()).start()
        try {
            test()
        } finally {
            // The replacement server is stopped even if the test throws.
            server.stop()
        }
    }

    private fun post(path: String, token: String) {
        // Reading the body waits for the stub server's response. HttpURLConnection throws on an
        // error status, so a refused call fails the test.
        val conn = URL("http://127.0.0.1:${host.server.port()}/app/$path").openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        // The token header makes the server act as the account that owns the token, not
        // necessarily the one signed into the app.
        conn.setRequestProperty("token", token)
        conn.inputStream.readBytes()
    }

    @Test
    fun tabShowsCountsPerStatusAndOpensEachEntry() {
        val main = tab(provider)
        assertEquals("服务商：张三", text(main, R.id.tv_user_name))
        // Each badge must show the count seeded for this provider.
        mapOf(R.id.tv_to_receive_num to "2", R.id.tv_grab_orders_num to "2", R.id.tv_send_engineer_num to "1",
            R.id.tv_to_visit to "1", R.id.tv_in_server_num to "3", R.id.tv_server_finish_order to "3", R.id.tv_message_num to "24")
            .forEach { (id, n) -> assertEquals(n, text(main, id)) }
        // Every entry is opened and finished in turn, and MainActivity must be on top again before
        // the next click.
        mapOf(R.id.btn_message to MessageActivity::class.java, R.id.btn_to_receive to ToReceiveActivity::class.java,
            R.id.btn_grab_orders to GrabOrdersActivity::class.java, R.id.btn_send_engineer to SendEngineerActivity::class.java,
            R.id.btn_to_visit to ToVisitActivity::class.java, R.id.btn_in_server to InServiceActivity::class.java,
            R.id.btn_has_finish to HasFinishActivity::class.java, R.id.btn_has_cancel to HasCancelActivity::class.java)
            .forEach { (id, cls) ->
                main.findViewById<View>(id).performClick()
                host.await(cls).finish()
                host.await(MainActivity::class.java)
            }
    }

    @Test
    fun eachListShowsItsOrdersPullsToRefreshAndARowOpensTheDetail() {
        val main = tab(provider)
        main.findViewById<View>(R.id.btn_to_receive).performClick()
        val toReceive = host.await(ToReceiveActivity::class.java)
        loaded(toReceive, 2)
        // Accepting wo1 on the server leaves the screen stale. Only the pull-down refresh brings
        // the list from 2 rows to 1.
        post("workOrder/acceptOrder?id=wo1", TokenUtil.getToken())
        toReceive.findViewById<View>(R.id.pull_refresh).pullDown()
        loaded(toReceive, 1)
        toReceive.finish()
        host.await(MainActivity::class.java)
        // The expected row count of each remaining list for this provider's seed.
        mapOf(R.id.btn_grab_orders to 2, R.id.btn_send_engineer to 2, R.id.btn_to_visit to 1,
            R.id.btn_in_server to 3, R.id.btn_has_finish to 3, R.id.btn_has_cancel to 1).forEach { (id, n) ->
            main.findViewById<View>(id).performClick()
            // The entry has opened a list screen, and host.top is taken as that list.
            assertTrue(host.run { host.top !== main })
            val list = host.top!!
            loaded(list, n)
            // Tapping the first row opens the order detail, and a code starting with WO shows that
            // it loaded.
            rows(list).getChildAt(0).performClick()
            val detail = host.await(DetailActivity::class.java)
            assertTrue(host.run { text(detail, R.id.tv_work_order_code).startsWith("WO") })
            detail.finish()
            assertTrue(host.run { host.top === list })
            list.finish()
            host.await(MainActivity::class.java)
        }
    }

    @Test
    fun acceptAnOrderAndChooseItsEngineer() {
        val list = open(provider, R.id.btn_to_receive, ToReceiveActivity::class.java)
        loaded(list, 2)
        // The confirm tip uses tip_receive_order, and the engineer picker follows it. After the
        // success title the list drops from 2 rows to 1.
        rows(list).getChildAt(0).findViewById<View>(R.id.btn_receive).performClick()
        assertTrue(host.run { tip() == list.getString(R.string.tip_receive_order) })
        confirm()
        pickEngineer(0)
        titled("接单成功")
        loaded(list, 1)
    }

    @Test
    fun grabAnOrderAndChooseItsEngineer() {
        val list = open(provider, R.id.btn_grab_orders, GrabOrdersActivity::class.java)
        loaded(list, 2)
        // Grabbing follows the same path with tip_grab_order and picks the second engineer.
        rows(list).getChildAt(0).findViewById<View>(R.id.btn).performClick()
        assertTrue(host.run { tip() == list.getString(R.string.tip_grab_order) })
        confirm()
        pickEngineer(1)
        titled("抢单成功")
        loaded(list, 1)
    }

    @Test
    fun assignAndChangeTheEngineer() {
        val list = open(provider, R.id.btn_send_engineer, SendEngineerActivity::class.java)
        loaded(list, 1)
        // Assigning has no confirm tip: the picker opens at once, and only the success dialog
        // needs confirming.
        rows(list).getChildAt(0).findViewById<View>(R.id.btn_send).performClick()
        pickEngineer(1)
        titled("分配成功")
        confirm()
        // Either an empty adapter or a hidden list counts as the single order having left.
        assertTrue(host.run { rows(list).adapter!!.itemCount == 0 || !rows(list).isShown })

        // wo1 is accepted on the server so that its detail offers assigning. The same screen then
        // assigns and changes the engineer, and the name label follows row 0 and then row 1.
        post("workOrder/acceptOrder?id=wo1", TokenUtil.getToken())
        val d = detail(provider, "wo1") // assign, then change on the same screen
        click(d, "分配工程师")
        pickEngineer(0)
        titled("分配成功")
        confirm()
        assertTrue(host.run { text(d, R.id.tv_engineer_name) == "工程师：李工" })
        click(d, "更改工程师")
        pickEngineer(1)
        titled("更新成功")
        confirm()
        assertTrue(host.run { text(d, R.id.tv_engineer_name) == "工程师：王工" })
    }

    @Test
    fun startServiceAfterConfirming() {
        val list = open(engineer, R.id.btn_to_visit, ToVisitActivity::class.java)
        loaded(list, 1)
        rows(list).getChildAt(0).findViewById<View>(R.id.btn_start_service).performClick()
        // The engineer's start also asks for confirmation first, and afterwards the order leaves
        // the to-visit list.
        assertTrue(host.run { tip() == list.getString(R.string.tip_start_service) })
        confirm()
        assertTrue(host.run { host.toast() == "开始服务成功" })
        assertTrue(host.run { !rows(list).isShown || rows(list).adapter!!.itemCount == 0 })
    }

    @Test
    fun hangUpWithANewVisitTimeAndChangeTheVisitTime() {
        // Only the year comes from the clock, so times picked in year + 1 are always in the
        // future.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val d = detail(engineer, "wo10")
        // Hanging up asks for a new visit time through the date-time popup. Afterwards the time
        // shows seconds as 00 and a start-service button appears.
        click(d, "挂单")
        pickTime(year + 1, 3, 2)
        assertTrue(host.run { host.toast() == "挂单成功" })
        assertTrue(host.run { text(d, R.id.tv_visit_time) == "${year + 1}-03-02 10:30:00" })
        assertTrue(host.run { find(d.findViewById(R.id.list_btn), "开始服务") != null })

        // btn_update changes the visit time again through the same popup.
        d.findViewById<View>(R.id.btn_update).performClick()
        pickTime(year + 1, 4, 5)
        assertTrue(host.run { host.toast() == "更改时间成功" })
        assertEquals("${year + 1}-04-05 10:30:00", text(d, R.id.tv_visit_time))
    }

    @Test
    fun detailShowsTheOrderItsDevicesAndLogs() {
        val d = detail(provider, "wo4")
        assertEquals("WO2026120004", text(d, R.id.tv_work_order_code))
        assertEquals("粤B12345", text(d, R.id.tv_car_num))
        // text_device_number is formatted with 8, the device count expected for wo4. The repair
        // section stays hidden for this order.
        assertEquals(d.getString(R.string.text_device_number, 8), text(d, R.id.tv_device_number))
        assertEquals(View.GONE, d.findViewById<View>(R.id.layout_repair).visibility)
        assertEquals("工程师：李工", text(d, R.id.tv_engineer_name))
        assertTrue(d.findViewById<RecyclerView>(R.id.list_log).adapter!!.itemCount >= 1)
        assertTrue(find(d.findViewById(R.id.list_btn), "联系客服") != null)
    }

    @Test
    fun editAnOffPlatformDevice() {
        val d = detail(provider, "wo4")
        val device = d.findViewById<View>(R.id.layout_device)
        // text_car_code with LJCAR0002 identifies the device row before the edit.
        assertTrue(host.run { find(device, d.getString(R.string.text_car_code, "LJCAR0002")) != null })
        // Takes the first edit button that is shown in the device section and skips hidden ones
        // further down the tree.
        collect(device).first { it.id == R.id.btn_edit && it.isShown }.performClick()
        val dlg = dialog()!!
        // An empty brand is refused with hint_input_brand while the dialog stays open. The same
        // dlg is then filled again and confirmed.
        dlg.findViewById<TextView>(R.id.et_brand).text = ""
        confirm()
        assertEquals(d.getString(R.string.hint_input_brand), host.toast())
        dlg.findViewById<TextView>(R.id.et_car_no).text = "LJCAR9999"
        dlg.findViewById<TextView>(R.id.et_brand).text = "冷王"
        confirm()
        assertTrue(host.run { host.toast() == "编辑成功" })
        assertTrue(host.run { find(device, d.getString(R.string.text_car_code, "LJCAR9999")) != null })
    }

    @Test
    fun callCustomerDriverEngineerAndServiceAndChatOnline() {
        // The customer-service number is stored in shared preferences before the detail opens, and
        // the hotline choice must dial exactly that number.
        SharedUtil.writeString("contact_tel", "400-800-1234")
        val d = detail(provider, "wo4")
        // Each call button shows an AlertDialog. Pressing its positive button and idling the main
        // looper lets the ACTION_CALL intent start, and that intent must carry "tel:" plus the
        // expected number.
        fun call(press: () -> Unit, tel: String) {
            press()
            val alert = dialog() as AlertDialog
            alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(host.app).nextStartedActivity
            assertEquals(Intent.ACTION_CALL, intent.action)
            assertEquals("tel:$tel", intent.dataString)
        }
        call({ d.findViewById<View>(R.id.layout_address).findViewById<View>(R.id.btn_call).performClick() }, "13912345678")
        call({ d.findViewById<View>(R.id.btn_call_driver).performClick() }, "13700000001")
        call({ d.findViewById<View>(R.id.btn_call_engineer).performClick() }, "13800000004")
        click(d, "联系客服")
        val pop = shadowOf(host.app).latestPopupWindow.contentView
        call({ pop.findViewById<View>(R.id.btn_call_tel).performClick() }, "400-800-1234")
        // The contact popup is opened again for the online-chat choice, which must reach
        // MQConversationActivity.
        click(d, "联系客服")
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_chat_online).performClick()
        host.await(MQConversationActivity::class.java)
    }

    @Test
    fun finishARepairWithPhotosFittingsLabourAndSignature() {
        // An 8x8 JPEG is written at the path the media store gives, so the photo picker lists
        // exactly one image.
        java.io.File(onDevice(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "repair.jpg")).outputStream()
            .use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val d = detail(engineer, "wo10")
        click(d, "服务完成")
        val f = host.await(FinishServerActivity::class.java)
        // Each submit must raise the toast for the first missing field, so the test fills the
        // fields in the order these messages appear.
        fun submit(expected: String) {
            f.findViewById<View>(R.id.btn_submit).performClick()
            assertEquals(expected, host.toast())
        }
        // Clicks a choice such as album or camera in the latest popup.
        fun pop(id: Int) = shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(id).performClick()

        submit("请选择维修类型")
        f.findViewById<View>(R.id.tv_repair_type).performClick()
        val types = dialog()!!.findViewById<RecyclerView>(R.id.list_data)
        // The repair-type dialog lists four types, and the first one is chosen.
        assertTrue(host.run { types.childCount == 4 })
        types.getChildAt(0).performClick()
        assertEquals("更换配件", text(f, R.id.tv_repair_type))

        submit("请上传维修后的图片或视频")
        // Row 0 of the picture list holds the add button.
        f.findViewById<RecyclerView>(R.id.list_repair_picture).getChildAt(0).findViewById<View>(R.id.btn_add_picture).performClick()
        pop(R.id.btn_album)
        returnTo(f, PhotoPickerActivity::class.java) {
            val grid = collect(it.window.decorView).filterIsInstance<GridView>().first()
            assertTrue(host.run { grid.adapter.count == 1 })
            grid.performItemClick(null, 0, 0)
            // The picker's done label counts the one image picked.
            click(it, "完成(1/5)")
        }
        // The list held only the add button; with the picked image it counts 2.
        assertTrue(host.run { f.findViewById<RecyclerView>(R.id.list_repair_picture).adapter!!.itemCount == 2 })

        f.findViewById<View>(R.id.btn_add_fitting).performClick()
        val fitting = f.findViewById<RecyclerView>(R.id.list_fitting)
        assertTrue(host.run { fitting.childCount == 1 })
        val row = fitting.getChildAt(0)
        submit("请输入配件1的配件名称")
        row.findViewById<TextView>(R.id.et_name).text = "压缩机继电器"
        submit("请选择配件1的配件类型")
        row.findViewById<View>(R.id.tv_fitting_type).performClick()
        dialog()!!.findViewById<View>(R.id.btn_vulnerable_parts).performClick()
        submit("请输入配件1的配件单价")
        row.findViewById<TextView>(R.id.et_price).text = "150"
        // One press on btn_add raises part 1's quantity, which the total below relies on.
        row.findViewById<View>(R.id.btn_add).performClick()
        submit("请至少上传1张配件1的配件图片")
        row.findViewById<RecyclerView>(R.id.list_fitting_picture).getChildAt(0).findViewById<View>(R.id.btn_add_picture).performClick()
        pop(R.id.btn_camera)
        // The camera screen returns its shot to f, and the first fitting then holds one picture.
        returnTo(f, CameraActivity::class.java) { click(it, "拍照") }
        assertTrue(host.run { fitting.adapter!!.let { a -> (a as InputFittingAdapter).mList[0].pictureList.size == 1 } })

        f.findViewById<View>(R.id.btn_add_fitting).performClick() // a second, non-wear part
        assertTrue(host.run { fitting.childCount == 2 })
        val row2 = fitting.getChildAt(1)
        row2.findViewById<TextView>(R.id.et_name).text = "线束"
        row2.findViewById<View>(R.id.tv_fitting_type).performClick()
        dialog()!!.findViewById<View>(R.id.btn_no_vulnerable_parts).performClick()
        submit("请至少上传1张配件2的配件图片")
        row2.findViewById<RecyclerView>(R.id.list_fitting_picture).getChildAt(0).findViewById<View>(R.id.btn_add_picture).performClick()
        pop(R.id.btn_camera)
        returnTo(f, CameraActivity::class.java) { click(it, "拍照") }
        // The picture goes to the second fitting only; index 1 of mList is checked.
        assertTrue(host.run { (fitting.adapter as InputFittingAdapter).mList[1].pictureList.size == 1 })

        f.findViewById<TextView>(R.id.et_man_cost).text = "200"
        // 500 = 150 x 2 + 200. The btn_add press made part 1's quantity 2, the non-wear part 2 has
        // no price, and the labour cost is 200.
        assertEquals("¥500.00", text(f, R.id.tv_total_offer))
        submit("请上传客户签字单据")
        // The customer's signed form is its own photo, and layout_sign_picture shows once that
        // photo comes back.
        f.findViewById<View>(R.id.btn_add_sign).performClick()
        pop(R.id.btn_camera)
        returnTo(f, CameraActivity::class.java) { click(it, "拍照") }
        assertTrue(host.run { f.findViewById<View>(R.id.layout_sign_picture).isShown })

        f.findViewById<View>(R.id.btn_submit).performClick()
        // The confirm dialog repeats the total. After confirming, the finish screen closes back to
        // d, which now offers the service-situation button.
        assertEquals("¥500.00", dialog()!!.findViewById<TextView>(R.id.tv_offer).text.toString())
        confirm()
        assertTrue(host.run { host.toast() == "提交成功" && host.top === d })
        assertTrue(host.run { find(d.findViewById(R.id.list_btn), "服务情况") != null })
        click(d, "服务情况")
        val s = host.await(ServerSituationActivity::class.java)
        // The saved service situation lists both fittings and a repair offer of 500.
        assertTrue(host.run { s.findViewById<RecyclerView>(R.id.list_fitting).childCount == 2 })
        assertTrue(text(s, R.id.tv_repair_offer).contains("500"))
    }

    @Test
    fun addARepairVideoFromTheDevice() {
        // A 2048-byte file of zeros is enough for the media store to list it, so the video picker
        // shows exactly one row.
        java.io.File(onDevice(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "repair.mp4")).writeBytes(ByteArray(2048))
        val f = finishScreen()
        f.findViewById<RecyclerView>(R.id.list_repair_picture).getChildAt(0).findViewById<View>(R.id.btn_add_picture).performClick()
        shadowOf(host.app).latestPopupWindow.contentView.findViewById<View>(R.id.btn_video).performClick()
        returnTo(f, SelectVideoActivity::class.java) {
            assertTrue(host.run { rows(it).childCount == 1 })
            rows(it).getChildAt(0).performClick()
        }
        val media = f.findViewById<RecyclerView>(R.id.list_repair_picture)
        assertTrue(host.run { media.adapter!!.itemCount == 2 })
        // The new item at index 0 of the adapter is marked as a video.
        assertTrue((media.adapter as AddPictureAdapter).mList[0].isVideo)
    }

    @Test
    fun serviceSituationAndEvaluationOfAFinishedOrder() {
        val d = detail(provider, "wo6")
        click(d, "服务情况")
        val s = host.await(ServerSituationActivity::class.java)
        // wo6 is seeded as finished, with one fitting, an offer of 350 and an evaluation rated
        // 4.5.
        assertTrue(host.run { text(s, R.id.tv_content) == "更换压缩机继电器" })
        assertTrue(text(s, R.id.tv_repair_type).contains("更换配件"))
        assertTrue(text(s, R.id.tv_repair_offer).contains("350"))
        assertEquals(1, s.findViewById<RecyclerView>(R.id.list_fitting).adapter!!.itemCount)
        s.finish()
        host.await(DetailActivity::class.java)
        click(d, "查看评价")
        val e = host.await(EvaluationActivity::class.java)
        assertTrue(host.run { text(e, R.id.tv_evaluation) == "师傅很专业，准时上门" })
        assertEquals(4.5f, e.findViewById<RatingBar>(R.id.star_quality).rating)
    }

    @Test
    fun navigateToTheCustomersAddress() {
        var started = -1
        // A dynamic proxy stands in for AMapNaviListener. It records the first argument of
        // onStartNavi, answers false to methods returning boolean and null to all others.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AMapNaviListener::class.java)) { _, m, args ->
            if (m.name == "onStartNavi") started = args[0] as Int
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as AMapNaviListener
        val d = detail(provider, "wo4")
        AMapNavi.getInstance(host.app).addAMapNaviListener(listener)
        d.findViewById<View>(R.id.layout_address).findViewById<View>(R.id.btn_navigation).performClick()
        host.await(NavigationActivity::class.java)
        // started stays -1 until onStartNavi is called, and the test expects that call to pass 1.
        assertTrue(host.run { started == 1 })
    }

    // Rules
    @Test
    fun acceptWithOneEngineerNamesHimAndIsDone() {
        // This provider has one engineer. The confirm tip is tip_receive_order2 formatted with the
        // company name, and success follows with no picker.
        val list = open("13800000008", R.id.btn_to_receive, ToReceiveActivity::class.java)
        loaded(list, 1)
        rows(list).getChildAt(0).findViewById<View>(R.id.btn_receive).performClick()
        assertTrue(host.run { tip() == list.getString(R.string.tip_receive_order2, "良建运维有限公司") })
        confirm()
        titled("接单成功")
    }

    @Test
    fun aLostGrabShowsTheFailure() {
        // Signs in as the second provider only to take its token; open then signs in as provider.
        host.signIn("13800000008")
        val other = TokenUtil.getToken()
        val list = open(provider, R.id.btn_grab_orders, GrabOrdersActivity::class.java)
        loaded(list, 2)
        rows(list).getChildAt(0).findViewById<View>(R.id.btn).performClick()
        assertTrue(host.run { dialog() is TipDialog })
        // The rival grabs wo9 while the tip is open, so confirming gets the lost-grab tip and
        // title.
        post("workOrder/grabOrder?id=wo9", other)
        confirm()
        assertTrue(host.run { tip() == "被其他服务商抢啦，下次出手要快哦" })
        titled("抢单失败")

        // The same race from wo8's detail screen ends in a different failure text.
        val d = detail(provider, "wo8")
        post("workOrder/grabOrder?id=wo8", other)
        click(d, "抢单")
        assertTrue(host.run { dialog() is TipDialog })
        confirm()
        assertTrue(host.run { tip() == "该工单已被其他服务商抢走" })
        titled("抢单失败")
    }

    @Test
    fun listsLoadTwentyAPageAndTheNextAtTheEnd() = reseeded({ seed ->
        val orders = seed.getAsJsonArray("workOrders")
        // Adds 25 copies of the first order with ids p0 to p24.
        repeat(25) { orders.add(orders[0].asJsonObject.deepCopy().apply { addProperty("id", "p$it") }) }
    }) {
        val list = open(provider, R.id.btn_to_receive, ToReceiveActivity::class.java)
        // The first page holds 20 rows. Scrolling far past the end loads the next page, giving 27:
        // the 2 seeded orders plus the 25 copies.
        loaded(list, 20)
        rows(list).scrollBy(0, 100000)
        loaded(list, 27)
    }

    @Test
    fun withoutEngineersAssigningOffersToAddOne() = reseeded({ seed ->
        seed.getAsJsonArray("users").map { it.asJsonObject }.filter { it.get("providerId")?.isJsonNull == false }
            .forEach { it.addProperty("engineerStatus", 0) }
    }) {
        val list = open(provider, R.id.btn_send_engineer, SendEngineerActivity::class.java)
        loaded(list, 1)
        rows(list).getChildAt(0).findViewById<View>(R.id.btn_send).performClick()
        // With no engineer, assigning shows this title, and confirming opens AddEngineerActivity.
        titled("无工程师")
        confirm()
        host.await(AddEngineerActivity::class.java)
    }

    @Test
    fun detailButtonsFollowTheOrdersFlags() {
        // Maps each non-empty button label under list_btn to whether it is enabled.
        fun labels(d: DetailActivity) = collect(d.findViewById(R.id.list_btn)).filterIsInstance<TextView>()
            .filter { it.text.isNotEmpty() }.associate { it.text.toString() to it.isEnabled }
        assertEquals(mapOf("联系客服" to true, "挂单" to true, "设备验收" to true), labels(detail(engineer, "wo4")))
        assertEquals(mapOf("联系客服" to true, "服务情况" to true, "查看评价" to true), labels(detail(provider, "wo6")))
        // wo14 still lists its evaluation button, but the button is disabled.
        assertEquals(mapOf("联系客服" to true, "服务情况" to true, "查看评价" to false), labels(detail(provider, "wo14")))
        assertEquals(mapOf("联系客服" to true, "接单" to true), labels(detail(provider, "wo1")))
    }

    @Test
    fun aNonWearFittingHasNoPriceAndCostInputIsCapped() {
        val f = finishScreen()
        val cost = f.findViewById<EditText>(R.id.et_man_cost)
        // Input filters keep two decimals, so 12.345 becomes 12.34, and seven integer digits, so
        // 123456789 becomes 1234567.
        cost.setText("12.345")
        assertEquals("12.34", cost.text.toString())
        cost.setText("123456789")
        assertEquals("1234567", cost.text.toString())
        f.findViewById<View>(R.id.btn_add_fitting).performClick()
        assertTrue(host.run { f.findViewById<RecyclerView>(R.id.list_fitting).childCount == 1 })
        val row = f.findViewById<RecyclerView>(R.id.list_fitting).getChildAt(0)
        row.findViewById<TextView>(R.id.et_name).text = "线束"
        row.findViewById<View>(R.id.tv_fitting_type).performClick()
        dialog()!!.findViewById<View>(R.id.btn_no_vulnerable_parts).performClick()
        // Choosing the non-wear type hides the price input.
        assertEquals(View.GONE, row.findViewById<View>(R.id.layout_fitting_price).visibility)
        // A second fitting is refused while the first one has no picture.
        f.findViewById<View>(R.id.btn_add_fitting).performClick()
        assertEquals("请至少上传1张配件1的配件图片", host.toast())
        // The total is the labour alone, because the non-wear part adds nothing.
        assertEquals("¥1234567.00", text(f, R.id.tv_total_offer))
    }

    @Test
    fun aClearedLabourOrPartPriceCountsAsZero() {
        val f = finishScreen()
        val cost = f.findViewById<EditText>(R.id.et_man_cost)
        cost.setText("200")
        // Clearing the field after 200 counts as 0 and does not keep the old value.
        cost.setText("")
        assertEquals("¥0.00", text(f, R.id.tv_total_offer))
        f.findViewById<View>(R.id.btn_add_fitting).performClick()
        assertTrue(host.run { f.findViewById<RecyclerView>(R.id.list_fitting).childCount == 1 })
        val row = f.findViewById<RecyclerView>(R.id.list_fitting).getChildAt(0)
        row.findViewById<View>(R.id.tv_fitting_type).performClick()
        dialog()!!.findViewById<View>(R.id.btn_vulnerable_parts).performClick()
        val price = row.findViewById<EditText>(R.id.et_price)
        price.setText("150")
        // 150 here means quantity 1, so a new fitting starts at a quantity of 1.
        assertEquals("¥150.00", text(f, R.id.tv_total_offer))
        price.setText("")
        assertEquals("¥0.00", text(f, R.id.tv_total_offer))
    }

    @Test
    fun aVisitTimeBeforeNowIsRefused() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val d = detail(provider, "wo3")
        d.findViewById<View>(R.id.btn_update).performClick()
        // Picks 10:30 on month 1, day 1 of the current year. The refusal toast shows, and the
        // visit time seeded for wo3 stays unchanged.
        pickTime(year, 1, 1)
        assertEquals("上门时间不能小于当前时间", host.toast())
        assertEquals("2027-01-05 10:00:00", text(d, R.id.tv_visit_time))
    }
}
