/*
 * Runs the screen where a technician finishes a service order. The user picks a repair type,
 * writes a description, adds up to five repair pictures or videos, enters fittings with their own
 * pictures and prices, enters a labor cost and attaches a picture of the customer's signed form,
 * then submits it all through the view model. Picker popups start other activities.
 * onActivityResult hands the returned paths to the view model for upload, and the LiveData
 * observers in bindData put the uploaded beans into the adapters. check() must run before
 * showConfirmDialog, because it fills the repairType, remark, images, partJson and signPicId
 * fields that are submitted. The repair grid keeps a placeholder item with id "-1" at its end
 * while it has room for more items.
 */
package com.qcloud.liangjian.ui.order.widget

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.adapters.InputFittingAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.FittingBean
import com.qcloud.liangjian.beans.SubmitFittingBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.main.widget.SelectVideoActivity
import com.qcloud.liangjian.ui.main.widget.WaterCameraActivity
import com.qcloud.liangjian.ui.order.viewmodel.impl.FinishServerVMImpl
import com.qcloud.liangjian.widgets.customview.InputFittingView
import com.qcloud.liangjian.widgets.dialog.FinishServerDialog
import com.qcloud.liangjian.widgets.dialog.RepairTypeDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectPicturePop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.video.QcloudVideoActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_finish_server.*

import timber.log.Timber

class FinishServerActivity : BaseActivity<FinishServerVMImpl>() {

    /**
     * openActivity writes the extras that initViewAndData reads back under the same keys. The
     * request codes below pick the branch that onActivityResult takes, so each must be distinct.
     */
    companion object {

        //启动页面，携带数据
        fun openActivity(context: Context, id: String, productName: String, serverType: Int) {
            val intent = Intent(context, FinishServerActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("PRODUCT_NAME", productName)
            intent.putExtra("SERVER_TYPE", serverType)
            context.startActivity(intent)
        }

        /**
         * Each repair code below leads to mViewModel.uploadRepair or uploadVideo, each fitting
         * code to uploadFitting and each sign code to uploadSign.
         */
        private const val TAKE_WATER_PICTURE_FOR_REPAIR = 1118
        private const val SELECT_PICTURE_FOR_REPAIR = 1128
        private const val SELECT_VIDEO_FOR_REPAIR = 1138
        private const val TAKE_PICTURE_FOR_FITTING = 1148
        private const val SELECT_PICTURE_FOR_FITTING = 1158
        private const val TAKE_PICTURE_FOR_SIGN = 1168
        private const val SELECT_PICTURE_FOR_SIGN = 1178
    }

    private var mRepairPicPop: SelectPicturePop? = null//维修图片选择弹窗
    private var mRepairAdapter: AddPictureAdapter? = null//维修图片列表

    private var mFittingPicPop: SelectPicturePop? = null//配件图片选择弹窗
    private var mFittingAdapter: InputFittingAdapter? = null//配件列表
    /**
     * Stays -1 until onAddPicture sets it. While it is negative, the listFittingPicture observer
     * ignores upload results.
     */
    private var currPosition = -1//当前点击的位置

    private var mSignPicPop: SelectPicturePop? = null//签字单据图片选择弹窗
    private var mRepairTypeDialog: RepairTypeDialog? = null//维修类型选择弹窗
    /**
     * When this is empty, tapping the repair type loads the list from the view model. Once the
     * observer fills it, later taps reuse the list.
     */
    private var listRepairType: List<String> = mutableListOf()//维修类型列表

    private var mDeleteDialog: TipDialog? = null//删除确认弹窗
    private var mConfirmDialog: FinishServerDialog? = null//确认提交弹窗

    /**
     * Set together with currPosition before the fitting picture popup opens, so uploaded pictures
     * can be attached to the right fitting row.
     */
    private var currFitting: FittingBean? = null    //当前点击的配件
    private var productName = ""            //产品名称
    private var serverType: Int = 1 //服务类型

    private var repairType = ""                  //维修类型
    private var remark = ""                      //描述
    /**
     * Filled only by check(): the ids of the repair items joined with ";". partJson below is also
     * built there.
     */
    private var images = ""                      //维修内容图片
    private var partJson = ""                    //配件信息
    /**
     * Set by the addSignPicture observer and cleared by the delete dialog. check() refuses to
     * submit while it is blank.
     */
    private var signPicId = ""                   //客户签字单据图片Id
    /**
     * Recomputed from the fitting adapter by refreshFittingCost. laborPrice below is updated by
     * the labor cost watcher. Both feed refreshTotalOffer and submit.
     */
    private var partPrice = 0.00             //配件费用
    private var laborPrice = 0.00            //人工费用
    /**
     * Set just before uploadVideo so the addRepairVideo observer can put this local path on the
     * uploaded bean.
     */
    private var currVideoPath = ""               //当前选择的维修视频

    override fun initViewModel(): Class<FinishServerVMImpl> =
        FinishServerVMImpl::class.java

    override fun getLayoutId(): Int = R.layout.activity_finish_server

    override fun initViewAndData() {
        // A missing ID becomes an empty string. A missing SERVER_TYPE keeps the default of 1,
        // which is also passed to the view model.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""
        productName = intent?.getStringExtra("PRODUCT_NAME") ?: ""
        serverType = intent?.getIntExtra("SERVER_TYPE", serverType) ?: serverType
        mViewModel?.serverType = serverType

        // Runs after the extras are read, so createDefaultFitting already sees the passed
        // serverType.
        initView()
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.listRepairPicture?.observe(
            this,
            Observer<List<UploadPicBean>> { list ->
                stopLoadingDialog()
                // itemCount includes the trailing placeholder, which is removed first. Example: 2
                // pictures plus the placeholder gives itemCount 3. Uploading 2 more gives 3+2=5,
                // which is not over 5, so both are added, a new placeholder follows, and the
                // counter shows 5-1=4. With 3 pictures (itemCount 4) and 2 more, 6 is over 5, so
                // no placeholder is added and the counter shows all 5.
                val itemCount = mRepairAdapter?.itemCount ?: 1

                mRepairAdapter?.remove(itemCount - 1)
                if (itemCount + list.size <= 5) {
                    mRepairAdapter?.addListAtEnd(list)
                    mRepairAdapter?.addBeanAtEnd(createDefaultPic())
                    // The count excludes the placeholder that was just appended.
                    refreshRepairPicNum((mRepairAdapter?.mList?.size ?: 1) - 1)
                } else {
                    mRepairAdapter?.addListAtEnd(list)
                    // The grid is full and has no placeholder, so the whole list size is the
                    // count.
                    refreshRepairPicNum(mRepairAdapter?.mList?.size ?: 1)
                }
            })

        mViewModel?.addRepairVideo?.observe(
            this, Observer<UploadPicBean> { bean ->
                stopLoadingDialog()
                // Same rule as for pictures, counting the single video as one item. The
                // placeholder is re-added only while itemCount+1 is at most 5.
                val itemCount = mRepairAdapter?.itemCount ?: 1
                mRepairAdapter?.remove(itemCount - 1)

                // Flagging the item as a video makes a tap play it and makes deleting it ask with
                // the video tip.
                bean.isVideo = true
                bean.path = currVideoPath

                if (itemCount + 1 <= 5) {
                    mRepairAdapter?.addBeanAtEnd(bean)
                    mRepairAdapter?.addBeanAtEnd(createDefaultPic())
                    refreshRepairPicNum((mRepairAdapter?.mList?.size ?: 1) - 1)
                } else {
                    mRepairAdapter?.addBeanAtEnd(bean)
                    refreshRepairPicNum(mRepairAdapter?.mList?.size ?: 1)
                }
            })

        mViewModel?.listFittingPicture?.observe(
            this,
            Observer<List<UploadPicBean>> { list ->
                stopLoadingDialog()
                // Results are applied only to a fitting chosen through onAddPicture.
                if (currFitting != null && currPosition >= 0) {
                    //重新赋值一遍配件
                    val listPic = mutableListOf<UploadPicBean>()

                    // Rebuilds the fitting's pictures: its uploadList first, then the newly
                    // uploaded beans, then a trailing placeholder. replaceItem redraws that row.
                    val uploadList = currFitting?.uploadList ?: mutableListOf()
                    listPic.addAll(uploadList)
                    listPic.addAll(list)

                    listPic.add(createDefaultPic())
                    currFitting?.listPicture = listPic
                    mFittingAdapter?.replaceItem(currFitting, currPosition)
                }

            })

        mViewModel?.addSignPicture?.observe(
            this, Observer<UploadPicBean> { bean ->
                stopLoadingDialog()

                // A null id becomes an empty string, which check() treats as no signature.
                signPicId = bean.id ?: ""
                // Swaps the add button for the preview. The delete dialog swaps them back.
                layout_sign_picture.visibility = View.VISIBLE
                btn_add_sign.visibility = View.GONE

                GlideUtil.loadImage(
                    this,
                    iv_sign_picture,
                    bean.url,
                    R.mipmap.bmp_picture
                )
            })

        mViewModel?.toastValue?.observe(this,
            Observer<String> { msg ->
                stopLoadingDialog()
                showToast(msg)
            })

        // Shows the server message either way and closes the screen only when isHandle is true.
        mViewModel?.submitRes?.observe(this,
            Observer<LoadResBean> { bean ->
                stopLoadingDialog()
                showToast(bean.message)
                if (bean.isHandle) {
                    finish()
                }
            })

        // Caches the list for later taps and pushes it into the dialog if one exists.
        mViewModel?.listRepairType?.observe(this,
            Observer<List<String>> { list ->
                stopLoadingDialog()
                listRepairType = list
                mRepairTypeDialog?.replaceList(list)
            })
    }

    private fun initView() {

        // Starts the counters and prices at zero before any input.
        refreshDescNum(0)
        refreshRepairPicNum(0)
        refreshFittingCost()
        refreshTotalOffer()

        et_description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 50. Nothing here cuts the text.
                val length = s?.length ?: 0
                refreshDescNum(length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        et_man_cost.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // index is the position of "." or -1. lastLength counts the characters after it
                // (the whole length when there is no point). textLength counts the integer digits.
                // Example: "12.345" gives index 2 and lastLength 3, so the character at 5 is
                // deleted, leaving "12.34". "12345678" gives textLength 8, so its last digit is
                // deleted. Each delete runs this watcher again, and laborPrice is stored on the
                // pass that finds nothing to trim.
                val inputStr = s?.toString() ?: "0"
                if (StringUtil.isMoneyStr(inputStr)) {
                    val index = inputStr.indexOf(".")
                    val lastLength = inputStr.length - index - 1
                    val textLength = if (index > 0) {
                        inputStr.length - lastLength - 1
                    } else {
                        inputStr.length
                    }

                    if (index >= 0 && lastLength > 2) {
                        //小数点后最多输入两位数字
                        s?.delete(index + 3, index + 4)
                    } else if (textLength > 7) {
                        //整数位数超过7位
                        s?.delete(textLength - 1, textLength)
                    } else {
                        laborPrice = inputStr.toDouble()
                        refreshTotalOffer()
                    }
                } else {
                    // Text that StringUtil.isMoneyStr rejects loses its last character, and the
                    // watcher runs again. Empty text resets the labor cost to zero.
                    if (inputStr.isNotEmpty()) {
                        s?.delete(inputStr.length - 1, inputStr.length)
                    } else {
                        laborPrice = 0.00
                        refreshTotalOffer()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        //添加维修相关图片
        mRepairAdapter = AddPictureAdapter(this, true)

        // Three columns. The layout must match the span count passed to the item decoration below.
        list_repair_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(
            list_repair_picture, 3, R.dimen.layout_margin,
            true
        )
        list_repair_picture.adapter = mRepairAdapter

        mRepairAdapter?.setOnHolderClick(object :
            CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean> {
            // btn_add_picture opens the repair popup. Any other clickable view in the item is
            // taken as a delete request, with the tip chosen by media type.
            override fun onHolderClick(view: View, t: UploadPicBean, position: Int) {
                when (view.id) {
                    R.id.btn_add_picture -> {
                        hideKeyboard()
                        if (mRepairPicPop == null) {
                            initRepairPicturePop()
                        }
                        mRepairPicPop?.showAtLocation(list_repair_picture, Gravity.BOTTOM, 0, 0)
                    }
                    else -> {
                        val tipRes = if (t.isVideo) {
                            R.string.tip_delete_video
                        } else {
                            R.string.tip_delete_picture
                        }
                        // isFitting false with a position of 0 or more routes the confirm click to
                        // removing a repair item.
                        showDeleteDialog(position, tipRes, false)
                    }
                }
            }
        })

        mRepairAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A tap on an item plays a video from its url or opens a picture preview of its
                // url. A null url becomes an empty string.
                val bean = mRepairAdapter!!.mList[position] as UploadPicBean

                if (bean.isVideo) {
                    startPlay(bean.url ?: "")
                } else {
                    ImagePreview.getInstance()
                        .setContext(this@FinishServerActivity)
                        .setImage(bean.url ?: "")
                        .setShowCloseButton(false)
                        .setEnableDragClose(true)
                        .setShowDownButton(false)
                        .setShowIndicator(true)
                        .start()
                }
            }
        })

        // Starts with only the placeholder, so the grid first shows just the add button.
        var list: MutableList<UploadPicBean> = mutableListOf()
        list.add(createDefaultPic())
        mRepairAdapter?.replaceList(list)

        //添加配件
        mFittingAdapter = InputFittingAdapter(this)

        list_fitting.layoutManager = LinearLayoutManager(this)
        list_fitting.adapter = mFittingAdapter

        mFittingAdapter?.setOnHolderClick(object :
            CommonRecyclerAdapter.OnHolderClickListener<FittingBean> {
            override fun onHolderClick(view: View, t: FittingBean, position: Int) {
                when (view.id) {
                    // Only delete_image is handled. It asks before removing the fitting row.
                    R.id.delete_image -> {
                        showDeleteDialog(position, R.string.tip_delete_fitting, true)
                    }
                }
            }
        })

        mFittingAdapter?.onFittingClickListener = object :
            InputFittingView.OnFittingClickListener {
            // Stores the fitting and its row before the popup opens. The upload observer later
            // reads both to know which row to refresh.
            override fun onAddPicture(fitting: FittingBean?, position: Int) {
                currFitting = fitting
                currPosition = position
                if (mFittingPicPop == null) {
                    initFittingPicturePop()
                }
                mFittingPicPop?.showAtLocation(list_fitting, Gravity.BOTTOM, 0, 0)
            }

            // Ignores its arguments and recomputes the sum over all fittings.
            override fun refreshCost(cost: Double, position: Int) {
                refreshFittingCost()
            }

        }

        btn_add_fitting.setOnClickListener {
            // checkInput returns null when the current fittings are complete, otherwise a message.
            // A new blank fitting is added only when it returns null.
            val input = mFittingAdapter?.checkInput()
            if (input == null) {
                mFittingAdapter?.addBeanAtEnd(createDefaultFitting())
            } else {
                showToast(mFittingAdapter?.checkInput() ?: "请完善配件信息")
            }
        }

        //删除已签字的图片
        iv_delete_sign.setOnClickListener {
            // -1 is the position that tells the delete dialog to clear the signature rather than a
            // grid item.
            showDeleteDialog(-1, R.string.tip_delete_picture, false)
        }

        //选择维修类型
        tv_repair_type.setOnClickListener {
            hideKeyboard()
            showRepairTypeDialog()
            //如果列表为空，则进行网络查询
            if (listRepairType.isEmpty()) {
                mViewModel?.loadRepairType()
            }
        }

        //点击添加签字
        btn_add_sign.setOnClickListener {
            if (mSignPicPop == null) {
                initSignPicturePop()
            }
            mSignPicPop?.showAtLocation(btn_add_sign, Gravity.BOTTOM, 0, 0)
        }

        //提交按钮
        btn_submit.setOnClickListener {
            hideKeyboard()
            // check() fills the submit fields and shows its own toast on failure. The confirm
            // dialog opens only when it returns true.
            if (check()) {
                showConfirmDialog()
            }
        }
    }

    private fun refreshFittingCost() {
        // Falls back to 0.00 with no adapter, and always refreshes the total after it.
        partPrice = mFittingAdapter?.countFittingCost() ?: 0.00
        tv_fitting_cost.text = getString(R.string.money_str, partPrice)
        refreshTotalOffer()
    }

    private fun refreshTotalOffer() {
        // Example: parts 120.00 plus labor 35.50 shows 155.50, formatted by money_str.
        val totalPrice = partPrice + laborPrice
        tv_total_offer.text = getString(R.string.money_str, totalPrice)
    }

    private fun startPlay(path: String) {
        QcloudVideoActivity.openActivity(this, path, "", "维修视频", 4, false)
    }

    private fun initRepairPicturePop() {
        mRepairPicPop = SelectPicturePop(this)
        // Only the repair popup offers the video option. The fitting and sign popups do not enable
        // it.
        mRepairPicPop?.showVideo(true)

        mRepairPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_album -> {
                        // itemCount includes the placeholder, so 5 - (itemCount - 1) is the number
                        // of free slots. Example: 2 pictures plus the placeholder gives 5 - 2 = 3.
                        val selectedSize = mRepairAdapter?.itemCount ?: 1
                        val number = 5 - (selectedSize - 1)
                        showSelectPicture(number, SELECT_PICTURE_FOR_REPAIR)
                    }
                    R.id.btn_camera -> {
                        WaterCameraActivity.openActivity(
                            this@FinishServerActivity, productName,
                            TAKE_WATER_PICTURE_FOR_REPAIR
                        )
                    }
                    R.id.btn_video -> {
                        SelectVideoActivity.openActivityForResult(
                            this@FinishServerActivity,
                            SELECT_VIDEO_FOR_REPAIR
                        )
                    }
                }
            }
        })
    }

    private fun initFittingPicturePop() {
        mFittingPicPop = SelectPicturePop(this)
        mFittingPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_album -> {
                        // Fitting pictures allow up to 9 per pick. No total limit is applied here.
                        showSelectPicture(9, SELECT_PICTURE_FOR_FITTING)
                    }
                    R.id.btn_camera -> {
                        ImageSelectUtil.startCamera(
                            this@FinishServerActivity,
                            TAKE_PICTURE_FOR_FITTING
                        )
                    }
                }
            }
        })
    }

    private fun initSignPicturePop() {
        mSignPicPop = SelectPicturePop(this)
        mSignPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_album -> {
                        // The signature takes a single picture.
                        showSelectPicture(1, SELECT_PICTURE_FOR_SIGN)
                    }
                    R.id.btn_camera -> {
                        ImageSelectUtil.startCamera(
                            this@FinishServerActivity,
                            TAKE_PICTURE_FOR_SIGN
                        )
                    }
                }
            }
        })
    }

    /**
     * Opens the picker with no pre-selected photos. The result comes back in onActivityResult
     * under the given code.
     */
    private fun showSelectPicture(number: Int, code: Int) {
        val intent = PhotoPickerActivity.IntentBuilder(this)
            .cameraFileDir(null)
            .maxChooseCount(number)
            .selectedPhotos(ArrayList())
            .pauseOnScroll(false)
            .build()
        startActivityForResult(intent, code)
    }

    /**
     * One dialog is reused. Its tip and listener are replaced on every call, so the confirm click
     * acts on the latest position and kind.
     */
    private fun showDeleteDialog(position: Int, tipRes: Int, isFitting: Boolean) {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
        }

        mDeleteDialog?.setTipRes(tipRes)

        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_confirm -> {
                        // isFitting false with a position of 0 or more removes a repair item.
                        // isFitting false with a negative position clears the signature. isFitting
                        // true removes a fitting.
                        if (!isFitting) {
                            if (position >= 0) {
                                mRepairAdapter?.remove(position)

                                //判断数据中是否有默认添加图片按钮
                                if (mRepairAdapter?.isCreateDefault() == false) {
                                    mRepairAdapter?.addBeanAtEnd(createDefaultPic())
                                }

                                // The count excludes the placeholder.
                                refreshRepairPicNum((mRepairAdapter?.mList?.size ?: 1) - 1)
                            } else {
                                signPicId = ""
                                layout_sign_picture.visibility = View.GONE
                                btn_add_sign.visibility = View.VISIBLE
                            }
                        } else {
                            // Removing a fitting changes the parts total, so the cost and total
                            // are recomputed.
                            mFittingAdapter?.remove(position)
                            refreshFittingCost()
                        }
                    }
                }
            }
        })

        mDeleteDialog?.show()
    }

    private fun showRepairTypeDialog() {
        if (mRepairTypeDialog == null) {
            mRepairTypeDialog = RepairTypeDialog(this)
        }

        // Picking a type only sets the label text. check() reads repairType back from that text.
        mRepairTypeDialog?.onRepairTypeListener = object : RepairTypeDialog.OnRepairTypeListener {
            override fun onItemClick(value: String?) {
                tv_repair_type.text = value
            }

            override fun onLoad() {
                mViewModel?.loadRepairType()
            }
        }

        mRepairTypeDialog?.show()
    }

    private fun showConfirmDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = FinishServerDialog(this)
        }

        // Shows the current parts plus labor total each time the dialog opens.
        mConfirmDialog?.refreshOffer(partPrice + laborPrice)

        mConfirmDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                when (view.id) {
                    R.id.btn_confirm -> {
                        startLoadingDialog()
                        // Sends the values check() just prepared. The loading dialog is closed by
                        // the submitRes or toastValue observer.
                        mViewModel?.submit(
                            repairType, remark, images, partJson, partPrice, laborPrice, signPicId
                        )
                    }
                }
            }
        })

        mConfirmDialog?.show()
    }

    private fun refreshDescNum(number: Int) {
        // The 50 shown is only the displayed limit of the description counter.
        tv_desc_num.text = getString(R.string.text_input_num, number, 50)
    }

    private fun refreshRepairPicNum(number: Int) {
        tv_repair_pic_num.text = getString(R.string.text_input_num2, number, 5)
    }

    /**
     * The id "-1" marks the add button item. check() leaves it out by this id.
     */
    private fun createDefaultPic(): UploadPicBean {
        val defaultBean = UploadPicBean()
        defaultBean.id = "-1"
        return defaultBean
    }

    /**
     * Each new fitting carries the order's serverType.
     */
    private fun createDefaultFitting(): FittingBean {
        val defaultBean = FittingBean()
        defaultBean.serverType = serverType
        return defaultBean
    }

    /**
     * 隐藏键盘
     */
    private fun hideKeyboard() {
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            // et_description serves as the view for hiding the keyboard, whichever field has
            // focus.
            KeyBoardUtil.hideKeybord(this, et_description)
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false: repair
     * type, repair media, fittings, then signature. The fields filled before a failure are kept as
     * they are.
     */
    private fun check(): Boolean {
        repairType = tv_repair_type.text?.toString()?.trim()?.toString() ?: ""
        remark = et_description.text?.toString()?.trim()?.toString() ?: ""

        if (StringUtil.isBlank(repairType)) {
            showToast("请选择维修类型")
            return false
        }
        val listUrl = mutableListOf<String>()
        // Collects the ids of all items except the placeholder. A null id becomes an empty entry.
        // Example: ids "a" and "b" give images "a;b".
        mRepairAdapter!!.mList.forEach { bean ->
            if (bean.id != "-1") {
                listUrl.add(bean.id ?: "")
            }
        }
        if (listUrl.isEmpty()) {
            showToast("请上传维修后的图片或视频")
            return false
        } else {
            images = StringUtil.combineList(listUrl, ";")
        }

        // The same validation the add fitting button uses. Any message blocks the submit.
        val fittingError = mFittingAdapter?.checkInput()
        if (fittingError != null) {
            showToast(fittingError)
            return false
        }
        val listParts = mutableListOf<SubmitFittingBean>()
        // Builds one submit entry per fitting, with partAllPrice as price times number. Example:
        // price 12.5 with number 2 gives 25.0.
        mFittingAdapter!!.mList.forEach { bean ->
            val subBean = SubmitFittingBean()
            subBean.partName = bean.name
            subBean.partType = bean.type
            subBean.partCount = bean.number
            subBean.partPrice = bean.price
            subBean.partAllPrice = bean.price * bean.number
            subBean.partImages = bean.getPictureStr()

            listParts.add(subBean)
        }
        // Gson writes an empty fitting list as "[]".
        partJson = Gson().toJson(listParts)
        Timber.e("配件信息： $partJson")

        if (StringUtil.isBlank(signPicId)) {
            showToast("请上传客户签字单据")
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The branch is chosen by requestCode alone, and runs only when the result carries data.
        if (data != null) {
            when (requestCode) {
                SELECT_PICTURE_FOR_REPAIR -> {//相册选择照片返回
                    val listPath = PhotoPickerActivity.getSelectedPhotos(data)
                    if (listPath.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadRepair(listPath)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                TAKE_WATER_PICTURE_FOR_REPAIR -> {//水印相机拍照返回
                    // The watermark camera returns a single path under FILE_PATH, which is
                    // uploaded as a one-item list.
                    val imagePath = data.getStringExtra("FILE_PATH") ?: ""

                    if (StringUtil.isNotBlank(imagePath)) {
                        startLoadingDialog()
                        val selectList = mutableListOf<String>()
                        selectList.add(imagePath)
                        mViewModel?.uploadRepair(selectList)
                    } else {
                        showToast(R.string.toast_take_picture_failure)
                    }
                }
                SELECT_VIDEO_FOR_REPAIR -> {//选择视频返回
                    val videoPath = data.getStringExtra("SELECT_VIDEO") ?: ""

                    if (StringUtil.isNotBlank(videoPath)) {
                        // Stored before the upload so the addRepairVideo observer can attach it to
                        // the uploaded bean.
                        currVideoPath = videoPath
                        startLoadingDialog()
                        mViewModel?.uploadVideo(videoPath)
                    } else {
                        showToast(R.string.toast_select_video_failure)
                    }
                }
                SELECT_PICTURE_FOR_FITTING -> {//相册选择照片返回
                    val listPath = PhotoPickerActivity.getSelectedPhotos(data)
                    if (listPath.isNotEmpty()) {
                        startLoadingDialog()
                        // The upload result goes to currFitting, so it lands on the row chosen in
                        // onAddPicture.
                        mViewModel?.uploadFitting(listPath)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                TAKE_PICTURE_FOR_FITTING -> {//相机拍照返回
                    // The camera result is a list under "select_result". The upload starts only
                    // while isRunning is true, and otherwise the result is dropped without a
                    // toast.
                    val resultList = data.getStringArrayListExtra("select_result") ?: mutableListOf()

                    if (resultList.isNotEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadFitting(resultList)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                SELECT_PICTURE_FOR_SIGN -> {//相册选择照片返回
                    val listPath = PhotoPickerActivity.getSelectedPhotos(data)
                    if (listPath.isNotEmpty()) {
                        startLoadingDialog()
                        // The uploaded picture replaces the add sign button through the
                        // addSignPicture observer.
                        mViewModel?.uploadSign(listPath)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                TAKE_PICTURE_FOR_SIGN -> {//相机拍照返回
                    val resultList = data.getStringArrayListExtra("select_result") ?: mutableListOf()

                    if (resultList.isNotEmpty()) {
                        // As with the fitting camera, a result that arrives while isRunning is
                        // false is dropped.
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadSign(resultList)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
            }
        }
    }

}
