/*
 * Shows a screen for rejecting a device check. It displays the product passed in the launching
 * intent and collects a reason, up to five photos, a handling method and, for repair, a repair
 * type and a self-repair flag, then submits them through the view model. Photos come from the
 * picker popup or the camera into onActivityResult, are uploaded by the view model, and return
 * through the addPictureRes observer into the grid adapter. While there is room, the adapter list
 * ends with a placeholder bean whose id is "-1", and counts, previews and submitted ids skip it.
 * check must run before submit because it fills the remarks, repairType and images fields that
 * submit sends.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.CheckNoPassVMImpl
import com.qcloud.liangjian.widgets.dialog.HandleMethodDialog
import com.qcloud.liangjian.widgets.dialog.RepairTypeDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.liangjian.widgets.pop.SelectPicturePop
import com.qcloud.qclib.adapter.recyclerview.CommonRecyclerAdapter
import com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil
import com.qcloud.qclib.base.BasePopupWindow
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.bigimage.ImagePreview
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_check_no_pass.*
import java.util.ArrayList

/**
 * description：审核不通过
 */
class CheckNoPassActivity : BaseActivity<CheckNoPassVMImpl>() {

    companion object {
        /**
         * Request codes for the camera and the album picker; onActivityResult tells the two
         * results apart by these values, so they must stay distinct.
         */
        private const val TAKE_PICTURE = 0x468//拍照
        private const val SELECT_PICTURE = 1138

        fun openActivity(
            context: Context,
            id: String,
            name: String,
            image: String,
            brand: String,
            model: String,
            carNo: String,
            isChange: Int
        ) {
            // The extra keys written here must match the ones read in initViewAndData and
            // refreshData, or those screens fall back to empty strings or the default.
            val intent = Intent(context, CheckNoPassActivity::class.java)
            intent.putExtra("ID", id)
            intent.putExtra("NAME", name)
            intent.putExtra("IMAGE", image)
            intent.putExtra("BRAND", brand)
            intent.putExtra("MODEL", model)
            intent.putExtra("CAR_NO", carNo)
            intent.putExtra("IS_CHANGE", isChange)
            context.startActivity(intent)
        }
    }

    private var mPicAdapter: AddPictureAdapter? = null
    private var mDeleteDialog: TipDialog? = null
    private var isChange = 0
    private var mRepairTypeDialog: RepairTypeDialog? = null
    private var mMethodDialog: HandleMethodDialog? = null
    private var listRepairType: List<String> = mutableListOf()
    private var mPicPop: SelectPicturePop? = null

    private var remarks: String = ""
    /**
     * -1 means no handling method chosen yet; check rejects it. 1 is resend and 0 is repair.
     */
    private var handleMethod = -1
    private var repairType: String = ""
    /**
     * Starts at 1 to match the image level 1 set on iv_repair_by_myself in initView.
     */
    private var isMyself = 1
    /**
     * Semicolon-joined ids of the uploaded photos, built by check just before submit.
     */
    private var images: String = ""

    override fun initViewModel(): Class<CheckNoPassVMImpl> {
        return CheckNoPassVMImpl::class.java
    }

    override fun initViewAndData() {
        // The id must reach the view model before any load or submit call uses it.
        mViewModel?.id = intent?.getStringExtra("ID") ?: ""
        isChange = intent?.getIntExtra("IS_CHANGE", isChange) ?: isChange
        initView()
        refreshData()
    }

    override fun bindData() {
        super.bindData()
        //图片上传结果
        mViewModel?.addPictureRes?.observe(this, Observer { list ->
            stopLoadingDialog()
            // number counts the placeholder, so with two photos plus the placeholder it is 3 and
            // index 2 removes the placeholder before new items are appended.
            val number = mPicAdapter?.itemCount ?: 1
            mPicAdapter?.remove(number - 1)//删除默认的添加项
            // Example: number 3 and two uploaded photos gives 5, so the placeholder is re-added
            // after four photos and the counter shows 5 - 1 = 4. With three uploaded photos the
            // sum is 6, five real photos fill the grid, no placeholder is added and the counter
            // shows the full size, 5.
            if (number + list.size <= 5) {
                // This mutates the emitted list, so the view model must post a mutable list.
                list.add(createDefaultPic())
                mPicAdapter?.addListAtEnd(list)
                val picNum = mPicAdapter?.mList?.size ?: 1
                refreshPicNum(picNum - 1)//刷新图片数目
            } else {
                mPicAdapter?.addListAtEnd(list)
                val picNum = mPicAdapter?.mList?.size ?: 1
                refreshPicNum(picNum)//刷新图片数目
            }
        })
        //吐司
        mViewModel?.toastValue?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it)
        })
        //维修类型数据
        mViewModel?.listRepairType?.observe(this, Observer { list ->
            stopLoadingDialog()
            // Caching the list lets later taps on tv_repair_type skip the reload in initView.
            this.listRepairType = list
            mRepairTypeDialog?.replaceList(list)//更新数据
        })
        //提交响应
        mViewModel?.submitRes?.observe(this, Observer { bean ->
            stopLoadingDialog()
            showToast(bean.message)
            // The screen stays open on a failed submit so the user can correct and resend.
            if (bean.isHandle) {
                finish()
            }
        })
    }

    private fun refreshData() {
        tv_car_code.text = getString(
            R.string.text_car_code,
            intent?.getStringExtra("CAR_NO") ?: ""
        )
        val image = intent?.getStringExtra("IMAGE")
        GlideUtil.loadImage(
            this,
            iv_product,
            image,
            R.mipmap.bmp_product
        )
        tv_name.text = intent?.getStringExtra("NAME")
        tv_brand.text = getString(R.string.text_brand, intent?.getStringExtra("BRAND") ?: "")
        tv_model.text = getString(R.string.text_model, intent?.getStringExtra("MODEL") ?: "")
    }

    private fun initView() {
        // Shows 0 of 5 before the adapter holds anything.
        refreshPicNum(0)//初始化
        mPicAdapter = AddPictureAdapter(this)
        list_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(
            list_picture,
            3,
            R.dimen.layout_margin,
            false
        )
        list_picture.adapter = mPicAdapter
        mPicAdapter?.setOnHolderClick(object :
            CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean> {
            override fun onHolderClick(view: View, t: UploadPicBean, position: Int) {
                // Only the placeholder's add button opens the picture popup; a tap on any other
                // clickable view of a holder asks to delete that photo.
                if (view.id == R.id.btn_add_picture) {
                    hideKeyboard()
                    if (mPicPop == null) {
                        initPicturePop()
                    }
                    mPicPop?.showAtLocation(
                        list_picture,
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                } else {
                    showDeleteDialog(position)
                }
            }
        })
        // The placeholder is kept at the end of the list, so filtering it out leaves the photo
        // indices unchanged and position still points at the tapped image.
        mPicAdapter?.setOnItemClickListener { _, _, position, _ ->
            //预览图片
            val listItems = mutableListOf<String>()
            for (item in mPicAdapter!!.mList) {
                if (item.id != "-1") {
                    listItems.add(item.url ?: "")
                }
            }
            ImagePreview.getInstance()
                .setContext(this)
                .setImageList(listItems)
                .setIndex(position)
                .setShowCloseButton(false)
                .setEnableDragClose(true)
                .setShowDownButton(false)
                .setShowIndicator(true)
                .start()
        }
        val list = mutableListOf<UploadPicBean>()
        list.add(createDefaultPic())
        mPicAdapter?.replaceList(list)

        //处理方式
        btn_handle_method.setOnClickListener {
            if (mMethodDialog == null) {
                initMethodDialog()
            }
            mMethodDialog?.show()
        }
        //维修类型选择
        tv_repair_type.setOnClickListener {
            hideKeyboard()
            showRepairTypeDialog()
            // The dialog opens at once; if nothing is cached yet, the list is loaded and pushed
            // into the dialog by the listRepairType observer.
            if (listRepairType.isEmpty()) {
                mViewModel?.loadRepairType()
            }
        }
        //是否自己维修
        iv_repair_by_myself.setImageLevel(1)
        // Toggles isMyself between 1 and 0 and keeps the icon level in step with it.
        iv_repair_by_myself.setOnClickListener {
            if (isMyself == 1) {
                isMyself = 0
                iv_repair_by_myself.setImageLevel(0)
            } else {
                isMyself = 1
                iv_repair_by_myself.setImageLevel(1)
            }
        }
        //提交
        btn_submit.setOnClickListener {
            hideKeyboard()
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(remarks, handleMethod, images, repairType, isMyself)
            }
        }
    }

    private fun initPicturePop() {
        mPicPop = SelectPicturePop(this)
        mPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_camera -> {       //拍照
                        ImageSelectUtil.startCamera(this@CheckNoPassActivity, TAKE_PICTURE)
                    }
                    R.id.btn_album -> {        //相册
                        // Subtracts the placeholder, giving the number of photos already held.
                        val number = (mPicAdapter?.itemCount ?: 1) - 1
                        showSelectPicture(number)
                    }
                }
            }
        })
    }

    private fun showSelectPicture(number: Int) {
        startActivityForResult(
            PhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(5 - number)
                .selectedPhotos(ArrayList())
                .pauseOnScroll(false)
                .build(), SELECT_PICTURE
        )
    }

    /*删除相片*/
    private fun showDeleteDialog(position: Int) {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setTipRes(R.string.tip_delete_picture)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // The listener is set again on every call, even when the dialog is reused, so it captures
        // the position of the photo just tapped.
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    mPicAdapter?.remove(position)
                    // Removing a photo from a full grid leaves no placeholder, so one is appended
                    // to let the user add again.
                    if (mPicAdapter?.isCreateDefault() != true) {
                        mPicAdapter?.addBeanAtEnd(createDefaultPic())
                    }
                    // Size minus the placeholder gives the photo count.
                    val picNum = mPicAdapter?.mList?.size ?: 1
                    refreshPicNum(picNum - 1)//刷新图片数目
                }
            }
        })
        mDeleteDialog?.show()
    }

    /*维修类型选择*/
    private fun showRepairTypeDialog() {
        if (mRepairTypeDialog == null) {
            mRepairTypeDialog = RepairTypeDialog(this)
        }
        // The listener is reassigned on each show. onLoad lets the dialog request the list itself,
        // and the observer delivers the reply.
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

    private fun initMethodDialog() {
        mMethodDialog = HandleMethodDialog(this)
        mMethodDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                // Tapping the resend button sets 1; any other button in the dialog sets 0.
                handleMethod =
                    if (view.id == R.id.btn_resend) {
                        1
                    } else {
                        0
                    }
                // The view and the field are updated together, so check sees the same choice the
                // screen shows.
                refreshHandleMethod(handleMethod)
            }
        })
    }

    private fun refreshPicNum(number: Int) {
        // Formats the current count against the fixed limit of five that the picker and upload
        // logic also use.
        tv_pic_num.text = getString(R.string.text_input_num2, number, 5)
    }

    /**
     * 刷新处理方式
     */
    private fun refreshHandleMethod(method: Int) {
        if (method == 1) {
            // Resend needs no repair details, so the repair section is hidden; check then skips
            // the repair-type rule.
            layout_repair.visibility = View.GONE
            btn_handle_method.setRemark(R.string.btn_resend)
            tv_tip.setText(R.string.tip_of_handle_resend)
        } else {
            layout_repair.visibility = View.VISIBLE
            btn_handle_method.setRemark(R.string.btn_repair)
            tv_tip.setText(R.string.tip_of_handle_repair)
        }
    }

    private fun check(): Boolean {
        // These fields are written here as side effects and read by submit right after check
        // returns true.
        remarks = et_reason.text?.toString()?.trim() ?: ""
        repairType = tv_repair_type.text?.toString()?.trim() ?: ""
        if (StringUtil.isBlank(remarks)) {
            showToast(R.string.hint_input_no_pass_reason)
            return false
        }
        // Only real uploads count: the placeholder's "-1" id is skipped, and a list with only the
        // placeholder fails the photo check.
        val list = mutableListOf<String>()
        val array = mPicAdapter?.mList ?: arrayListOf()
        for (item in array) {
            if (item.id != "-1") {
                list.add(item.id ?: "")
            }
        }
        if (list.isEmpty()) {
            showToast(R.string.toast_upload_picture)
            return false
        }
        // Example: ids "a" and "b" become "a;b".
        images = StringUtil.combineList(list, ";")
        when {
            // A negative value means no method was picked. Only method 0, repair, requires a
            // repair type, while method 1 passes without one.
            handleMethod < 0 -> {
                showToast("请选择处理方法")
                return false
            }
            handleMethod == 0 -> {
                if (StringUtil.isBlank(repairType)) {
                    showToast("请选择维修类型")
                    return false
                }
            }
        }

        return true
    }

    private fun createDefaultPic(): UploadPicBean {
        val bean = UploadPicBean()
        // "-1" marks the add placeholder; every loop over mList compares against this value.
        bean.id = "-1"
        return bean
    }

    private fun hideKeyboard() {
        // Hides the keyboard only when it is showing, using et_reason as the focus view.
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            KeyBoardUtil.hideKeybord(
                this,
                et_reason
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or shot with no data intent is ignored without a toast.
        data?.also {
            when (requestCode) {
                SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(it)
                    // An empty selection shows a failure toast instead of starting an upload.
                    if (list.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadPicture(list)
                    } else {
                        showToast(R.string.toast_get_picture_failure)
                    }
                }
                TAKE_PICTURE -> {
                    // The camera result is read from the "select_result" string-list extra, not
                    // through the picker helper.
                    val list = it.getStringArrayListExtra("select_result")
                    if (!list.isNullOrEmpty()) {
                        // The upload and its loading dialog start only while isRunning is true;
                        // otherwise the shot is dropped without a message.
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadPicture(list)
                        }
                    } else {
                        showToast(R.string.toast_get_picture_failure)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_no_pass
    }
}
