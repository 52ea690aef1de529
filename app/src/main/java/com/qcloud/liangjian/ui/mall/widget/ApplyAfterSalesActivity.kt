/*
 * Collects an after-sales request for the one product passed in through the intent: a quantity, a
 * reason picked from a dialog, free text and up to five proof pictures. Pictures from the album or
 * camera go to the view model for upload, and the uploaded list comes back through listPicture
 * into a grid adapter. That adapter keeps a trailing placeholder item with id "-1" that acts as
 * the add button. Submitting runs check(), which copies the form into fields before submit is
 * called, and a handled applyRes closes the screen.
 */
package com.qcloud.liangjian.ui.mall.widget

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
import com.qcloud.liangjian.beans.ProductBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.mall.viewmodel.impl.ApplyAfterSalesVMImpl
import com.qcloud.liangjian.widgets.customview.NumberControllerView
import com.qcloud.liangjian.widgets.dialog.AfterSalesReasonDialog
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
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil
import kotlinx.android.synthetic.main.activity_apply_after_sales.*

class ApplyAfterSalesActivity : BaseActivity<ApplyAfterSalesVMImpl>() {
    companion object {
        /**
         * Request codes that let onActivityResult tell an album pick from a camera shot.
         */
        private const val SELECT_PICTURE = 138
        private const val TAKE_PICTURE = 128
        /**
         * The product goes in under the "PRODUCT" key, the same key initViewAndData reads, so
         * starting the screen any other way shows the error state.
         */
        fun openActivity(context: Context, product: ProductBean) {
            val intent = Intent(context, ApplyAfterSalesActivity::class.java)
            intent.putExtra("PRODUCT", product)
            context.startActivity(intent)
        }
    }

    private var mProduct: ProductBean? = null
    private var mPicturePop: SelectPicturePop? = null
    private var mPicAdapter: AddPictureAdapter? = null
    private var mDeleteDialog: TipDialog? = null
    private var mAfterSalesDialog: AfterSalesReasonDialog? = null

    // Set from product.id in refreshData, falling back to an empty string when the id is null.
    private var orderId = ""
    // Starts at 1 and follows the number controller; check() rejects values below 1.
    private var currApplyNumber = 1
    private var reason = ""
    private var content = ""
    // Semicolon-joined ids of the uploaded pictures, filled only by check().
    private var image = ""
    // Cached reasons; while empty, opening the reason dialog triggers a load.
    private var listReason = mutableListOf<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_after_sales
    }

    override fun initViewModel(): Class<ApplyAfterSalesVMImpl> {
        return ApplyAfterSalesVMImpl::class.java
    }

    override fun initViewAndData() {
        val product = intent?.getSerializableExtra("PRODUCT")
        if (product != null) {
            layout_detail.showContent()
            mProduct = product as ProductBean
            initView()
            refreshData(mProduct!!)
        } else {
            layout_detail.showError()
            layout_detail.setErrorText("数据出错了")
        }
    }

    override fun bindData() {
        super.bindData()
        // Handled errors swap the whole screen to the error state; any other error only shows a
        // toast.
        mViewModel?.errorValue?.observe(this, Observer {
            if (it.isHandle) {
                layout_detail.showError()
                layout_detail.setErrorText(it.message)
            } else {
                showToast(it.message)
            }
        })

        mViewModel?.listPicture?.observe(this, Observer {
            stopLoadingDialog()
            // item count includes the trailing "add picture" placeholder
            val num = mPicAdapter?.itemCount ?: 1
            mPicAdapter?.remove(num - 1)
            // Because num still counts the removed placeholder, num + it.size is the final picture
            // count plus one. For example, 3 + 2 = 5 leaves 4 pictures, so the placeholder is
            // re-added to the emitted list. 3 + 3 = 6 leaves 5 pictures, so no add button remains.
            if (num + it.size <= 5) {
                it.add(createDefaultPic())
                mPicAdapter?.addListAtEnd(it)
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

        mViewModel?.listAfterSalesReason?.observe(this, Observer {
            // Only a first-page result replaces the cached reasons and the dialog list; any other
            // result shows a load error inside the dialog.
            if (it.isFirstPage) {
                listReason = it.list
                mAfterSalesDialog?.replaceList(it.list)
            } else {
                mAfterSalesDialog?.loadError("加载出错了")
            }
        })

        mViewModel?.applyRes?.observe(this, Observer {
            stopLoadingDialog()
            // The screen closes only for a handled result, but the message is toasted in both
            // cases.
            if (it.isHandle) {
                finish()
            }
            showToast(it.message)
        })
    }

    private fun initView() {
        // Both counters show zero before the adapter exists.
        refreshInputNum(0)
        refreshPicNum(0)

        mPicAdapter = AddPictureAdapter(this)
        list_certificate.layoutManager = GridLayoutManager(this, 4)
        RecyclerViewUtil.addGirdItemDecoration(list_certificate, 4, R.dimen.layout_margin, true)
        list_certificate.adapter = mPicAdapter
        mPicAdapter?.setOnHolderClick(object : CommonRecyclerAdapter.OnHolderClickListener<UploadPicBean>{
            override fun onHolderClick(view: View, t: UploadPicBean, position: Int) {
                // A tap on the add button builds the picture pop on first use and then shows it; a
                // tap on any other view in a cell asks to delete that cell's position.
                if (view.id == R.id.btn_add_picture) {
                    if (mPicturePop == null) {
                        initSelectPicturePop()
                    }
                    mPicturePop?.showAtLocation(
                        list_certificate,
                        Gravity.BOTTOM,
                        0,
                        0
                    )
                } else {
                    showDeleteDialog(position)
                }
            }
        })

        mPicAdapter?.setOnItemClickListener(object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The preview skips the placeholder. Since the placeholder is always kept last,
                // the adapter positions of real pictures match indices in this list.
                val list = mutableListOf<String>()
                mPicAdapter!!.mList.forEach {
                    if (it.id != "-1") {
                        list.add(it.url ?: "")
                    }
                }
                ImagePreview.getInstance()
                    .setContext(this@ApplyAfterSalesActivity)
                    .setImageList(list)
                    .setIndex(position)
                    .setShowCloseButton(false)
                    .setEnableDragClose(true)
                    .setShowDownButton(false)
                    .setShowIndicator(true)
                    .start()
            }
        })

        // The grid starts with only the placeholder, so the add button is the first cell.
        val list = mutableListOf<UploadPicBean>()
        list.add(createDefaultPic())
        mPicAdapter?.replaceList(list)
        btn_after_sales_num.onNumberChangeListener = object : NumberControllerView.OnNumberChangeListener {
            override fun onNumberChange(bean: ProductBean, position: Int, isAdd: Boolean) {
                // Only the controller's current number is kept; the position and direction
                // arguments are ignored.
                currApplyNumber = bean.number
            }
        }
        tv_after_sales_reason.setOnClickListener {
            showAfterSalesDialog()
        }
        et_after_sales_content.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                refreshInputNum(s?.length ?: 0)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // check() must run first because it fills reason, content and image, which submit reads.
        btn_submit.setOnClickListener {
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(orderId, currApplyNumber, reason, content, image)
            }
        }
        // On the error state, retry closes the screen instead of reloading.
        layout_detail.setRetryListener(View.OnClickListener { finish() })
    }

    private fun refreshData(product: ProductBean) {
        GlideUtil.loadImage(this, iv_product, product.image, R.mipmap.bmp_product)
        orderId = product.id ?: ""
        tv_name.text = product.name
        tv_brand.text = getString(R.string.text_brand, product.brand)
        tv_number.text = getString(R.string.text_number, product.number)
        tv_price.text = getString(R.string.money_str, product.price)
        // The controller is seeded with a fresh bean whose number and stock are both applyNumber.
        // For example, applyNumber 3 gives a starting value of 3 with stock 3.
        val bean = ProductBean()
        bean.number = product.applyNumber
        bean.stock = product.applyNumber
        btn_after_sales_num.setNumber(bean, 0)
    }

    private fun showDeleteDialog(position: Int) {
        if (mDeleteDialog == null) {
            mDeleteDialog = TipDialog(this)
            mDeleteDialog?.setTitleRes(R.string.tip_title)
            mDeleteDialog?.setTipRes(R.string.tip_delete_picture)
            mDeleteDialog?.setCancelBtn(R.string.btn_cancel)
            mDeleteDialog?.setConfirmBtn(R.string.btn_ok)
        }
        // The listener is set again on every show so that it captures the position just tapped,
        // even though the dialog itself is reused.
        mDeleteDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
            override fun onBtnClick(view: View) {
                if (view.id == R.id.btn_confirm) {
                    mPicAdapter?.remove(position)
                    // Deleting from a full grid of five leaves no add button, so a placeholder is
                    // appended. The shown count is then size minus that placeholder.
                    if (mPicAdapter?.isCreateDefault() == false) {
                        mPicAdapter?.addBeanAtEnd(createDefaultPic())
                    }
                    refreshPicNum((mPicAdapter?.mList?.size ?: 1) - 1)
                }
            }
        })
        mDeleteDialog?.show()
    }

    // The id "-1" is the only marker the preview, check() and the counters use to skip the
    // add-button item.
    private fun createDefaultPic(): UploadPicBean {
        val picBean = UploadPicBean()
        picBean.id = "-1"
        return picBean
    }

    private fun refreshInputNum(number: Int) {
        // Shows the typed length against 50.
        tv_input_number.text = getString(R.string.text_input_num, number, 50)
    }

    private fun refreshPicNum(number: Int) {
        // Shows the picture count against the cap of five.
        tv_pic_num.text = getString(R.string.text_input_num2, number, 5)
    }

    // The checks run in order: quantity, reason, content, then pictures, and the first failure
    // shows a toast and returns false. Along the way it stores reason, content and image as side
    // effects. For example, uploaded ids "a" and "b" become "a;b".
    private fun check(): Boolean {
        reason = tv_after_sales_reason.text?.toString() ?: ""
        content = et_after_sales_content.text?.toString() ?: ""
        if (currApplyNumber < 1) {
            showToast("售后数量不能小于1")
            return false
        } else if (StringUtil.isBlank(reason)) {
            showToast("请选择售后原因")
            return false
        } else if (StringUtil.isBlank(content)) {
            showToast(R.string.hint_input_after_sales_content)
            return false
        } else {
            val images = mutableListOf<String>()
            mPicAdapter!!.mList.forEach {
                if (it.id != "-1") {
                    images.add(it.id ?: "")
                }
            }
            if (images.isEmpty()) {
                showToast("请上传凭证")
                return false
            } else {
                image = StringUtil.combineList(images, ";")
            }
        }
        return true
    }


    private fun showAfterSalesDialog() {
        if (mAfterSalesDialog == null) {
            mAfterSalesDialog = AfterSalesReasonDialog(this)
        }
        // Reasons are fetched once when the dialog first opens; later reloads come from the
        // dialog's onLoad callback.
        if (listReason.isEmpty()) {
            mViewModel?.loadAfterSalesReason()
        }
        // The listener is reassigned on every open, and a picked reason is written straight into
        // the text view that check() reads.
        mAfterSalesDialog?.onAfterSalesListener = object : AfterSalesReasonDialog.OnAfterSalesListener{
            override fun onLoad() {
                mViewModel?.loadAfterSalesReason()
            }

            override fun onItemClick(value: String?) {
                tv_after_sales_reason.text = value
            }
        }
        mAfterSalesDialog?.show()
    }

    private fun initSelectPicturePop() {
        mPicturePop = SelectPicturePop(this)
        mPicturePop?.setOnPopWindowViewClick(object : BasePopupWindow.OnPopWindowViewClick {
            override fun onViewClick(view: View) {
                when (view.id) {
                    R.id.btn_camera -> {
                        ImageSelectUtil.startCamera(
                            this@ApplyAfterSalesActivity,
                            TAKE_PICTURE
                        )
                    }

                    R.id.btn_album -> {
                        // With the placeholder present, itemCount minus one is the picture count.
                        // For example, 3 pictures give itemCount 4, so number is 3.
                        showSelectPicture((mPicAdapter?.itemCount ?: 1) - 1)
                    }
                }
            }
        })
    }
    private fun showSelectPicture(number: Int) {
        startActivityForResult(
            PhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null).maxChooseCount(5 - number)
                .selectedPhotos(arrayListOf<String>()) // 已选中的照片地址
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), SELECT_PICTURE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive without data are ignored entirely.
        if (data != null) {
            when (requestCode) {
                SELECT_PICTURE -> {
                    val photos = PhotoPickerActivity.getSelectedPhotos(data)
                    // An empty selection only shows a failure toast and uploads nothing.
                    if (!photos.isEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadPictures(photos)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                TAKE_PICTURE -> {
                    // Camera results are read from the "select_result" string list, not from the
                    // picker's helper.
                    val list = data.getStringArrayListExtra("select_result")
                    if (list == null || list.isEmpty()) {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    } else {
                        // The upload starts only while the activity reports it is running.
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadPictures(list)
                        }
                    }
                }
            }
        }
    }
}
