/*
 * Shows a read-only situation record looked up by id. openActivity passes the id as the "ID"
 * extra, and initViewAndData copies it into the view model before the first load. The view model's
 * infoValue and errorValue LiveData then switch layout_detail between content and error.
 * refreshData fills in the remark, the price and the first sign-bill image. That image's URL is
 * kept in imageUrl so a tap on the picture can open a full-screen preview.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.CheckSituationVMImpl
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_check_situation.*

class CheckSituationActivity : BaseActivity<CheckSituationVMImpl>() {

    // Set only by refreshData from the first sign-bill image. It stays empty until then, so taps
    // on the placeholder picture do nothing.
    private var imageUrl = ""

    companion object {
        fun openActivity(context: Context, id: String) {
            val intent = Intent(context, CheckSituationActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }

    private fun loadData() {
        layout_detail.showLoading()
        mViewModel?.loadData()
    }

    override fun initViewModel(): Class<CheckSituationVMImpl> {
        return CheckSituationVMImpl::class.java
    }

    override fun initViewAndData() {
        // The id has to be in place before loadData runs on the next lines; a missing extra
        // becomes an empty string.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""
        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        // Each result replaces the loading or error state with the content view before the fields
        // are filled.
        mViewModel?.infoValue?.observe(this, Observer {
            //正常布局
            layout_detail.showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            layout_detail.showError()
            layout_detail.setErrorText(it.message)
        })
    }

    private fun initView() {
        //图片点击
        iv_sign_picture.setOnClickListener {
            // Only opens the preview once an image URL has been loaded; a blank URL makes the tap
            // a no-op.
            if (StringUtil.isNotBlank(imageUrl)) {
                ImagePreview.getInstance()
                        //上下文
                        .setContext(this@CheckSituationActivity)
                        //图片地址
                        .setImage(imageUrl)
                        //是否显示关闭按钮
                        .setShowCloseButton(false)
                        //是否可以拖拽关闭
                        .setEnableDragClose(true)
                        //是否显示下载按钮
                        .setShowDownButton(false)
                        //是否显示索引指示器
                        .setShowIndicator(true)
                        //开启
                        .start()
            }
        }
        // Retry repeats the same load, so the loading state shows again first.
        layout_detail.setRetryListener(View.OnClickListener {
            loadData()
        })
    }

    private fun refreshData(bean: ServerSituationBean) {
        tv_content.text = bean.remark
        // The offer row appears only for a positive partPrice; zero or a negative value hides the
        // whole layout_offer.
        if (bean.partPrice > 0) {
            layout_offer.visibility = View.VISIBLE
            tv_work_order_price.text = getString(R.string.money_str, bean.partPrice)
        } else {
            layout_offer.visibility = View.GONE
        }
        // A null or empty list leaves imageUrl and the picture as they were.
        bean.signBillImagesList?.let {
            if (it.isNotEmpty()) {
                // Only the first image is shown and previewed; a null url becomes empty, which
                // turns the preview off.
                imageUrl = it[0].url ?: ""
                GlideUtil.loadImage(this, iv_sign_picture, imageUrl,
                        R.mipmap.bmp_picture)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_situation
    }
}
