/*
 * Collects a front ID card photo, a back ID card photo and any number of skill certificate photos,
 * uploads each one through the view model, and submits the resulting ids. A tap on a picture view
 * opens the camera or the photo picker under its own request code. onActivityResult routes the
 * result by that code to the matching upload call. The LiveData observers in bindData then store
 * the returned id, refresh the image or append a list entry. Submitting first runs check(), which
 * builds the technology string; on success it stores user_type and closes the screen.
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
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.ToEngineerVMImpl
import com.qcloud.liangjian.widgets.customview.TakePictureView
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil

import kotlinx.android.synthetic.main.activity_to_engineer.*

import timber.log.Timber

/**
 *  <pre>
 *      desc   : 资料页面
 *  </pre>
 */
class ToEngineerActivity : BaseActivity<ToEngineerVMImpl>() {

    /**
     * 工程技师技能列表适配器
     */
    private var mTechnologyAdapter: TechnologyAdapter? = null

    /**
     * 身份证正面照id
     */
    private var idCardMain = ""

    /**
     * 身份证背面照id
     */
    private var idCardBack = ""

    /**
     * 技能证书id，多个用;分隔
     */
    private var technology = ""

    override fun initViewModel(): Class<ToEngineerVMImpl> {
        return ToEngineerVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
    }

    override fun bindData() {
        super.bindData()
        // Each upload observer closes the loading dialog opened in onActivityResult and keeps the
        // server id; a missing id becomes "", which check() treats as not uploaded.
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
                // Inserts at itemCount - 1, which places the new bean before the current last
                // entry. For example, with a single entry the bean goes to index 0 and the old
                // entry moves to index 1. If the adapter is null, the default of 1 gives 0, but
                // the safe call below skips the insert anyway.
                var position = (mTechnologyAdapter?.itemCount ?: 1) - 1
                mTechnologyAdapter?.addBeanAtList(bean, position)
            }
        })

        // Upload and submit failures arrive here as text, so the loading dialog is closed here too
        // and never stays open after an error.
        mViewModel?.toastValue?.observe(this, object : Observer<String> {
            override fun onChanged(text: String) {
                stopLoadingDialog()
                showToast(text)
            }
        })

        mViewModel?.submitRes?.observe(this, object : Observer<LoadResBean> {
            override fun onChanged(bean: LoadResBean) {
                stopLoadingDialog()
                showToast(bean.message)
                // Only a handled result stores user_type and leaves the screen; otherwise the user
                // stays on the form and sees the message.
                if (bean.isHandle) {
                    //赋值user_type
                    SharedUtil.writeInt("user_type", 3)
                    finish()
                }
            }
        })
    }

    private fun initView() {
        // Registering the two picture views as lifecycle observers lets them follow this
        // activity's lifecycle.
        lifecycle.addObserver(iv_id_card_main)
        lifecycle.addObserver(iv_id_card_back)

        // Each picture source uses a distinct request code, so onActivityResult knows which field
        // an image belongs to.
        iv_id_card_main.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@ToEngineerActivity, ID_CARD_MAIN_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(ID_CARD_MAIN_SELECT_PICTURE)
            }

            // Clearing the id here means check() blocks submission until a new front image is
            // uploaded.
            override fun onDelete(position: Int) {
                idCardMain = ""
                iv_id_card_main.refreshImage("", R.mipmap.icon_id_card_main, -1)
            }

        }

        iv_id_card_back.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@ToEngineerActivity, ID_CARD_BACK_TAKE_PICTURE)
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
                ImageSelectUtil.startCamera(this@ToEngineerActivity, TECHNOLOGY_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(TECHNOLOGY_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                // Certificate deletion only removes the list entry; the id string is rebuilt from
                // the remaining entries at submit time.
                mTechnologyAdapter?.remove(position)
            }
        }

        // Seeds the list from the view model after the adapter and its listener are attached.
        mTechnologyAdapter?.replaceList(mViewModel?.createEmptyTechnology())

        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // check() also fills technology, so it must run before submit reads that field.
                if (check()) {
                    startLoadingDialog()
                    mViewModel?.submit(idCardMain, idCardBack, technology)
                }
            }
        })
    }

    /**
     * 打开选择图片
     */
    private fun showSelectPicture(code: Int) {
        // The picker allows one photo with nothing preselected, so each album pick yields at most
        // one upload.
        startActivityForResult(
            PhotoPickerActivity.IntentBuilder(this).cameraFileDir(null).maxChooseCount(1)
                .selectedPhotos(ArrayList()).pauseOnScroll(false).build(), code
        )
    }

    /**
     * 检验提交数据
     */
    private fun check(): Boolean {
        // The front card is checked before the back, so the user sees only the first missing item.
        if (StringUtil.isBlank(idCardMain)) {
            showToast("请上传身份证正面")
            return false
        }

        if (StringUtil.isBlank(idCardBack)) {
            showToast("请上传身份证背面")
            return false
        }

        val list = ArrayList<String>()
        val listPic = mTechnologyAdapter?.mList ?: ArrayList()
        // Entries with a blank id are skipped. Ids "a", "" and "b" give the list ["a", "b"], which
        // is then joined with ";" as the field comment describes.
        for (item in listPic) {
            if (StringUtil.isNotBlank(item.id)) {
                list.add(item.id ?: "")
            }
        }
        technology = StringUtil.combineList(list, ";")
        // Logs the submitted ids at error level.
        Timber.e("提交内容：idCardMain = $idCardMain, idCardBack = $idCardBack, technology = $technology")
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent means no picture came back, so nothing is uploaded and no toast is shown.
        if (data == null) {
            return
        }
        when (requestCode) {
            ID_CARD_MAIN_TAKE_PICTURE -> {
                // Camera results are read from the "select_result" string list extra. Picker
                // results come from PhotoPickerActivity.getSelectedPhotos instead.
                val path = data.getStringArrayListExtra("select_result")
                if (path != null && !path.isEmpty()) {
                    // Camera uploads start only while isRunning holds; the album branches below
                    // have no such check.
                    if (isRunning) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardMain(path)
                    }
                } else {
                    // A null or empty path list shows the failure toast instead of uploading.
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }

            ID_CARD_MAIN_SELECT_PICTURE -> {
                val path = PhotoPickerActivity.getSelectedPhotos(data)
                if (!path.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.uploadIdCardMain(path)
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }

            ID_CARD_BACK_TAKE_PICTURE -> {
                val path = data.getStringArrayListExtra("select_result")
                if (path != null && !path.isEmpty()) {
                    if (isRunning) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardBack(path)
                    }
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }

            ID_CARD_BACK_SELECT_PICTURE -> {
                val path = PhotoPickerActivity.getSelectedPhotos(data)
                if (!path.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.uploadIdCardBack(path)
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }

            TECHNOLOGY_TAKE_PICTURE -> {
                val path = data.getStringArrayListExtra("select_result")
                if (path != null && !path.isEmpty()) {
                    if (isRunning) {
                        startLoadingDialog()
                        mViewModel?.uploadTechnology(path)
                    }
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }

            TECHNOLOGY_SELECT_PICTURE -> {
                val path = PhotoPickerActivity.getSelectedPhotos(data)
                if (!path.isEmpty()) {
                    startLoadingDialog()
                    mViewModel?.uploadTechnology(path)
                } else {
                    QToast.show(this, R.string.toast_get_picture_failure)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_to_engineer
    }

    companion object {
        /**
         * Starts the screen without extras; all of its state begins empty.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, ToEngineerActivity::class.java))
        }

        /**
         * Front codes start 117, back codes 118 and certificate codes 119; a last digit of 1 means
         * camera and 2 means album. All six must stay distinct because onActivityResult routes
         * only on requestCode.
         */
        private const val ID_CARD_MAIN_TAKE_PICTURE = 1171
        private const val ID_CARD_MAIN_SELECT_PICTURE = 1172
        private const val ID_CARD_BACK_TAKE_PICTURE = 1181
        private const val ID_CARD_BACK_SELECT_PICTURE = 1182
        private const val TECHNOLOGY_TAKE_PICTURE = 1191
        private const val TECHNOLOGY_SELECT_PICTURE = 1192
    }
}
