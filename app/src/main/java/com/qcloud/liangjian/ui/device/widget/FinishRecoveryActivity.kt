/*
 * Screen for finishing a recovery work order: the user types a description, enters an optional
 * price quote, attaches up to five photos and submits them through FinishRecoveryVMImpl.
 * openActivity passes the order ID and upkeep type as extras, initViewAndData copies them into the
 * view model and this class, and initView wires the widgets. The photo grid ends with a "+"
 * placeholder bean whose id is "-1" while there are fewer than five photos, so adapter size is
 * usually photos plus one. Uploads and submission each start a loading dialog that the LiveData
 * observers in bindData stop. check fills remark, images and offer just before submitting.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.FinishRecoveryVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectPicturePop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_finish_recovery.*

class FinishRecoveryActivity : BaseActivity<FinishRecoveryVMImpl>(){

    // Request codes that let onActivityResult tell camera results from album results.
    companion object{
        private const val TAKE_PICTURE = 1148
        private const val SELECT_PICTURE = 1158

        /**
         * 打开此界面
         * @param id ID
         * @param upkeepType 维保类型
         */
        fun openActivity(context: Context, id: String, upkeepType: Int){
            // The extra keys "ID" and "UPKEEP_TYPE" must match the keys read back in
            // initViewAndData.
            val intent = Intent(context, FinishRecoveryActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("UPKEEP_TYPE", upkeepType)
            context.startActivity(intent)
        }
    }

    /**
     * 拍照、选择照片弹框
     */
    private var mSelectPicPop: SelectPicturePop? = null
    /**
     * 删除照片对话框
     */
    private var mDeleteDialog: TipDialog? = null
    /**
     * 照片列表适配器
     */
    private var mPicAdapter: AddPictureAdapter? = null
    /**
     * 工单报价
     */
    private var offer: Double = 0.0
    /**
     * 问题描述
     */
    private var remark: String = ""
    /**
     * 照片ID，以";"分隔
     */
    private var images: String = ""
    /**
     * 维保类型，3时显示报价
     */
    private var upkeepType: Int = 1

    override fun initViewModel(): Class<FinishRecoveryVMImpl> = FinishRecoveryVMImpl::class.java

    override fun initViewAndData() {
        mViewModel?.apply {
            // A missing ID extra becomes an empty string rather than null.
            this.id = intent?.getStringExtra("ID") ?: ""
        }
        // Without the extra, upkeepType keeps its default of 1, which hides the quote field.
        upkeepType = intent?.getIntExtra("UPKEEP_TYPE", upkeepType) ?: upkeepType
        initView()
    }

    override fun bindData() {
        super.bindData()
        // Runs for each batch of uploaded pictures. The "+" placeholder is removed, then re-added
        // only if room remains. With 2 photos the adapter holds 3 items, so index is 3. Uploading
        // 2 more gives 3+2=5, which is at most 5, so the photos and a new "+" are added: 5 items,
        // and the counter shows 4. Uploading 3 instead gives 6, so no "+" is added: 5 items, and
        // the counter shows 5.
        mViewModel?.listPicture?.observe(this, object: Observer<List<UploadPicBean>>{
            override fun onChanged(list: List<UploadPicBean>) {
                stopLoadingDialog()
                // If the adapter is null, index falls back to 1, so remove is called with 0.
                val index = mPicAdapter?.itemCount ?: 1
                //删除"+"背景按钮
                mPicAdapter?.remove(index - 1)
                if (index + list.size <= 5) {
                    mPicAdapter?.addListAtEnd(list)
                    //添加"+"按钮
                    mPicAdapter?.addBeanAtEnd(createDefaultPic())
                    val size = mPicAdapter?.mList?.size ?: 1
                    refreshPicNum(size - 1)
                } else {
                    mPicAdapter?.addListAtEnd(list)
                    val num = mPicAdapter?.mList?.size ?: 1
                    refreshPicNum(num)
                }
            }
        })
        // Failure messages from the view model also close any loading dialog that is open.
        mViewModel?.toastValue?.observe(this, object: Observer<String>{
            override fun onChanged(msg: String) {
                stopLoadingDialog()
                showToast(msg)
            }
        })
        // The screen closes only when the submit result reports isHandle. Otherwise it stays open
        // after the message is shown.
        mViewModel?.submitRes?.observe(this, object: Observer<LoadResBean>{
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                showToast(bean.message)
                if (bean.isHandle){
                    finish()
                }
            }
        })
    }

    private fun initView(){
        //处理布局区域的显示与隐藏
        if (upkeepType == 3){
            layout_offer.visibility = View.VISIBLE
        } else {
            layout_offer.visibility = View.GONE
        }
        refreshPicNum(0)
        refreshDescNum(0)
        //监听文本框的内容变化，及时更新已输入文本的数量
        et_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable counts as zero characters.
                val length = s?.length ?: 0
                refreshDescNum(length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Limits the quote to at most 7 integer digits and 2 decimals. Each s.delete edits the
        // text and fires this watcher again, so excess characters are trimmed one per pass.
        et_offer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputMoney = s?.toString() ?: "0"
                if (StringUtil.isMoneyStr(inputMoney)) {
                    val index = inputMoney.indexOf(".")
                    val lastLength = inputMoney.length - index - 1
                    // textLength is the number of integer digits. It equals index when there is a
                    // point, otherwise the whole length.
                    val textLength = if (index > 0) inputMoney.length - lastLength - 1 else inputMoney.length
                    // Only two decimals are kept. "12.345" has index 2 and lastLength 3, so the char
                    // at 5 is deleted, leaving "12.34". Each delete edits s and fires this watcher
                    // again, so one char goes per pass.
                    if (index >= 0 && lastLength > 2) {
                        s?.delete(index + 3, index + 4)
                    } else if (textLength > 7) {
                        //整数位数最多7位
                        s?.delete(textLength - 1, textLength)
                    } else {
                        // Only text that passes both limits reaches offer. For example,
                        // "12345678.5" first loses the 8 at position 7 in the integer-digit
                        // branch, becoming "1234567.5", and is then stored.
                        offer = inputMoney.toDouble()
                    }
                } else {
                    // Text rejected by StringUtil.isMoneyStr loses its last character, which fires
                    // the watcher again until the text passes or is empty.
                    if (inputMoney.isNotEmpty())
                        s?.delete(inputMoney.length - 1, inputMoney.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mPicAdapter = AddPictureAdapter(this)
        // Three-column grid, matching the column count given to the item decoration.
        list_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(
            list_picture, 3, R.dimen.layout_margin, true
        )
        list_picture.adapter = mPicAdapter
        // Tapping the add button opens the photo source popup, which is built on first use. Any
        // other view in a holder asks to delete the photo at that position.
        mPicAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean> {
            override fun onHolderClick(view: View, bean: UploadPicBean, position: Int) {
                if (view.id == R.id.btn_add_picture) {
                    hideKeyboard()
                    if (mSelectPicPop == null) {
                        initSelectPicturePop()
                    }
                    mSelectPicPop?.showAtLocation(list_picture, Gravity.BOTTOM, 0, 0)
                } else {
                    showDeleteDialog(position)
                }
            }
        })
        // Previews every bean's url, starting at the tapped position. A bean without a url adds an
        // empty string, so preview indexes stay aligned with adapter positions.
        mPicAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val imgList = arrayListOf<String>()
                for (bean in mPicAdapter!!.mList) {
                    val url = bean.url ?: ""
                    imgList.add(url)
                }
                ImagePreview.getInstance()
                    .setContext(this@FinishRecoveryActivity)
                    .setImageList(imgList)//list类型
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
            }
        })
        // The grid starts with only the placeholder, so itemCount minus one is the photo count.
        val listPicture = arrayListOf<UploadPicBean>()
        listPicture.add(createDefaultPic())
        mPicAdapter?.replaceList(listPicture)
        // check loads the form into remark, images and offer. The submitRes observer later stops
        // the loading dialog.
        btn_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                if (check()){
                    startLoadingDialog()
                    mViewModel?.submit(remark, images, offer)
                }
            }
        })
    }

    /**
     * 初始化选择照片弹框
     */
    private fun initSelectPicturePop() {
        // Built once and reused, so the click listener is attached only once.
        mSelectPicPop = SelectPicturePop(this)
        mSelectPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_camera -> ImageSelectUtil.startCamera(this@FinishRecoveryActivity, TAKE_PICTURE)
                    R.id.btn_album -> {
                        // itemCount includes the "+" item, so with 3 items (2 photos) the album
                        // may return at most 5-2=3 photos. The camera path passes no count.
                        val num = (mPicAdapter?.itemCount ?: 1) - 1
                        showSelectPicture(5 - num, SELECT_PICTURE)
                    }
                }
            }
        })
    }

    /**
     * 打开相册选择照片
     * @param number 最多可选数量
     * @param code 请求码
     */
    private fun showSelectPicture(number: Int, code: Int) {
        // The picker opens with no preselected photos and is capped at the remaining number.
        val intent = PhotoPickerActivity.IntentBuilder(this)
            .cameraFileDir(null)
            .maxChooseCount(number)
            .selectedPhotos(ArrayList())
            .pauseOnScroll(false)
            .build()
        startActivityForResult(intent, code)
    }

    /**
     * 显示删除图片对话框
     */
    private fun showDeleteDialog(position: Int) {
        // The dialog is built once, but the listener is set again on every call so it deletes the
        // position tapped this time.
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setTipRes(R.string.tip_delete_picture)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
        }
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    // If the list was full, no "+" existed. When isCreateDefault() returns false,
                    // a placeholder is appended so more photos can be added.
                    mPicAdapter?.remove(position)
                    if (mPicAdapter != null && !mPicAdapter!!.isCreateDefault()) {
                        mPicAdapter?.addBeanAtEnd(createDefaultPic())
                    }
                    val size = mPicAdapter?.mList?.size ?: 1
                    refreshPicNum(size - 1)
                }
            }
        })
        mDeleteDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with null data are ignored, and resultCode is not checked.
        if (data != null) {
            if (requestCode == SELECT_PICTURE) {
                val photoList = PhotoPickerActivity.getSelectedPhotos(data)
                if (photoList.isNotEmpty()) {
                    startLoadingDialog()
                    mViewModel?.uploadPicture(photoList)
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            } else if (requestCode == TAKE_PICTURE) {
                // Camera results carry paths under "select_result". They are uploaded only while
                // isRunning is true.
                val mSelectedPhotos = data.getStringArrayListExtra("select_result")
                if (mSelectedPhotos != null && mSelectedPhotos.isNotEmpty()) {
                    if (isRunning) {
                        startLoadingDialog()
                        mViewModel?.uploadPicture(mSelectedPhotos)
                    }
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }
        }
    }

    /**
     * 刷新问题描述、备注的输入字数
     * @param number 已输入的文字数
     */
    private fun refreshDescNum(number: Int){
        // The 50 passed here is only the displayed limit. No length cap is enforced in this code.
        tv_desc_num.text = getString(R.string.text_input_num, number, 50)
    }

    /**
     * 刷新上传图片数量UI
     */
    private fun refreshPicNum(number: Int) {
        tv_pic_num.text = getString(R.string.text_input_num2, number, 5)
    }

    /**
     * 创建默认显示的加号按钮图片
     */
    private fun createDefaultPic(): UploadPicBean {
        val bean = UploadPicBean()
        // The id "-1" marks the "+" placeholder. check and the holder logic rely on it to tell it
        // apart from uploaded photos.
        bean.id = "-1"
        return bean
    }

    // Hides the keyboard only when it is showing, using the description field as the anchor view.
    private fun hideKeyboard() {
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            KeyBoardUtil.hideKeybord(this, et_description)
        }
    }

    /**
     * 检查输入内容及获取数据
     */
    private fun check(): Boolean {
        // For type 3, a blank quote becomes 0.0 and a non-money quote aborts with a toast.
        // Otherwise the offer value is left untouched.
        remark = et_description.text?.toString()?.trim() ?: ""
        if (upkeepType == 3){
            val offerStr = et_offer.text?.toString()?.trim() ?: ""
            if (StringUtil.isNotBlank(offerStr)){
                if (StringUtil.isMoneyStr(offerStr)){
                    offer = offerStr.toDouble()
                } else {
                    showToast("请填写正确的工单报价")
                    return false
                }
            } else {
                offer = 0.toDouble()
            }
        }
        // Collects ids of every bean except the placeholder. At least one photo is required, and
        // ids "a" and "b" are joined into "a;b".
        val picIds = arrayListOf<String>()
        for (bean in mPicAdapter!!.mList){
            if (bean.id != "-1"){
                val id = bean.id ?: ""
                picIds.add(id)
            }
        }
        if (picIds.isEmpty()){
            showToast("请上传回收单据")
            return false
        }
        images = StringUtil.combineList(picIds, ";")
        return true
    }

    // Supplies the layout whose synthetic views, such as et_offer and list_picture, the methods
    // above use.
    override fun getLayoutId(): Int = R.layout.activity_finish_recovery

}
