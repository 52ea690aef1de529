/*
 * Runs a device check against one vehicle. The vehicle details come from the launching Intent. The
 * user scans or types the frame barcode and GPS serial, attaches 3 to 5 uploaded photos and
 * submits. Picked or captured photos go from onActivityResult to the view model's uploadPicture,
 * and come back through the addPictureRes observer, which appends them to the grid. A trailing
 * placeholder bean with id "-1" serves as the add button. check() must run before submit, because
 * it fills the gpsNo, remarks and images fields that submit reads. Each view model result arrives
 * through an observer registered in bindData, and each observer closes the loading dialog.
 */
package com.qcloud.liangjian.ui.device.widget

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.AddPictureAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.device.viewmodel.impl.CheckPassVMImpl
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
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_check_pass.*
import timber.log.Timber

/**
 * Launch through openActivity so the extras are present. Any missing extra becomes an empty string
 * or a null text.
 */
class CheckPassActivity : BaseActivity<CheckPassVMImpl>() {

    private var mDeleteDialog: TipDialog? = null

    private var mPicAdapter: AddPictureAdapter? = null

    private var mPicPop: SelectPicturePop? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_check_pass
    }

    override fun initViewModel(): Class<CheckPassVMImpl> {
        return CheckPassVMImpl::class.java
    }

    override fun initViewAndData() {
        // The view model id falls back to an empty string when the ID extra is absent.
        mViewModel?.id = intent?.getStringExtra(ID) ?: ""
        initView()
        refreshData()
    }

    override fun bindData() {
        super.bindData()
        // totalSize counts the current items including the placeholder, which is removed first.
        // The placeholder is re-added only while totalSize plus the new count stays at 5 or below.
        // Example: 3 photos plus placeholder (4) with 1 new upload gives 5, so the result is 4
        // photos plus placeholder. With 2 new uploads it gives 6, so 5 photos are appended with no
        // add button.
        mViewModel?.addPictureRes?.observe(this, Observer {
            stopLoadingDialog()
            //有一个是添加按钮
            val totalSize: Int = if (null == mPicAdapter) {
                1
            } else {
                mPicAdapter!!.itemCount
            }
            mPicAdapter?.remove(totalSize - 1)
            if (totalSize + (it?.size ?: 0) <= 5) {
                // Casts the uploaded list to mutable so the placeholder can be appended to it
                // before it enters the adapter.
                it as MutableList<UploadPicBean>
                it.add(createDefaultPic())
                mPicAdapter?.addListAtEnd(it)
                // The shown count excludes the placeholder just added, hence the minus one.
                refreshPicNum((mPicAdapter?.mList?.size ?: 1) - 1)
            } else {
                mPicAdapter?.addListAtEnd(it)
                refreshPicNum(mPicAdapter?.mList?.size ?: 1)
            }
        })

        mViewModel?.toastValue?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it)
        })

        // A handled submit closes the screen. The exact duplicate-serial message gets a dialog
        // with a contact option. Any other message is only toasted.
        mViewModel?.submitRes?.observe(this, Observer {
            stopLoadingDialog()
            if (it.isHandle) {
                finish()
            } else {
                if (StringUtil.isEquals("GPS序列号已存在", it.message)){
                    showSubmitError(it.message)
                }else{
                    showToast(it.message)
                }
            }
        })
    }

    /**
     * carNo and carGps are kept in fields because check, checkIsDevice and checkIsGps match user
     * input against them.
     */
    private fun refreshData() {
        carNo = intent?.getStringExtra(CAR_NO) ?: ""
        carGps = intent?.getStringExtra(GPS_NO) ?: ""
        tv_car_code.text = getString(R.string.text_car_code, carNo)
        GlideUtil.loadImage(
            this,
            iv_product,
            intent?.getStringExtra(IMAGE),
            R.mipmap.bmp_product
        )
        tv_name.text = intent?.getStringExtra(NAME)
        tv_brand.text = getString(R.string.text_brand, intent?.getStringExtra(BRAND) ?: "")
        tv_model.text = getString(R.string.text_model, intent?.getStringExtra(MODEL) ?: "")
    }

    /**
     * Builds a 3-column photo grid and wires add, delete, preview, scan and submit actions. It
     * starts with only the placeholder, so the count reads 0.
     */
    private fun initView() {
        refreshPicNum(0)
        mPicAdapter = AddPictureAdapter(this)
        list_picture.layoutManager = GridLayoutManager(this, 3)
        RecyclerViewUtil.addGirdItemDecoration(list_picture, 3, R.dimen.layout_margin, false)
        list_picture.adapter = mPicAdapter
        mPicAdapter?.setOnHolderClick(object :
            CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean> {
            // A tap on the add button opens the picture popup, creating it on first use. Any other
            // clickable view in a holder asks to delete that position.
            override fun onHolderClick(view: View, bean: UploadPicBean, position: Int) {
                if (view.id == R.id.btn_add_picture) {
                    hideKeyboard()
                    if (null == mPicPop) {
                        initPicturePop()
                    }
                    mPicPop?.showAtLocation(list_picture, Gravity.BOTTOM, 0, 0)
                } else {
                    showDeleteDialog(position)
                }
            }
        })
        mPicAdapter?.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The preview list skips the placeholder. Because the placeholder is kept last,
                // photo indexes still match adapter positions.
                val list = ArrayList<String>()
                for (bean in mPicAdapter!!.mList!!) {
                    if (bean.id != "-1") {
                        list.add(bean.url ?: "")
                    }
                }
                ImagePreview.getInstance()
                    .setContext(this@CheckPassActivity)
                    .setImageList(list)
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
            }
        })

        val list = ArrayList<UploadPicBean>()
        list.add(createDefaultPic())
        mPicAdapter?.replaceList(list)

        btn_scan.setOnClickListener {
            ScanActivity.openActivity(this, CODE_FOR_SCAN)
        }

        btn_scan_gps.setOnClickListener {
            ScanActivity.openActivity(this, GPS_FOR_SCAN)
        }
        // submit reads gpsNo, remarks and images, which only check() assigns, so check must pass
        // first.
        btn_submit.setOnClickListener {
            hideKeyboard()
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(gpsNo, remarks, images)
            }
        }
    }


    /**
     * Created once and reused. The album button and the camera button lead to different request
     * codes in onActivityResult.
     */
    private fun initPicturePop() {
        mPicPop = SelectPicturePop(this)
        mPicPop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_album -> {
                        // itemCount minus one is the number of photos already shown, assuming the
                        // placeholder is present. Example: 2 photos plus placeholder gives 2, so
                        // the picker allows 3 more.
                        showSelectPicture((mPicAdapter?.itemCount ?: 1) - 1)
                    }
                    R.id.btn_camera -> {
                        ImageSelectUtil.startCamera(
                            this@CheckPassActivity,
                            REQUEST_CODE_CAMERA
                        )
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
                .build(), REQUEST_CODE_PHOTO_PICKER
        )
    }

    /**
     * The dialog is built once, but its listener is replaced on every call so the confirm button
     * removes the currently chosen position.
     */
    private fun showDeleteDialog(position: Int) {
        if (null == mDeleteDialog) {
            mDeleteDialog = TipDialog(this).apply {
                setTitleRes(R.string.tip_title)
                setTipRes(R.string.tip_delete_picture)
                setCancelBtn(R.string.btn_cancel)
                setConfirmBtn(R.string.btn_ok)
            }
        }
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    mPicAdapter?.remove(position)
                    //恢复一个添加图标
                    if (null != mPicAdapter && !mPicAdapter!!.isCreateDefault()) {
                        mPicAdapter?.addBeanAtEnd(createDefaultPic())
                    }
                    refreshPicNum((mPicAdapter?.mList?.size ?: 1) - 1)
                }
            }
        })
        mDeleteDialog?.show()
    }

    /**
     * A new dialog is built each time. Its cancel button dials the number stored under
     * "contact_tel"; confirm just closes it.
     */
    private fun showSubmitError(message: String?) {
        TipDialog(this).apply {
            setTitleText(message ?: "")
            setTip("该序列号被其他设备绑定，请您再检查是否输入正确。如有问题请联系客服")
            setCancelBtn("联系客服")
            setConfirmBtn("我再检查")
            setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                override fun onBtnClick(view: View) {
                    if (view.id == R.id.btn_cancel) {
                        callTel(SharedUtil.getString("contact_tel"))
                    }
                }
            })
            show()
        }
    }

    private fun refreshPicNum(number: Int) {
        // Shows the photo count against a fixed maximum of 5.
        tv_pic_num.text = getString(R.string.text_input_num2, number, 5)
    }


    /**
     * Assigned by check() and passed to submit; they hold nothing until a check has passed.
     */
    private var gpsNo = ""
    private var remarks = ""
    private var images = ""

    //判断扫码不为空，匹配qrCode和gpsNo与车的是否对应上
    private var carNo = ""//传入的车架号
    private var carGps = ""//传入的GPS号

    /**
     * Validates in order: frame code present, frame code equal to carNo, GPS serial present, GPS
     * serial matching carGps (skipped when carGps is blank), and at least 3 photos. The first
     * failure toasts and returns false. Photo ids are joined with ";", for example ids a, b, c
     * become "a;b;c".
     */
    private fun check(): Boolean {
        gpsNo = et_gps_code.text?.toString()?.trim() ?: ""
        remarks = et_reason.text?.toString()?.trim() ?: ""
        val qrCode = et_qr_code.text?.toString()?.trim() ?: ""
        // The frame code is compared even when typed by hand, so a scan is not required as long as
        // the text matches.
        if (StringUtil.isBlank(qrCode)) {
            showToast("请先验证车架号")
            return false
        }
        if (!StringUtil.isEquals(carNo, qrCode)) {
            showToast("该条形码与车架号不匹配")
            return false
        }
        if (StringUtil.isBlank(gpsNo)) {
            showToast("请输入GPS序列号")
            return false
        }
        if (StringUtil.isNotBlank(carGps) && !StringUtil.isEquals(carGps, gpsNo)) {
            showToast("该GPS序列号与车架的GPS序列号不匹配")
            return false
        }

        val list = ArrayList<String>()
        val picList = mPicAdapter?.mList ?: ArrayList()
        for (bean in picList) {
            if (bean.id != "-1") {
                list.add(bean.id ?: "")
            }
        }
        // Only non-placeholder beans count, so 2 photos plus the add button still fails.
        if (list.size < 3) {
            showToast("请至少上传3张照片(整车照片，条形码，GPS)")
            return false
        }
        images = StringUtil.combineList(list, ";")
        return true
    }

    /**
     * Every loop in this screen tells the add button from real photos by this "-1" id.
     */
    private fun createDefaultPic(): UploadPicBean {
        val bean = UploadPicBean()
        bean.id = "-1"
        return bean
    }

    private fun hideKeyboard() {
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            KeyBoardUtil.hideKeybord(this, et_reason)
        }
    }

    /**
     * A scanned frame code is kept only when it equals carNo. Otherwise the field is cleared, so a
     * stale match cannot survive a bad scan.
     */
    private fun checkIsDevice(result: String) {
        if (StringUtil.isEquals(carNo, result)) {
            et_qr_code.setText(result)
        } else {
            et_qr_code.setText("")
            showToast("该条形码与车架号不匹配")
        }
    }

    /**
     * When carGps is blank, the scan result is dropped and the field left unchanged, so the serial
     * must then be typed. check() accepts any non-blank value in that case.
     */
    private fun checkIsGps(result: String) {
        if (StringUtil.isNotBlank(carGps)) {
            if (StringUtil.isEquals(carGps, result)) {
                et_gps_code.setText(result)
            } else {
                et_gps_code.setText("")
                showToast("该GPS序列号与车架的GPS序列号不匹配")
            }
        }
    }

    /**
     * Results with null data are ignored entirely, and resultCode is not consulted. Scan results
     * are handled only while isRunning is true. Camera photos are read from the "select_result"
     * extra rather than through the picker helper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            if (requestCode == REQUEST_CODE_PHOTO_PICKER) {
                val photos: ArrayList<String> =
                    PhotoPickerActivity.getSelectedPhotos(data)
                if (photos.isNotEmpty()) {
                    startLoadingDialog()
                    mViewModel?.uploadPicture(photos)
                } else {
                    showToast(R.string.toast_get_picture_failure)
                }
            } else {
                // Both scan request codes read the same "result_string" extra and differ only in
                // which field they fill.
                if (requestCode == CODE_FOR_SCAN) {
                    if (isRunning) {
                        val result: String = data.getStringExtra("result_string") ?: ""
                        if (StringUtil.isNotBlank(result)) {
                            Timber.e("SCAN_RESULT = $result")
                            checkIsDevice(result)
                        } else {
                            showToast(R.string.toast_scan_content_empty)
                        }
                    }
                } else if (requestCode == GPS_FOR_SCAN) {
                    if (isRunning) {
                        val result: String = data.getStringExtra("result_string") ?: ""
                        if (StringUtil.isNotBlank(result)) {
                            Timber.e("SCAN_RESULT = $result")
                            checkIsGps(result)
                        } else {
                            showToast(R.string.toast_scan_content_empty)
                        }
                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    val photos = data.getStringArrayListExtra("select_result")
                    if (photos != null && photos.isNotEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadPicture(photos)
                        }
                    } else {
                        showToast(R.string.toast_get_picture_failure)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Distinct request codes let onActivityResult tell the frame scan, GPS scan, album picker
         * and camera apart.
         */
        private const val CODE_FOR_SCAN = 1565
        private const val GPS_FOR_SCAN = 1566
        private const val REQUEST_CODE_PHOTO_PICKER = 1138
        private const val REQUEST_CODE_CAMERA = 1128

        /**
         * Extra keys shared by openActivity and the reads in initViewAndData and refreshData.
         */
        private const val ID = "ID"
        private const val NAME = "NAME"
        private const val IMAGE = "IMAGE"
        private const val BRAND = "BRAND"
        private const val MODEL = "MODEL"
        private const val CAR_NO = "CAR_NO"
        private const val GPS_NO = "GPS_NO"

        /**
         * Packs every vehicle field into the Intent under the keys above and starts the screen
         * without waiting for a result.
         */
        fun openActivity(
            context: Context,
            id: String,
            name: String,
            image: String,
            brand: String,
            model: String,
            carNo: String,
            gpsNo: String
        ) {
            val intent = Intent(context, CheckPassActivity::class.java)
            intent.putExtra(ID, id)
            intent.putExtra(NAME, name)
            intent.putExtra(IMAGE, image)
            intent.putExtra(BRAND, brand)
            intent.putExtra(MODEL, model)
            intent.putExtra(CAR_NO, carNo)
            intent.putExtra(GPS_NO, gpsNo)
            context.startActivity(intent)
        }
    }
}
