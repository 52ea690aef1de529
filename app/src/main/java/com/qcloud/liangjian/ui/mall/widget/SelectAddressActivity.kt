/*
 * Shows the user's addresses in a pull-to-refresh list and, depending on how it was opened, either
 * returns a tapped address to the caller or only lets the user manage addresses. The launch mode
 * comes from the "FROM" extra, read while the title is resolved. Loading goes through the view
 * model, whose list and error values feed loadSuccess and loadError. Adding or editing opens
 * EditAddressActivity for a result, and onActivityResult refreshes the list when an edit returns
 * an address or reports a deletion. Leaving by toolbar or back key hands the deletion flag back to
 * the caller.
 */
package com.qcloud.liangjian.ui.mall.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.SelectAddressAdapter
import com.qcloud.liangjian.base.BasePullActivity
import com.qcloud.liangjian.beans.AddressBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.SelectAddressVMImpl
import com.qcloud.liangjian.widgets.toolbar.CustomToolbar
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter

/**
 * @desc: 地址管理
 */
class SelectAddressActivity : BasePullActivity<SelectAddressVMImpl, AddressBean>() {

    /**
     * SELECT_ADDRESS is the request code a caller matches in onActivityResult; FROM_MALL and
     * FROM_MY travel in the "FROM" extra and decide whether tapping a row returns it.
     */
    companion object {
        const val SELECT_ADDRESS = 1024
        const val FROM_MALL = 101
        const val FROM_MY = 102
        /**
         * Selection mode: the caller gets the tapped address under "SELECT_ADDRESS" with
         * RESULT_OK, or only "IS_DELETE" if the user deleted an address and then backed out.
         */
        fun openActivityForResult(activity: Activity) {
            val intent = Intent(activity, SelectAddressActivity::class.java)
            intent.putExtra("FROM", FROM_MALL)
            activity.startActivityForResult(intent, SELECT_ADDRESS)
        }

        /**
         * Management mode with no result expected, so row taps do nothing here.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, SelectAddressActivity::class.java)
            intent.putExtra("FROM", FROM_MY)
            context.startActivity(intent)
        }
    }

    private var mAdapter: SelectAddressAdapter? = null

    /**
     * Stays FROM_MY until getTitleRes has read the intent.
     */
    private var type = FROM_MY
    /**
     * Set once any edit reports a deletion and never cleared, so the back path can report it.
     */
    private var isDelete = false


    override fun getLayoutId() = R.layout.activity_select_address

    override fun initViewModel() = SelectAddressVMImpl::class.java

    /**
     * Besides picking the title, this is where type is taken from the intent; for example, FROM =
     * 101 gives FROM_MALL and the select-address title, while a missing extra keeps FROM_MY.
     */
    override fun getTitleRes() = run {
        type = intent?.getIntExtra("FROM", type) ?: type
        if (type == FROM_MALL) R.string.title_select_address else R.string.title_my_address
    }

    override fun initViewAndData() {
        super.initViewAndData()
        initView()
        // The adapter must be attached by initView before this first refresh starts.
        mPullRefresh?.autoRefresh()
    }


    /**
     * isPush is ignored; every refresh reloads the whole list, which arrives later through
     * listValue.
     */
    override fun loadData(isPush: Boolean) {
        mViewModel?.loadData()
    }

    override fun bindData() {
        super.bindData()
        // Results arrive asynchronously; each emitted list goes to loadSuccess, and each error to
        // loadError with its message and handled flag.
        mViewModel?.listValue?.observe(this, Observer {
            this.loadSuccess(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            this.loadError(it.message, it.isHandle)
        })
    }

    private fun initView() {
        // Routed through onBackClick so the toolbar button returns the deletion flag just like the
        // back key.
        mToolbar?.onBtnClickListener = object : CustomToolbar.OnBtnClickListener {
            override fun onBtnClick(v: View) {
                this@SelectAddressActivity.onBackClick()
            }
        }
        mAdapter = SelectAddressAdapter(this)
        // The adapter was created on the line above, so the non-null assertion holds.
        initPullView(false, LinearLayoutManager(this), mAdapter!!)
        mAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<AddressBean> {
            override fun onHolderClick(v: View, t: AddressBean, position: Int) {
                // Only the row's edit button reacts; other holder clicks are ignored.
                if (v.id == R.id.btn_edit) {
                    this@SelectAddressActivity.toAddAddress(t)
                }
            }
        })
        mAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the adapter's current list, which replaceList and
                // addListAtEnd keep up to date.
                val address = mAdapter!!.mList[position]

                // In FROM_MY mode a row tap does nothing.
                if (this@SelectAddressActivity.type == FROM_MALL) {
                    val intent = Intent()
                    intent.putExtra("SELECT_ADDRESS", address)
                    this@SelectAddressActivity.setResult(Activity.RESULT_OK, intent)
                    this@SelectAddressActivity.finish()
                }
            }
        })
        // The empty view's retry button is turned into an add-address button, and empty and error
        // states share one image.
        mLayoutEmpty?.setRetryText(getString(R.string.btn_to_add_address))
        mLayoutEmpty?.setEmptyImage(R.mipmap.icon_no_address)
        mLayoutEmpty?.setErrorImage(R.mipmap.icon_no_address)
        mLayoutEmpty?.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SelectAddressActivity.toAddAddress(null)
            }
        })

        findViewById<AppCompatTextView>(R.id.btn_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@SelectAddressActivity.toAddAddress(null)
            }
        })
    }


    /**
     * Add buttons pass null and the edit button passes the row's bean; the editor's answer comes
     * back to onActivityResult under EDIT_ADDRESS.
     */
    private fun toAddAddress(address: AddressBean?) {
        EditAddressActivity.openActivityForResult(this, address, false)
    }

    private fun onBackClick() {
        // Without a deletion no result is set, so the caller receives the default RESULT_CANCELED.
        if (isDelete) {
            val intent = Intent()
            intent.putExtra("IS_DELETE", isDelete)
            this@SelectAddressActivity.setResult(Activity.RESULT_OK, intent)
        }
        this.finish()
    }

    /**
     * Called by the pull-refresh base to replace or append pages; both simply forward to the
     * adapter.
     */
    override fun replaceList(list: List<AddressBean>) {
        mAdapter?.replaceList(list)
    }

    override fun addListAtEnd(list: List<AddressBean>) {
        mAdapter?.addListAtEnd(list)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled editor or one returning no data causes no refresh.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only EDIT_ADDRESS is handled. A reload runs when it returns an address or
                // reports a deletion.
                EditAddressActivity.EDIT_ADDRESS -> {
                    // A deletion stays flagged, so a later result without IS_DELETE keeps
                    // an earlier deletion.
                    val deleted = data.getBooleanExtra("IS_DELETE", false)
                    isDelete = isDelete || deleted
                    // The safe cast yields null for a missing or differently typed extra instead
                    // of throwing.
                    val address = data.getSerializableExtra("SELECT_ADDRESS") as? AddressBean
                    if (address != null || deleted) {
                        mPullRefresh?.autoRefresh()
                    }
                }
            }
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's ACTION_DOWN is consumed, so the result is set before finishing
        // instead of the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            this.onBackClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
