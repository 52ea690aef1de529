/*
 * Exercises the bill tab of MainActivity against the stub backend as a signed-in user. setUp signs
 * in, opens MainActivity and taps the third bottom-bar item. Each test then works with the shown
 * bill kind, its three type tabs, their list pages and the bill detail screen. Helpers find
 * fragments by class and hidden state and read screens as lists of non-blank texts. rowTexts
 * scrolls a RecyclerView through every row, so rows below the screen are read too. Every
 * asynchronous load is awaited through Host.run, which pumps the main looper until a condition
 * holds.
 */
package com.qcloud.liangjian.ui.bill

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.qcloud.liangjian.Host
import com.qcloud.liangjian.R
import com.qcloud.liangjian.server.StubServer
import com.qcloud.liangjian.ui.bill.widget.BillFragment
import com.qcloud.liangjian.ui.bill.widget.BillTypeFragment
import com.qcloud.liangjian.ui.bill.widget.CheckBillFragment
import com.qcloud.liangjian.ui.bill.widget.CollectBillFragment
import com.qcloud.liangjian.ui.bill.widget.DetailActivity
import com.qcloud.liangjian.ui.bill.widget.RealBillFragment
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.order.widget.DetailActivity as WorkOrderDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh Host: process
     * singletons are cleared and a stub server starts from the seed.
     */
    private val host = Host()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // The token and user fields are stored before MainActivity starts, so its first requests
        // are made as this user.
        host.signIn("13800000001")
        main = host.start(Intent(host.app, MainActivity::class.java)) as MainActivity
        // Child 2 of bottom_bar opens the bill fragment. The one-second run lets its child
        // fragments attach and make their first loads.
        main.findViewById<ViewGroup>(R.id.bottom_bar).getChildAt(2).performClick()
        host.run(1000)
    }

    @After
    fun tearDown() = host.stop()

    /**
     * The receivable kind shows three tabs. Tapping tab 1 moves vp_bill to page 1, and after
     * btn_should_paid the payable kind shows three tabs whose last two labels differ.
     */
    @Test
    fun billKindsAndTheirTypeTabs() {
        assertEquals(listOf("对账单", "应收账单", "实收账单"), tabs(shownKind()))
        tab(shownKind(), 1).performClick()
        // The row is matched with any and a substring because the collect list loads
        // asynchronously and a row joins several texts.
        assertTrue(host.run { rows(page(shownKind(), CollectBillFragment::class.java)).any { "FB2026110001" in it } })
        assertEquals(1, shownKind().view!!.findViewById<ViewPager>(R.id.vp_bill).currentItem)
        main.findViewById<View>(R.id.btn_should_paid).performClick()
        host.run(500)
        assertEquals(listOf("对账单", "应付账单", "实付账单"), tabs(shownKind()))
    }

    /**
     * The check page is page 0 of the receivable kind. Waiting for exactly two rows means the load
     * has finished before the first row is read.
     */
    @Test
    fun checkListOpensTheWorkOrderOfALine() {
        val check = page(shownKind(), CheckBillFragment::class.java)
        assertTrue(host.run { rows(check).size == 2 })
        // startsWith is used because the row can hold more texts after the work-order number, such
        // as its button's label.
        assertTrue(rows(check)[0].startsWith("AC2026110001|¥380.00|¥350.00|¥50.00|¥20.00|2026-12-01 08:00:00|WO2026120006"))
        row(check, 0).findViewById<View>(R.id.btn_work_order_detail).performClick()
        val order = host.await(WorkOrderDetailActivity::class.java)
        // The work-order id reaches the detail screen only through the WORK_ORDER_ID extra, so the
        // extra is checked before the screen's text.
        assertEquals("wo6", order.intent.getStringExtra("WORK_ORDER_ID"))
        assertTrue(host.run { shown(order).contains("WO2026120006") })
    }

    @Test
    fun receivableAndSettledListsOpenTheBillDetail() {
        tab(shownKind(), 1).performClick()
        val collect = page(shownKind(), CollectBillFragment::class.java)
        assertTrue(host.run { rows(collect).isNotEmpty() })
        // The exact list fixes both the single receivable row and the order of its texts: number,
        // name, then label and amount pairs, then time.
        assertEquals(listOf("FB2026110001|2026年11月服务费|应收金额|¥380.00|已收金额|¥300.00|剩余应收|¥80.00|2026-12-01 08:00:00"), rows(collect))
        tab(shownKind(), 2).performClick()
        val real = page(shownKind(), RealBillFragment::class.java)
        assertTrue(host.run { rows(real).isNotEmpty() })
        // single() fails if the settled page holds anything but one row.
        assertEquals("FB2026100001", rows(real).single().substringBefore("|"))
        row(real, 0).performClick()
        val detail = host.await(DetailActivity::class.java)
        assertEquals("bl2", detail.intent.getStringExtra("BILL_ID"))
        assertTrue(host.run { shown(detail).contains("FB2026100001") })
    }

    @Test
    fun billDetailShowsBaseInfoSupplementsDeductionsAndCollections() {
        // openDetail passes type 0 because the receivable kind is shown at this point.
        val detail = openDetail(0, "FB2026110001")
        assertTrue(host.run { shown(detail).contains("FB2026110001") })
        // Page 0 lists base info then amounts. The numbers are consistent: 350 + 50 - 20 = 380
        // receivable, and 380 - 300 = 80 remaining.
        assertEquals(listOf("FB2026110001", "2026年11月服务费", "2026-12-01 08:00:00", "金额", "¥350.00", "增加", "¥50.00", "扣款", "¥20.00",
            "应收金额", "¥380.00", "已收金额", "¥300.00", "剩余应收", "¥80.00"), shown(detailPage(detail, 0).view!!))
        assertEquals(listOf("夜间补贴", "¥50.00", "夜间上门", "2026-12-01 08:00:00"), shown(showPage(detail, 2).view!!))
        assertEquals(listOf("超时扣款", "¥20.00", "超时上门", "2026-12-01 08:00:00"), shown(showPage(detail, 3).view!!))
        assertEquals(listOf("首笔收款", "¥300.00", "2026-12-05 10:00:00", "FL001"), shown(showPage(detail, 4).view!!))
        // Page 1 holds a statement list, so rows are awaited before reading, unlike the static
        // pages 2 to 4.
        val statements = showPage(detail, 1)
        assertTrue(host.run { rows(statements).size == 1 })
        assertTrue(rows(statements)[0].startsWith("AC2026110001|¥380.00"))
    }

    @Test
    fun payableBillsShowPaidLabelsAndAnEmptyCollectionRecord() {
        main.findViewById<View>(R.id.btn_should_paid).performClick()
        host.run(500)
        // After btn_should_paid the payable kind is shown, so the detail is expected to carry type
        // 1.
        val detail = openDetail(1, "FB2026110002")
        assertTrue(host.run { shown(detail).contains("FB2026110002") })
        // drop(3) skips the bill number, name and time, leaving the amount rows with the payable
        // labels.
        assertEquals(listOf("金额", "¥120.00", "增加", "¥0.00", "扣款", "¥0.00", "应付金额", "¥120.00", "已付金额", "¥0.00", "剩余应付", "¥120.00"),
            shown(detailPage(detail, 0).view!!).drop(3))
        assertEquals(listOf("暂无收款记录"), shown(showPage(detail, 4).view!!))
    }

    @Test
    fun checkListLoadsTheNextPageAtItsEnd() {
        main.findViewById<View>(R.id.btn_should_paid).performClick()
        host.run(500)
        // The payable kind's check list pages its rows: the first load is expected to give 20, and
        // reaching the end loads one more, for 21.
        val check = page(shownKind(), CheckBillFragment::class.java)
        val list = check.view!!.findViewById<RecyclerView>(R.id.list_content)
        assertTrue(host.run { list.adapter!!.itemCount == 20 })
        list.scrollBy(0, 100000)
        assertTrue(host.run { list.adapter!!.itemCount == 21 })
        list.scrollBy(0, 100000)
        // A second scroll to the end must not add rows or reorder them; the extra row stays last.
        assertTrue(rows(check).last().startsWith("AC2026110002"))
    }

    @Test
    fun checkListRetriesAPageThatFailedToLoad() {
        main.findViewById<View>(R.id.btn_should_paid).performClick()
        host.run(500)
        val list = page(shownKind(), CheckBillFragment::class.java).view!!.findViewById<RecyclerView>(R.id.list_content)
        assertTrue(host.run { list.adapter!!.itemCount == 20 })
        // With the server stopped, the next-page request fails and the app shows its
        // network-failure toast.
        host.server.stop()
        list.scrollBy(0, 100000)
        assertTrue(host.run { host.toast() == "网络连接失败，请检查网络" })
        // The new server starts from the seed on the same port, so the test signs in again to get
        // a token this server knows.
        val again = StubServer(host.server.port(), StubServer::class.java.getResourceAsStream("/seed.json")).start()
        try {
            host.signIn("13800000001")
            // Scrolling up and back down brings the list to its end again, which makes the list
            // request the failed page again.
            list.scrollBy(0, -100)
            list.scrollBy(0, 100000)
            assertTrue(host.run { list.adapter!!.itemCount == 21 })
        } finally {
            again.stop()
        }
    }

    @Test
    fun billDetailRetriedAfterAFailedLoadShowsTheBill() {
        host.server.stop()
        // The detail is started directly while the server is down, so its first load fails and the
        // screen shows the failure text.
        val detail = host.start(Intent(host.app, DetailActivity::class.java).putExtra("BILL_ID", "bl1")) as DetailActivity
        assertTrue(host.run { shown(detail).contains("网络连接失败，请检查网络") })
        val again = StubServer(host.server.port(), StubServer::class.java.getResourceAsStream("/seed.json")).start()
        try {
            host.signIn("13800000001")
            // The failure view is expected to hold exactly one Button, the retry; single() fails
            // otherwise.
            detail.findViewById<ViewGroup>(R.id.layout_detail).touchables.filterIsInstance<Button>().single().performClick()
            assertTrue(host.run { shown(detail).contains("FB2026110001") })
            // Entries 3 and 4 are the first amount label and value, read from page 0 after the
            // retry.
            assertEquals(listOf("金额", "¥350.00"), shown(detailPage(detail, 0).view!!).subList(3, 5))
        } finally {
            again.stop()
        }
    }

    /** Opens the first bill of the shown kind's payable/receivable tab, checking it is [billNo]. */
    private fun openDetail(type: Int, billNo: String): DetailActivity {
        // Tab 1 is the receivable or payable list, depending on which kind is shown.
        tab(shownKind(), 1).performClick()
        val collect = page(shownKind(), CollectBillFragment::class.java)
        // firstOrNull keeps the check false rather than throwing while the list is still empty.
        assertTrue(host.run { rows(collect).firstOrNull()?.startsWith(billNo) == true })
        row(collect, 0).performClick()
        val detail = host.await(DetailActivity::class.java)
        // -1 is returned when the TYPE extra is absent, so a missing extra fails here rather than
        // matching.
        assertEquals(type, detail.intent.getIntExtra("TYPE", -1))
        return detail
    }

    /**
     * The tag has the form used by FragmentPagerAdapter, view id then position. It is null, and !!
     * throws, until that page has been created.
     */
    private fun detailPage(detail: DetailActivity, i: Int): Fragment =
        detail.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_bill}:$i")!!

    private fun shown(screen: Activity): List<String> = shown(screen.window.decorView)

    /**
     * Tapping child i of fiv_bill selects pager page i. The 300 ms run lets its fragment attach
     * before it is looked up by tag.
     */
    private fun showPage(detail: DetailActivity, i: Int): Fragment {
        detail.findViewById<ViewGroup>(R.id.fiv_bill).getChildAt(i).performClick()
        host.run(300)
        return detailPage(detail, i)
    }

    /** The non-blank texts of the shown views under [v], with every row of a list. */
    private fun shown(v: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so texts of hidden tabs
        // and pages are left out.
        !v.isShown -> emptyList()
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        // RecyclerView is checked before ViewGroup, so a list is read through rowTexts, with its
        // off-screen rows, rather than only its attached children.
        v is RecyclerView -> rowTexts(v).flatten()
        v is ViewGroup -> (0 until v.childCount).flatMap { shown(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of each row of [list], scrolling it as a user does through rows below the screen and back to the top. */
    private fun rowTexts(list: RecyclerView): List<List<String>> {
        // Keyed by adapter position, so a row seen on two screens is stored once and rows come out
        // in list order.
        val seen = sortedMapOf<Int, List<String>>()
        while (true) {
            for (i in 0 until list.childCount) list.getChildAt(i).let { row -> seen[list.getChildAdapterPosition(row)] = shown(row) }
            // canScrollVertically(1) turns false at the bottom, which ends the walk even for a
            // list shorter than the screen.
            if (!list.canScrollVertically(1)) break
            list.scrollBy(0, list.height)
        }
        // Scrolls back by the current offset to the top, so row(), which indexes attached
        // children, keeps pointing at the first rows.
        list.scrollBy(0, -list.computeVerticalScrollOffset())
        return seen.values.toList()
    }

    /**
     * The index is of attached children, not adapter positions, so it matches position i only
     * while the list sits at its top.
     */
    private fun row(page: Fragment, i: Int): View = page.view!!.findViewById<RecyclerView>(R.id.list_content).getChildAt(i)

    /**
     * There must be exactly one BillFragment, and exactly one of its BillTypeFragments visible;
     * that visible one is the bill kind shown.
     */
    private fun shownKind(): BillTypeFragment = main.supportFragmentManager.fragments.filterIsInstance<BillFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<BillTypeFragment>().single { !it.isHidden }

    private fun tabs(kind: Fragment): List<String> = shown(kind.view!!.findViewById<View>(R.id.fiv_bill))

    private fun tab(kind: Fragment, i: Int): View = kind.view!!.findViewById<ViewGroup>(R.id.fiv_bill).getChildAt(i)

    /**
     * Each page class appears once among the kind's child fragments; single() fails before the
     * pager has created it.
     */
    private fun <F : Fragment> page(kind: Fragment, cls: Class<F>): F = kind.childFragmentManager.fragments.filterIsInstance(cls).single()

    /** Each row of a page's list as its texts joined. */
    private fun rows(page: Fragment): List<String> = rowTexts(page.view!!.findViewById(R.id.list_content)).map { it.joinToString("|") }
}
