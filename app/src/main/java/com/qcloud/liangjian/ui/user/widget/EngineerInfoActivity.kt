/*
 * Collects an engineer's real name, front and back ID card images and skill certificate images,
 * and submits them through EngineerInfoVMImpl. initViewAndData wires the picture views and the
 * certificate list, then loadData asks the view model for saved info, which the observers in
 * bindData use to fill the form. Picked pictures come back through onActivityResult, keyed by a
 * request code for each target, and go to the view model to upload; each upload result updates the
 * matching id field. check() validates those ids and fills name and technology before submit, and
 * a handled submit result reloads the page.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.TechnologyAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.EngineerInfoBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.EngineerInfoVMImpl
import com.qcloud.liangjian.widgets.customview.TakePictureView
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_engineer_info.*

import timber.log.Timber

/**
 * 类描述：工程师信息提交页面
 **/
class EngineerInfoActivity : BaseActivity<EngineerInfoVMImpl>() {

    /**
     * Certificate rows. Uploaded certificates are inserted just before the last row, so the last
     * row stays at the end.
     */
    private var mTechnologyAdapter: TechnologyAdapter? = null

    /**
     * Filled only by check(), from the trimmed input text.
     */
    private var name: String = ""
    /**
     * Ids of the uploaded ID card images. An empty string means nothing is uploaded, and check()
     * refuses to submit.
     */
    private var idCardMain: String = ""
    private var idCardBack: String = ""
    /**
     * The certificate ids joined by check() and sent with submit.
     */
    private var technology: String = ""
    /**
     * Comes from the loaded bean. When true, check() does not require a name.
     */
    private var isCompany: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_engineer_info
    }

    override fun initViewModel(): Class<EngineerInfoVMImpl> {
        return EngineerInfoVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
        loadData()
    }

    override fun bindData() {
        super.bindData()
        // Rebuilds the whole form from the loaded data. Each reload overwrites the id fields and
        // the certificate list, so uploads made but not submitted are replaced.
        mViewModel?.engineerInfoValue?.observe(this, object : Observer<EngineerInfoBean> {
            override fun onChanged(bean: EngineerInfoBean) {
                //请求成功
                layout_info.showContent()
                //身份证正面
                idCardMain = bean.cardFrontImg?.id ?: ""
                iv_id_card_main.refreshImage(bean.cardFrontImg?.url
                        ?: "", R.mipmap.icon_id_card_main, -1)

                //身份证反面
                idCardBack = bean.cardBackImg?.id ?: ""
                iv_id_card_back.refreshImage(bean.cardBackImg?.url
                        ?: "", R.mipmap.icon_id_card_back, -1)

                //技能证书
                val technologyList = ArrayList<UploadPicBean>()
                //已有的证书
                technologyList.addAll(bean.professionalFile ?: ArrayList())
                //未提交的上传证书
                technologyList.addAll(mViewModel?.createEmptyTechnology() ?: ArrayList())
                // Existing certificates come first, then the rows from createEmptyTechnology; this
                // replaces whatever list the adapter held.
                mTechnologyAdapter?.replaceList(technologyList)

                isCompany = bean.isCompany
                // For a company the name is shown read-only in tv_name. Otherwise it goes into the
                // editable et_name.
                if (bean.isCompany) {
                    //如果是企业类型，则不显示输入框
                    layout_input.visibility = View.GONE
                    layout_name.visibility = View.VISIBLE
                    tv_name.text = bean.name
                } else {
                    layout_input.visibility = View.VISIBLE
                    layout_name.visibility = View.GONE
                    et_name.setText(bean.name)
                    // Puts the cursor after the name; a null name gives position 0.
                    et_name.setSelection(bean.name?.length ?: 0)
                }
            }
        })
        mViewModel?.errorValue?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                // A handled error replaces the page with the retry layout. Any other error only
                // closes the dialog and shows a toast, keeping the form as it is.
                if (bean.isHandle) {
                    //是否需要处理请求错误
                    layout_info.showError()
                    layout_info.setErrorText(bean.message)
                } else {
                    //其他错误，展示提交错误，不需要进行页面填充提示
                    stopLoadingDialog()
                    showToast(bean.message)
                }
            }
        })
        // The returned id is what check() later requires for the front image.
        mViewModel?.idCardMainValue?.observe(this, object : Observer<UploadPicBean> {
            override fun onChanged(bean: UploadPicBean) {
                stopLoadingDialog()
                idCardMain = bean.id ?: ""
                iv_id_card_main.refreshImage(bean.url ?: "", R.mipmap.icon_id_card_main, -1)
            }
        })
        mViewModel?.idCardBackValue?.observe(this, object : Observer<UploadPicBean> {
            override fun onChanged(bean: UploadPicBean) {
                stopLoadingDialog()
                idCardBack = bean.id ?: ""
                iv_id_card_back.refreshImage(bean.url ?: "", R.mipmap.icon_id_card_back, -1)
            }
        })
        mViewModel?.technologyValue?.observe(this, object : Observer<UploadPicBean> {
            override fun onChanged(bean: UploadPicBean) {
                stopLoadingDialog()
                // Inserts before the last row. For example, with two certificates plus one
                // trailing row, itemCount is 3 and the new bean goes to index 2.
                val index = (mTechnologyAdapter?.itemCount ?: 1) - 1
                mTechnologyAdapter?.addBeanAtList(bean, index)
            }
        })
        mViewModel?.toastValue?.observe(this, object : Observer<String> {
            override fun onChanged(s: String) {
                stopLoadingDialog()
                showToast(s)
            }
        })
        // Every submit result shows its message. Only a handled result reloads, so the form shows
        // the server's saved state.
        mViewModel?.submitRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                showToast(bean.message)
                //提交成功
                if (bean.isHandle) {
                    loadData()
                }
            }
        })
    }

    /**
     * The loading state is cleared by the engineerInfoValue observer (showContent) or the
     * errorValue observer (showError).
     */
    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    private fun initView() {
        // Registers both picture views with the activity lifecycle, so they receive its lifecycle
        // events.
        lifecycle.addObserver(iv_id_card_main)
        lifecycle.addObserver(iv_id_card_back)
        // Camera and album use separate request codes, so onActivityResult can tell which image
        // and which source a result belongs to.
        iv_id_card_main.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@EngineerInfoActivity, ID_CARD_MAIN_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(ID_CARD_MAIN_SELECT_PICTURE)
            }

            // Clearing the id makes check() fail until a new front image is uploaded.
            override fun onDelete(position: Int) {
                idCardMain = ""
                iv_id_card_main.refreshImage("", R.mipmap.icon_id_card_main, -1)
            }
        }
        iv_id_card_back.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@EngineerInfoActivity, ID_CARD_BACK_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(ID_CARD_BACK_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                idCardBack = ""
                iv_id_card_back.refreshImage("", R.mipmap.icon_id_card_back, -1)
            }
        }

        mTechnologyAdapter = TechnologyAdapter(this)
        list_technology.layoutManager = LinearLayoutManager(this)
        list_technology.adapter = mTechnologyAdapter
        mTechnologyAdapter?.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@EngineerInfoActivity, TECHNOLOGY_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(TECHNOLOGY_SELECT_PICTURE)
            }

            // Removing the row also drops its id from the list that check() reads, so it is not
            // submitted.
            override fun onDelete(position: Int) {
                mTechnologyAdapter?.remove(position)
            }
        }

        // Shows the empty rows before data arrives. The engineerInfoValue observer later replaces
        // them.
        mTechnologyAdapter?.replaceList(mViewModel?.createEmptyTechnology())

        //提交按钮
        btn_submit.setOnClickListener {
            // check() also sets name and technology, so it must run before submit reads them.
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(name, idCardMain, idCardBack, technology)
            }
        }

        //界面空错误布局
        layout_info.setRetryListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadData()
            }
        })
    }

    /**
     * 打开图片选择页面
     */
    private fun showSelectPicture(code: Int) {
        // Allows a single picture with no preselection, so each album pick yields at most one
        // path.
        val builder = PhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null) // 设置照相文件保存路径后会显示拍照item
                .maxChooseCount(1)
                .selectedPhotos(ArrayList())
                // 传入已选择的图片
                .pauseOnScroll(false)
        // 滚动列表时是否不加载图片
        startActivityForResult(builder.build(), code)
    }

    /**
     * 检查提交数据
     */
    private fun check(): Boolean {
        name = et_name.text?.toString()?.trim() ?: ""
        if (!isCompany && StringUtil.isBlank(name)) {
            showToast(R.string.hint_input_real_name)
            return false
        }
        //身份证正面
        if (StringUtil.isBlank(idCardMain)) {
            showToast("请上传身份证正面")
            return false
        }
        //身份证背面
        if (StringUtil.isBlank(idCardBack)) {
            showToast("请上传身份证背面")
            return false
        }
        //技能证书
        val technologyList = ArrayList<String>()
        // A null adapter gives an empty list, so technology becomes the join of nothing.
        val uploadList = mTechnologyAdapter?.mList ?: ArrayList()
        for (bean in uploadList) {
            // Rows without an id, such as the trailing empty row, are skipped. Rows with ids a,
            // blank, b pass the list [a, b] to combineList with ";" as separator.
            if (StringUtil.isNotBlank(bean.id)) {
                technologyList.add(bean.id ?: "")
            }
        }
        technology = StringUtil.combineList(technologyList, ";")
        // Logs the submitted ids at error level.
        Timber.e("提交内容：idCardMain = $idCardMain, idCardBack = $idCardBack, technology = $technology")
        return true

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent, as when the picker or camera is cancelled, is ignored without a
        // toast.
        if (null != data) {
            when (requestCode) {
                ID_CARD_MAIN_TAKE_PICTURE -> {
                    //拍照
                    val pictureList = data.getStringArrayListExtra("select_result")
                    if (null != pictureList && !pictureList.isEmpty()) {
                        // A camera result that arrives while isRunning is false is dropped without
                        // a toast. The album branches do not check isRunning.
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardMain(pictureList)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                ID_CARD_MAIN_SELECT_PICTURE -> {
                    //相册
                    val pictureList = PhotoPickerActivity.getSelectedPhotos(data)
                    if (pictureList.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardMain(pictureList)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                ID_CARD_BACK_TAKE_PICTURE -> {
                    //拍照
                    val pictureList = data.getStringArrayListExtra("select_result")
                    if (null != pictureList && !pictureList.isEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardBack(pictureList)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                ID_CARD_BACK_SELECT_PICTURE -> {
                    //相册
                    val pictureList = PhotoPickerActivity.getSelectedPhotos(data)
                    if (pictureList.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardBack(pictureList)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                TECHNOLOGY_TAKE_PICTURE -> {
                    //拍照
                    val pictureList = data.getStringArrayListExtra("select_result")
                    if (null != pictureList && !pictureList.isEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadTechnology(pictureList)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
                TECHNOLOGY_SELECT_PICTURE -> {
                    //相册
                    val pictureList = PhotoPickerActivity.getSelectedPhotos(data)
                    if (pictureList.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadTechnology(pictureList)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Paired request codes, one take and one select code for each target (front, back,
         * certificate), that route results in onActivityResult.
         */
        private const val ID_CARD_MAIN_TAKE_PICTURE = 1171
        private const val ID_CARD_MAIN_SELECT_PICTURE = 1172
        private const val ID_CARD_BACK_TAKE_PICTURE = 1181
        private const val ID_CARD_BACK_SELECT_PICTURE = 1182
        private const val TECHNOLOGY_TAKE_PICTURE = 1191
        private const val TECHNOLOGY_SELECT_PICTURE = 1192

        /**
         * Starts the page with no extras; all data comes from the view model's loadData.
         */
        fun openActivity(context: Context) {
            val intent = Intent(context, EngineerInfoActivity::class.java)
            context.startActivity(intent)
        }

    }

}
