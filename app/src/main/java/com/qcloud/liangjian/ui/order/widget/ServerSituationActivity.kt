/*
 * Shows the repair details for one order id: the repair type, the remark, three prices, a grid of
 * repair pictures and videos, a list of fittings and a signature image. openActivity puts the id
 * into the intent, and initViewAndData copies it to the view model, builds the lists, then shows
 * the loading state and asks the view model to load. The observers set up in bindData switch the
 * layout to content or error and replace the adapter lists. refreshData writes signImageUrl, and
 * the signature click handler reads it; the list observers use safe calls, so lists that arrive
 * before initView has created the adapters are dropped.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.FittingAdapter
import com.qcloud.liangjian.adapters.PictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.ServerSituationBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.order.viewmodel.impl.ServerSituationVMImpl
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.video.QcloudVideoActivity
import kotlinx.android.synthetic.main.activity_server_situation.*

/**
 * 维修详情
 */
class ServerSituationActivity : BaseActivity<ServerSituationVMImpl>() {
    private var mRepairPicAdapter: PictureAdapter?=null
    private var mFittingAdapter: FittingAdapter?=null
    // Stays empty until refreshData receives a non-empty signature list, so taps on the signature
    // view do nothing before then.
    private var signImageUrl="" //签字图片
    //初始化ViewModel
    override fun initViewModel(): Class<ServerSituationVMImpl> {
        return ServerSituationVMImpl::class.java
    }

    //初始化布局以及数据
    override fun initViewAndData() {
        // A missing extra or a null intent gives an empty id; the key must match the one written
        // by openActivity.
        mViewModel?.id=intent?.getStringExtra("ID")?:""
        initView()
        loadData()
    }

    private fun loadData(){
        // The loading state is left only through the infoValue or errorValue observers below.
        layout_detail.showLoading()
        mViewModel?.loadData()
    }

    //绑定监听
    override fun bindData() {
        super.bindData()
        mViewModel?.infoValue?.observe(this, Observer{
            layout_detail.showContent()
            refreshData(it)
        })
        mViewModel?.errorValue?.observe(this, Observer {
            layout_detail.showError()
            layout_detail.setErrorText(it.message)
        })
        mViewModel?.listRepairValue?.observe(this, Observer {
            mRepairPicAdapter?.replaceList(it)
        })
        mViewModel?.listFittingValue?.observe(this, Observer {
            mFittingAdapter?.replaceList(it)
        })
    }

    private fun initView(){
        mRepairPicAdapter= PictureAdapter(this)
        // The decoration uses the same span count of 3 as the grid, so the spacing lines up with
        // the columns.
        list_repair_picture.layoutManager= GridLayoutManager(this,3)
        RecyclerViewUtil.addGirdItemDecoration(list_repair_picture,3,R.dimen.layout_margin,true)
        list_repair_picture.adapter=mRepairPicAdapter?.apply {
            setOnItemClickListener { _, view, position, id ->
                val itemBean=mRepairPicAdapter!!.mList[position] as UploadPicBean
                // Videos open the player and everything else opens a single-image preview; a null
                // URL becomes an empty string in both cases.
                if(itemBean.isVideo) {
                    startPlay(itemBean.url?:"")
                }else {
                    ImagePreview
                        .getInstance()
                        // 上下文
                        .setContext(this@ServerSituationActivity)
                        // 图片地址
                        .setImage(itemBean.url?:"")
                        // 是否显示关闭按钮
                        .setShowCloseButton(false)
                        // 设置拖拽关闭时背景是否渐变
                        .setEnableDragClose(true)
                        // 是否显示下载按钮
                        .setShowDownButton(false)
                        // 是否显示数字下标
                        .setShowIndicator(true)
                        // 开启预览
                        .start()
                }
            }
        }
        mFittingAdapter= FittingAdapter(this)
        list_fitting.layoutManager= androidx.recyclerview.widget.LinearLayoutManager(this)
        list_fitting.adapter=mFittingAdapter

        iv_sign_picture.setOnClickListener {
            // A blank URL means no signature has loaded yet, so the tap is ignored.
            if(StringUtil.isNotBlank(signImageUrl)) {
                ImagePreview
                    .getInstance()
                    // 上下文
                    .setContext(this@ServerSituationActivity)
                    // 图片地址
                    .setImage(signImageUrl)
                    // 是否显示关闭按钮
                    .setShowCloseButton(false)
                    // 设置拖拽关闭时背景是否渐变
                    .setEnableDragClose(true)
                    // 是否显示下载按钮
                    .setShowDownButton(false)
                    // 是否显示数字下标
                    .setShowIndicator(true)
                    // 开启预览
                    .start()
            }
        }
        // Retry reruns loadData, which shows the loading state again before requesting.
        layout_detail.setRetryListener(View.OnClickListener {
            loadData()
        })
    }

    private fun startPlay(path:String){
        QcloudVideoActivity.openActivity(this,path,"","维修视频",4,false)
    }

    // The three prices are formatted through the money_str string resource.
    private fun refreshData(bean: ServerSituationBean){
        tv_repair_type.text=bean.remarkType
        tv_content.text=bean.remark
        tv_repair_offer.text=getString(R.string.money_str,bean.allPrice)
        tv_man_cost.text=getString(R.string.money_str,bean.laborPrice)
        tv_fitting_money.text=getString(R.string.money_str,bean.partPrice)
        // Only the first signature image is used; a null or empty list leaves the previous URL and
        // image untouched.
        if(bean.signBillImagesList!=null){
            if(bean.signBillImagesList!!.isNotEmpty()){
                signImageUrl=bean.signBillImagesList!![0].url?:""
                GlideUtil.loadImage(this, iv_sign_picture, signImageUrl, R.mipmap.bmp_picture)
            }
        }
    }

    //获取布局ID
    override fun getLayoutId(): Int {
        return R.layout.activity_server_situation
    }

    companion object {
        /**
         * The "ID" extra written here is read back in initViewAndData.
         */
        fun openActivity(
            context: Context,
            id: String
        ) {
            val intent = Intent(context, ServerSituationActivity::class.java)
            intent.putExtra("ID", id)
            context.startActivity(intent)
        }
    }
}
