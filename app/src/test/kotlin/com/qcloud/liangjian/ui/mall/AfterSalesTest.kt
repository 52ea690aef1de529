/*
 * Drives the after-sales screens end to end against the test backend, signing in before each test
 * as the user whose seeded requests are noted at the sign-in line and stopping the host after
 * each. One test applies from a completed order's product: it picks a reason, adds a picture
 * through the photo picker, submits, then reads the stored description back through the backend.
 * The other two cancel and then delete a request, one from the list screen and one from the detail
 * screen. Steps click real views and check results through host.run, so each step starts from the
 * state the step before it left.
 */
package com.qcloud.liangjian.ui.mall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.meiqia.meiqiasdk.activity.MQConversationActivity
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.mall.widget.AfterSalesDetailActivity
import com.qcloud.liangjian.ui.mall.widget.ApplyAfterSalesActivity
import com.qcloud.liangjian.ui.mall.widget.MyAfterSalesActivity
import com.qcloud.liangjian.ui.mall.widget.OrderDetailActivity
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AfterSalesTest {
    private val host = Host()

    @Before
    fun signIn() = host.signIn("13800000001") // after-sales: as1 待审核 (newest), as2 已完成

    @After
    fun tearDown() = host.stop()

    /**
     * Clicks the confirm button of the last showing dialog that holds one; the !! fails the test
     * at once if no such dialog is up.
     */
    private fun confirm() = dialogWith(R.id.btn_confirm)!!.findViewById<View>(R.id.btn_confirm).performClick()

    @Test
    fun applyFromACompletedOrdersProduct() {
        // Order po2 is opened because the application starts from a completed order's product.
        val order = host.start(Intent(host.app, OrderDetailActivity::class.java).putExtra("ID", "po2"))
        val products = order.findViewById<RecyclerView>(R.id.list_product)
        // Both the adapter count of 2 and at least one laid-out row are required, since rows()
        // sees only children the list has laid out.
        assertTrue(host.run { products.adapter?.itemCount == 2 && products.rows().isNotEmpty() })
        products.rows()[0].findViewById<View>(R.id.btn_after_sales).performClick()
        val apply = host.await(ApplyAfterSalesActivity::class.java)
        assertEquals("冷王温度传感器", apply.text(R.id.tv_name))

        apply.findViewById<View>(R.id.tv_after_sales_reason).performClick()
        val reasons = dialogWith(R.id.list_data)!!.findViewById<RecyclerView>(R.id.list_data)
        assertTrue(host.run { reasons.rows().isNotEmpty() })
        // The first reason in the dialog is expected to be 商品质量问题, as the next line checks.
        reasons.rows()[0].performClick()
        assertEquals("商品质量问题", apply.text(R.id.tv_after_sales_reason))
        apply.findViewById<EditText>(R.id.et_after_sales_content).setText("传感器读数偏差大")

        val pictures = apply.findViewById<RecyclerView>(R.id.list_certificate)
        // The first tile of the certificate list holds the add-picture button, which opens a popup
        // offering the album.
        pictures.rows()[0].findViewById<View>(R.id.btn_add_picture).performClick()
        lastPop().findViewById<View>(R.id.btn_album).performClick()
        val picker = host.await(PhotoPickerActivity::class.java)
        val photo = File.createTempFile("proof", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Finishes the picker with RESULT_OK and the path of a real 8×8 PNG written to a temp
        // file, passed under the select_result key.
        picker.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", arrayListOf(photo.path)))
        picker.finish()
        host.await(ApplyAfterSalesActivity::class.java)
        // Once the picture comes back, the certificate list is expected to hold two tiles.
        assertTrue(host.run(10000) { pictures.rows().size == 2 })

        apply.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(host.run { host.toast() == "申请成功" })
        host.await(OrderDetailActivity::class.java)
        // The new request is read from the first entry, which relies on the backend listing the
        // newest request first, as the seeded as1 shows.
        val mine = host.call("partAfterSales/myPartAfterSaleList", "pageNo" to "1", "pageSize" to "20")!!.asJsonObject.getAsJsonArray("list")
        assertEquals("传感器读数偏差大", mine[0].asJsonObject.get("problemDescription").asString)
    }

    @Test
    fun myAfterSalesCancelDeleteContactAndOpenDetail() {
        val my = host.start(Intent(host.app, MyAfterSalesActivity::class.java))
        val list = my.findViewById<RecyclerView>(R.id.list_content)
        // Two rows with 待审核 first match the seed, where as1 is the newest request.
        assertTrue(host.run { list.rows().size == 2 && list.rows()[0].text(R.id.tv_status) == "待审核" })
        list.rows()[0].findViewById<View>(R.id.btn_cancel).performClick()
        confirm()
        assertTrue(host.run { list.rows()[0].text(R.id.tv_status) == "已取消" })
        // Delete is clicked on the same row after it shows 已取消, and it also waits on a confirm
        // dialog.
        list.rows()[0].findViewById<View>(R.id.btn_delete).performClick()
        confirm()
        assertTrue(host.run { list.rows().size == 1 })

        // With as1 removed, row 0 is now as2, which the detail screen later shows as 已完成.
        list.rows()[0].findViewById<View>(R.id.btn_contact_customer).performClick()
        lastPop().findViewById<View>(R.id.btn_chat_online).performClick()
        // The chat screen is closed at once; the test only checks that the popup's chat button
        // opens it.
        host.await(MQConversationActivity::class.java).finish()
        host.await(MyAfterSalesActivity::class.java)
        list.rows()[0].performClick()
        val detail = host.await(AfterSalesDetailActivity::class.java)
        assertTrue(host.run { detail.text(R.id.tv_state) == "已完成" })
    }

    @Test
    fun detailCancelThenDelete() {
        val detail = host.start(Intent(host.app, AfterSalesDetailActivity::class.java).putExtra("ID", "as1"))
        assertTrue(host.run { detail.text(R.id.tv_state) == "待审核" && detail.findViewById<RecyclerView>(R.id.list_info).rows().isNotEmpty() })
        detail.findViewById<View>(R.id.btn_cancel).performClick()
        confirm()
        assertTrue(host.run { detail.text(R.id.tv_state) == "已取消" })
        detail.findViewById<View>(R.id.btn_delete).performClick()
        confirm()
        // Deleting from the detail screen finishes it, and the backend then lists one request,
        // as2.
        assertTrue(host.run { detail.isFinishing })
        assertEquals(1, host.call("partAfterSales/myPartAfterSaleList", "pageNo" to "1", "pageSize" to "20")!!.asJsonObject.getAsJsonArray("list").size())
    }
}
