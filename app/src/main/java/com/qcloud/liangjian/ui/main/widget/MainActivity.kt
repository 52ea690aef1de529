/*
 * Main tab screen: the bottom bar holds two or four items depending on user type, and one fragment
 * container shows the chosen page. A tab tap goes to mViewModel.switchTab together with
 * isEngineer, and the view model answers through showTab with a code from 0 to 3 that picks the
 * fragment. So the mapping from bar position to page is decided in the view model. The START_TAB
 * extra sets the opening tab both on first launch and when the activity receives a new intent.
 * Pressing back twice within two seconds exits the process.
 */
package com.qcloud.liangjian.ui.main.widget

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.ui.bill.widget.BillFragment
import com.qcloud.liangjian.ui.main.viewmodel.impl.MainVMImpl
import com.qcloud.liangjian.ui.mall.widget.MallFragment
import com.qcloud.liangjian.ui.order.widget.WorkOrderFragment
import com.qcloud.liangjian.ui.user.widget.UserFragment
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.widget.bottombar.BottomNavigationBar
import com.qcloud.qclib.widget.bottombar.BottomNavigationItem
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.system.exitProcess

class MainActivity : BaseActivity<MainVMImpl>() {

    companion object {

        /**
         * 打开
         */
        fun openActivity(context: Context, type: Int) {
            // type is stored under START_TAB and read by initViewAndData or onNewIntent, where a
            // missing value means 0.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("START_TAB", type)
            context.startActivity(intent)
        }

    }

    /**
     * Each fragment is created on its first show, and the same instance is passed on later
     * switches.
     */
    private var workOrderFrg: WorkOrderFragment? = null
    private var mallFrg: MallFragment? = null
    private var billFrg: BillFragment? = null
    private var userFrg: UserFragment? = null

    private var workOrderItem: BottomNavigationItem? = null
    private var mallItem: BottomNavigationItem? = null
    private var billItem: BottomNavigationItem? = null
    private var userItem: BottomNavigationItem? = null

    /**
     * Set once before the bar is built; both the bar layout and every view model call depend on
     * it.
     */
    private var isEngineer = false

    /**
     * Starting at 0 means the first back press always shows the toast, because the current time
     * minus 0 is far above 2000.
     */
    private var mExitTime = 0L

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViewModel(): Class<MainVMImpl> {
        return MainVMImpl::class.java
    }

    override fun initViewAndData() {
        // User type 2 gets two tabs, work order and user. Other types get four: work order, mall,
        // bill and user.
        isEngineer = userType == 2
        initBottomNavBar()

        switchStart(intent.getIntExtra("START_TAB", 0))
    }

    override fun bindData() {
        super.bindData()
        // The value is a page code, not a bar position: with isEngineer the bar has two items, so
        // the view model decides which of the four codes each position stands for; codes outside 0
        // to 3 are ignored.
        mViewModel?.showTab?.observe(this, Observer { position ->
            when (position) {
                0 -> switchWorkOrder()
                1 -> switchMall()
                2 -> switchBill()
                3 -> switchUser()
            }
        })
    }

    private fun initBottomNavBar() {
        bottom_bar.setMode(1)
        bottom_bar.setBackgroundStyle(1)

        // All four items are built here, and switchStart adds the subset that fits the user type.
        workOrderItem = BottomNavigationItem(
            R.mipmap.icon_work_order_select,
            R.string.tab_main_work_order
        )
        workOrderItem?.setInactiveIconResource(R.mipmap.icon_work_order_normal)

        mallItem = BottomNavigationItem(
            R.mipmap.icon_mall_select,
            R.string.tab_main_mall
        )
        mallItem?.setInactiveIconResource(R.mipmap.icon_mall_normal)

        billItem = BottomNavigationItem(
            R.mipmap.icon_bill_select,
            R.string.tab_main_bill
        )
        billItem?.setInactiveIconResource(R.mipmap.icon_bill_normal)

        userItem = BottomNavigationItem(
            R.mipmap.icon_user_select,
            R.string.tab_main_user
        )
        userItem?.setInactiveIconResource(R.mipmap.icon_user_normal)

        // Only a change of selection reaches the view model; reselecting the current tab does
        // nothing.
        bottom_bar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                mViewModel?.switchTab(position, isEngineer)
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {

            }
        })
    }

    private fun switchStart(startTab: Int) {
        // The bar is cleared before items are added, so items are not added twice if it is built
        // again.
        bottom_bar.clearAll()

        // Without a view model the first position falls back to 0.
        val firstPosition = mViewModel?.getStartIndex(startTab, isEngineer) ?: 0

        if (isEngineer) { //工程师
            bottom_bar.addItem(workOrderItem)
                .addItem(userItem)
                .setFirstSelectedPosition(firstPosition)
                .initialise()
        } else {
            bottom_bar.addItem(workOrderItem)
                .addItem(mallItem)
                .addItem(billItem)
                .addItem(userItem)
                .setFirstSelectedPosition(firstPosition)
                .initialise()
        }

        // Loads the initial fragment through the same view model path a tab tap would use.
        mViewModel?.switchTab(firstPosition, isEngineer)
    }

    private fun switchWorkOrder() {
        if (workOrderFrg == null) {
            workOrderFrg = WorkOrderFragment()
        }
        // The field is non-null here because it was assigned just above when empty.
        replaceFragment(workOrderFrg!!, R.id.fragment_container, false)
    }

    private fun switchMall() {
        if (mallFrg == null) {
            mallFrg = MallFragment()
        }
        replaceFragment(mallFrg!!, R.id.fragment_container, false)
    }

    private fun switchBill() {
        if (billFrg == null) {
            billFrg = BillFragment()
        }
        replaceFragment(billFrg!!, R.id.fragment_container, false)
    }

    private fun switchUser() {
        if (userFrg == null) {
            userFrg = UserFragment()
        }
        replaceFragment(userFrg!!, R.id.fragment_container, false)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val startType = intent.getIntExtra("START_TAB", 0)
            // The existing bar is kept, and only the selected tab moves to the position the new
            // START_TAB maps to.
            val firstPosition = mViewModel?.getStartIndex(startType, isEngineer) ?: 0
            bottom_bar.selectTab(firstPosition, true)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms with mExitTime 0 shows the toast and stores 10000. A
            // second press at 11500 differs by 1500, which is not above 2000, so the app exits. A
            // press at 12500 would instead differ by 2500 and show the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                QToast.show(this, R.string.toast_exit_app)
                mExitTime = System.currentTimeMillis()
                return true
            } else {
                // Closes the activities the app manager tracks, then ends the process with status
                // 0; other keys and key-up events go to the default handling.
                BaseApplication.mAppManager?.appExit(this)
                exitProcess(0)
            }
        }

        return super.onKeyDown(keyCode, event)
    }

}
