/*
 * Shows the details of one check record. The id from the launching intent goes to the view model,
 * then the layout shows its loading state. `detailValue` fills the product header and the record
 * list. `errorValue` switches the layout to an error view or shows a toast. Retry runs the same
 * loading path again.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.CheckDetailAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.CheckDetailBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.CheckDetailVMImpl
import com.qcloud.qclib.image.GlideUtil
import kotlinx.android.synthetic.main.activity_check_detail.*

class CheckDetailActivity : BaseActivity<CheckDetailVMImpl>() {
    private var mAdapter: CheckDetailAdapter? = null

    companion object {
        /**
         * The "ID" extra key must match the one read in `initViewAndData`.
         */
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, CheckDetailActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    override fun initViewModel(): Class<CheckDetailVMImpl> {
        return CheckDetailVMImpl::class.java
    }

    override fun getLayoutId(): Int = R.layout.activity_check_detail

    override fun initViewAndData() {
        // The id is set before `loadData` so the request uses it; a missing extra becomes an empty
        // string.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""
        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.detailValue?.observe(this) {
            layout_info.showContent()
            refreshData(it)
        }
        mViewModel?.errorValue?.observe(this){
            // Handled errors replace the content with the error view, whose retry listener reloads
            // the data. Other errors only stop the dialog and show a toast, leaving the layout
            // state as it is.
            if (it.isHandle){
                layout_info.showError()
                layout_info.setErrorText(it.message)
            }else{
                stopLoadingDialog()
                showToast(it.message)
            }
        }
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    private fun initView() {
        layout_info.setRetryListener {
            loadData()
        }
        mAdapter = CheckDetailAdapter(this)
        list_record.layoutManager = LinearLayoutManager(this)
        list_record.adapter = mAdapter
    }

    private fun refreshData(bean: CheckDetailBean) {
        GlideUtil.loadImage(this, iv_product, bean.productImage, R.mipmap.bmp_product)
        tv_car_code.text = getString(R.string.text_car_code, bean.carNo)
        tv_name.text = bean.productName
        tv_brand.text = getString(R.string.text_brand, bean.brandName)
        tv_model.text = getString(R.string.text_model, bean.modelNo)
        // `replaceList` refreshes the record list with the bean's checks.
        mAdapter?.replaceList(bean.checks)
    }

}
