/*
 * Shows the remark, an optional part price and the signed-bill pictures for the id passed in the
 * Intent. initViewAndData first copies that id into the view model, then sets up the retry button
 * and picture grid, then starts the load. The observers registered in bindData move the loading
 * layout to content when infoValue emits, or to error when errorValue emits. Tapping a picture
 * opens a full-screen preview that starts at the tapped position.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.PictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.RecoverySituationVMImpl
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.bigimage.ImagePreview

import kotlinx.android.synthetic.main.activity_recovery_situation.*

class RecoverySituationActivity : BaseActivity<RecoverySituationVMImpl>() {

    companion object{
        /**
         * The id travels under the "ID" extra, which initViewAndData reads back; if the extra is
         * missing, an empty string is used instead.
         */
        fun openActivity(context: Context,id: String){
            val intent: Intent = Intent(context,RecoverySituationActivity::class.java)
            intent.putExtra("ID",id)
            context.startActivity(intent)
        }
    }

    private var mPicAdapter: PictureAdapter? = null

    override fun initViewModel(): Class<RecoverySituationVMImpl>? {
        return RecoverySituationVMImpl::class.java
    }

    override fun initViewAndData() {
        // This has to run before loadData, so the view model already holds the id when the request
        // starts.
        mViewModel?.id = intent?.getStringExtra("ID")?:""
        initView()
        loadData()
    }

    private fun loadData() {
        // The loading state stays until one of the bindData observers replaces it with content or
        // error; the retry listener comes back through here.
        layout_detail.showLoading()
        mViewModel?.loadData()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer {
            layout_detail.showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            layout_detail.showError()
            layout_detail.setErrorText(it.message)
        })
    }

    private fun initView() {
        layout_detail.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                loadData()
            }
        })
        mPicAdapter = PictureAdapter(this)
        list_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_picture, 3, R.dimen.layout_margin, true)
        list_picture?.adapter = mPicAdapter
        mPicAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // URLs are collected in adapter order, so the clicked position is also the right
                // index into the preview list; null URLs become empty strings to keep the indexes
                // aligned.
                var list = mutableListOf<String>()
                for (item in mPicAdapter!!.mList) {
                    list.add(item.url ?: "")
                }
                ImagePreview.getInstance().setContext(this@RecoverySituationActivity)
                    .setImageList(list)
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
            }
        })
    }

    private fun refreshData(bean: ServerSituationBean) {
        tv_content.text = bean.remark
        // The offer row appears only for a strictly positive price: 0 or a negative value hides
        // it.
        if (bean.partPrice > 0) {
            layout_offer.visibility = View.VISIBLE
            tv_work_order_price.text = getString(R.string.money_str,bean.partPrice)
        } else {
            layout_offer.visibility = View.GONE
        }
        // When the list is null the adapter is left alone, so any pictures shown before stay on
        // screen; otherwise each entry is copied into a new UploadPicBean that carries only its
        // url.
        if(bean.signBillImagesList!=null){
            val list :MutableList<UploadPicBean> = mutableListOf()
            for(item in bean.signBillImagesList!!){
                val bean = UploadPicBean()
                bean.url = item.url
                list.add(bean)
            }
            mPicAdapter?.replaceList(list)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recovery_situation
    }
}
