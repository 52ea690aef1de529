/*
 * Walks the mall tab of the main screen through paging, keyword search, sorting by sales and by
 * price, a brand filter, adding to the cart from a row and from the detail screen, and on to
 * settlement. shown() reads the adapter's data list rather than the laid-out rows, so counts and
 * orders include products that are off screen. Search, sort and filter all replace the same list,
 * so each step waits for the change the step before it made.
 */
package com.qcloud.liangjian.ui.mall

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.mall.widget.CartActivity
import com.qcloud.liangjian.ui.mall.widget.DetailActivity
import com.qcloud.liangjian.ui.mall.widget.PreOrderActivity
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallListTest {
    private val host = Host()

    @After
    fun tearDown() = host.stop()

    @Suppress("UNCHECKED_CAST")
    private fun shown(list: RecyclerView) = (list.adapter as CommonRecyclerAdapter<ProductBean>).mList

    @Test
    fun browseSearchSortFilterAndAddToCart() {
        host.signIn("13800000001")
        val main = host.start(Intent(host.app, MainActivity::class.java))
        main.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(1).performClick() // 商城
        // The mall page's views appear only after the tab has switched, so the list is looked up
        // after this wait.
        assertTrue(host.run { main.findViewById<View>(R.id.list_content) != null })
        val list = main.findViewById<RecyclerView>(R.id.list_content)
        assertTrue(host.run { list.rows().isNotEmpty() && main.findViewById<View>(R.id.tv_number).visibility == View.VISIBLE })
        // The first page holds 20 products, and the cart badge shows 3, the units in the seeded
        // cart.
        assertEquals(20, shown(list).size)
        assertEquals("3", main.text(R.id.tv_number))
        assertEquals(shown(list)[0].name, list.rows()[0].text(R.id.tv_product_name))
        list.scrollBy(0, 100_000) // the next page on reaching the end
        // A count of 23 after the scroll means the second page brought 3 more.
        assertTrue(host.run { shown(list).size == 23 })

        main.findViewById<EditText>(R.id.et_keyword).setText("压缩机")
        main.findViewById<View>(R.id.btn_search).performClick()
        assertTrue(host.run { shown(list).size == 3 })
        assertTrue(shown(list).all { it.name!!.contains("压缩机") })

        main.findViewById<View>(R.id.btn_sales).performClick()
        // Sorting by sales lists the three compressors by rising saleNum.
        assertTrue(host.run { shown(list).map { it.saleNum } == listOf(9, 56, 230) })
        main.findViewById<View>(R.id.btn_price).performClick()
        // The first price click sorts by rising price; a second click on the same button reverses
        // the order.
        assertTrue(host.run { shown(list).map { it.price } == listOf(150.0, 1280.0, 2380.0) })
        main.findViewById<View>(R.id.btn_price).performClick()
        assertTrue(host.run { shown(list).map { it.price } == listOf(2380.0, 1280.0, 150.0) })

        main.findViewById<View>(R.id.btn_filter).performClick()
        val pop = lastPop()
        val brands = pop.findViewById<RecyclerView>(R.id.list_brand)
        assertTrue(host.run { brands.rows().size == 2 })
        // Row 1 of the brand list is the brand 冷王, which leaves one product.
        brands.rows()[1].findViewById<View>(R.id.tv_value).performClick() // 冷王
        pop.findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(host.run { shown(list).map { it.name } == listOf("冷王压缩机 T600") })

        list.rows()[0].findViewById<View>(R.id.cart_image).performClick()
        assertTrue(host.run { host.toast() == "加入购物车成功" })
        // The badge goes from 3 to 4 after one unit is added.
        assertTrue(host.run { main.text(R.id.tv_number) == "4" })

        list.rows()[0].performClick()
        host.await(DetailActivity::class.java).findViewById<View>(R.id.btn_cart).performClick()
        val cart = host.await(CartActivity::class.java)
        // Settlement must be enabled before it is clicked on the way to the pre-order screen.
        assertTrue(host.run { cart.findViewById<View>(R.id.btn_settlement).isEnabled })
        cart.findViewById<View>(R.id.btn_settlement).performClick()
        host.await(PreOrderActivity::class.java)
    }
}
