/*
 * Collects a completion-acceptance form: a trimmed description, a work-order quote shown and
 * parsed only when the upkeep type is 3, and a required receipt picture. The picture comes from
 * the camera or the album, returns through onActivityResult, and is uploaded with
 * mViewModel.uploadSign. The addSignPicture observer then stores its id in signPicId and shows the
 * image. Submitting runs check, which fills remark and offer and needs a non-blank signPicId, then
 * calls mViewModel.submit. The submitRes observer closes the screen once the result is handled.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.FinishCheckVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectPicturePop
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_finish_check.*

class FinishCheckActivity : BaseActivity<FinishCheckVMImpl>() {

    // Request codes that let onActivityResult tell a camera result from an album result.
    companion object{
        private const val TAKE_PICTURE_FOR_SIGN = 1168
        private const val SELECT_PICTURE_FOR_SIGN = 1178
        /**
         * 跳转 完成验收
         */
        fun openActivity(context: Context, id:String, upkeepType: Int){
            // The extra keys "ID" and "UPKEEP_TYPE" must match the ones read in initViewAndData.
            val intent = Intent(context, FinishCheckActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("UPKEEP_TYPE", upkeepType)
            context.startActivity(intent)
        }
    }

    // Defaults to 1 when the extra is missing; only the value 3 shows the quote field and has
    // check parse it.
    private var upkeepType: Int = 1
    private var mSignPicPop: SelectPicturePop? = null
    private var mDeleteDialog: TipDialog? = null
    // Empty means no uploaded picture, and check blocks submission in that case. The upload
    // observer sets it and confirming the delete dialog clears it.
    private var signPicId: String = ""
    private var remark: String = "" //描述
    // Stays 0.0 unless the upkeep type is 3 and the entered quote passes the money check.
    private var offer: Double = 0.0 //工单报价
    override fun initViewModel(): Class<FinishCheckVMImpl> {
        return FinishCheckVMImpl::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_finish_check
    }

    override fun initViewAndData() {
        // A missing id is passed to the view model as an empty string.
        mViewModel?.id = intent?.getStringExtra("ID")?:""
        // If the extra is absent, the current default of 1 is kept.
        upkeepType = intent?.getIntExtra("UPKEEP_TYPE", upkeepType)?:upkeepType

        initView()
    }

    private fun initView(){
        // Keeps the quote field's visibility in step with the upkeepType == 3 branch in check.
        if (upkeepType == 3){
            layout_offer.visibility = View.VISIBLE
        }else{
            layout_offer.visibility = View.GONE
        }
        //描述输入监听
        refreshDescNum(0)
        // Passing 0 above shows the counter before any typing; every edit then reformats it with
        // the new length.
        et_description.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(editable: Editable?) {
                // A null editable counts as length 0.
                val len = editable?.length?:0
                refreshDescNum(len)
            }
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btn_add_sign.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The popup is built on the first tap and reused on later taps.
                if (mSignPicPop == null){
                    initSignPicturePop()
                }
                mSignPicPop?.showAtLocation(btn_add_sign, Gravity.BOTTOM, 0, 0)
            }
        })
        iv_delete_sign.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                showDeleteDialog()
            }
        })


        btn_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                hideKeyboard()
                // check fills remark and offer as side effects, so it must run before submit reads
                // them.
                if (check()){
                    startLoadingDialog()
                    mViewModel?.submit(remark, signPicId, offer)
                }
            }
        })
    }

    private fun refreshDescNum(number: Int) {
        // Fills the string resource with the current length and 50 as the displayed maximum.
        tv_desc_num.text = getString(R.string.text_input_num, number, 50)
    }

    private fun hideKeyboard(){
        // Hides the keyboard only when it is showing.
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            KeyBoardUtil.hideKeybord(this, et_description)
        }
    }

    private fun initSignPicturePop() {
        mSignPicPop = SelectPicturePop(this)
        mSignPicPop?.setOnPopWindowViewClick(object: BasePopupWindow.OnPopWindowViewClick{
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_camera -> {   //拍照
                        // The photo comes back in onActivityResult under TAKE_PICTURE_FOR_SIGN.
                        ImageSelectUtil.startCamera(this@FinishCheckActivity, TAKE_PICTURE_FOR_SIGN)
                    }
                    R.id.btn_album -> {     //相册
                        showSelectPicture()
                    }
                }
            }
        })
    }

    private fun showSelectPicture() {
        //打开自定义相册
        val intent = PhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(1)// 最多可选照片数量
                .selectedPhotos(ArrayList())//已被选择的照片list
                .pauseOnScroll(false)// 滚动列表时是否暂停加载图片
                .build()
        // Opens the album picker limited to one photo, with nothing preselected. The choice comes
        // back under SELECT_PICTURE_FOR_SIGN.
        startActivityForResult(intent, SELECT_PICTURE_FOR_SIGN)
    }

    /**
     * 删除签名图片二次确认
     */
    private fun showDeleteDialog(){
        // The dialog is built only once, but its click listener is set again on every call.
        if (mDeleteDialog == null){
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
            mDeleteDialog?.setTipRes(R.string.tip_delete_picture)
        }
        mDeleteDialog?.setOnDialogBtnClickListener(object: CommonDialog.OnDialogBtnClickListener{
            override fun onBtnClick(view: View) {
                when(view.id){
                    R.id.btn_confirm -> {
                        //删除图片
                        signPicId = ""
                        layout_sign_picture.visibility = View.GONE
                        btn_add_sign.visibility = View.VISIBLE
                    }
                }
            }
        })
        mDeleteDialog?.show()
    }

    private fun check(): Boolean{
        // The description may be empty; it is only trimmed.
        remark = et_description.text?.toString()?.trim()?:""
        if (upkeepType == 3){
            val offerStr = et_offer.text?.toString()?.trim()?:""
            // A blank quote becomes 0.0. A non-blank quote that fails isMoneyStr stops submission
            // with a toast.
            if (StringUtil.isNotBlank(offerStr)){
                if (StringUtil.isMoneyStr(offerStr))
                    offer = offerStr.toDouble()
                else{
                    showToast("请填写正确的工单报价")
                    return false
                }
            }else
                offer = 0.0
        }
        // The picture is checked after the quote, so a bad quote is reported first.
        if (StringUtil.isBlank(signPicId)){
            showToast("请上传验收单据")
            return false
        }
        return true
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.addSignPicture?.observe(this, object : Observer<UploadPicBean>{
            override fun onChanged(bean: UploadPicBean) {
                // Ends the loading dialog started before uploadSign in onActivityResult.
                stopLoadingDialog()
                // A null id is stored as an empty string, which check then treats as no picture.
                signPicId = bean.id?:""
                //显示上传完成的图片
                layout_sign_picture.visibility = View.VISIBLE
                btn_add_sign.visibility = View.GONE
                GlideUtil.loadImage(this@FinishCheckActivity, iv_sign_picture, bean.url, R.mipmap.bmp_picture)
            }
        })

        mViewModel?.toastValue?.observe(this, object: Observer<String>{
            // Any toast value ends the loading dialog, whether it was started by an upload or a
            // submit.
            override fun onChanged(toast: String) {
                stopLoadingDialog()
                showToast(toast)
            }
        })

        mViewModel?.submitRes?.observe(this, object: Observer<LoadResBean>{
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                showToast(bean.message)
                // The screen closes only when the result is marked handled; otherwise the form
                // stays open.
                if (bean.isHandle){
                    finish()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data is ignored, so neither an upload nor a failure toast follows.
        if (data != null){
            when(requestCode){
                TAKE_PICTURE_FOR_SIGN -> {
                    val list = data.getStringArrayListExtra("select_result")
                    if (list != null && !list.isEmpty()){
                        // A camera upload starts only while isRunning is true; the album branch
                        // below has no such check.
                        if (isRunning){
                            startLoadingDialog()
                            mViewModel?.uploadSign(list[0])
                        }
                    }else
                        showToast(R.string.toast_get_picture_failure)
                }
                SELECT_PICTURE_FOR_SIGN -> {
                    // Only the first selected path is uploaded, which matches the picker's limit
                    // of one.
                    val list = PhotoPickerActivity.getSelectedPhotos(data)
                    if (list.isNotEmpty()){
                        startLoadingDialog()
                        mViewModel?.uploadSign(list[0])
                    }else
                        showToast(R.string.toast_get_picture_failure)
                }
            }
        }
    }


}
