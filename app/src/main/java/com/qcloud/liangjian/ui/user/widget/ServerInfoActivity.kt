/*
 * Drives a form for a service provider's details: real name, ID number, services offered,
 * employment date, service area, and three photos (ID front, ID back, qualification). In edit mode
 * it asks the view model for saved data, and the serverInfoValue observer fills every field. Each
 * photo comes back from the camera or album through onActivityResult, is uploaded by the view
 * model, and the upload observer stores the returned id in a field. The name, ID number, services
 * and date fields are read from the views only in check; the area and photo fields are written by
 * refreshData, the upload and delete callbacks and the area result. check must pass before submit
 * runs, and a handled submit result opens the audit result page and closes this one.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.ServerInfoBean
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.ServerInfoVMImpl
import com.qcloud.liangjian.widgets.customview.TakePictureView
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.utils.DateUtil
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil
import com.qcloud.qclib.widget.customview.wheelview.DatePicker
import kotlinx.android.synthetic.main.activity_server_info.*
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar

/**
 * 功能：服务信息页面
 */
class ServerInfoActivity: BaseActivity<ServerInfoVMImpl>(){

    /**
     * Each photo slot has its own camera code and album code, so onActivityResult can tell which
     * slot a result belongs to and which source sent it.
     */
    companion object {

        private const val CODE_SELECT_AREA = 1210

        //身份证正面拍摄返回码
        private const val ID_CARD_MAIN_TAKE_PICTURE = 1171
        private const val ID_CARD_MAIN_SELECT_PICTURE = 1172

        //身份证反面拍摄返回码
        private const val ID_CARD_BACK_TAKE_PICTURE = 1181
        private const val ID_CARD_BACK_SELECT_PICTURE = 1182

        //资质证明拍摄返回码
        private const val QUALIFICATION_TAKE_PICTURE = 1191
        private const val QUALIFICATION_SELECT_PICTURE = 1192

        /**
         * The flag is stored under "IS_EDIT" and read back in initViewAndData; true makes the page
         * load existing data before showing the form.
         */
        fun openActivity(context: Context, isEdit : Boolean) {
            val intent = Intent(context, ServerInfoActivity::class.java)
            intent.putExtra("IS_EDIT", isEdit)
            context.startActivity(intent)
        }
    }

    /**
     * 是否是编辑
     */
    private var isEdit: Boolean = false

    //视图
    var mPicker: DatePicker? = null

    //参数
    private var realName = ""
    /**
     * These fields are filled by check just before submit, so they do not track the text views
     * while the user is typing.
     */
    private var idCardNo = ""
    private var serviceProvision = ""
    private var employmentDate = ""
    private var areaCode = ""
    /**
     * These three fields hold upload ids, not image URLs. An empty string means nothing is
     * uploaded, and check rejects that.
     */
    private var idCardMain = ""
    private var idCardBack = ""
    private var qualification = ""

    //区域名称
    private var areaName = ""

    override fun initViewModel(): Class<ServerInfoVMImpl> = ServerInfoVMImpl::class.java

    override fun getLayoutId(): Int = R.layout.activity_server_info

    override fun initViewAndData() {
        // A missing intent or extra falls back to false, which is create mode.
        isEdit = intent?.getBooleanExtra("IS_EDIT", false) ?: false
        initView()
        initPictureView()
        // In edit mode the layout stays in its loading state until serverInfoValue or errorValue
        // fires. Create mode has nothing to fetch, so the form is shown at once.
        if (isEdit) {
            loadData()
        } else {
            layout_info.showContent()
        }
    }

    private fun loadData() {
        layout_info.showLoading()
        mViewModel?.loadData()
    }

    /**
     * All results from the view model arrive through these observers, so the methods that start a
     * request only show a loading state and return.
     */
    override fun bindData() {
        super.bindData()
        mViewModel?.serverInfoValue?.observe(this, object : Observer<ServerInfoBean>{
            override fun onChanged(t: ServerInfoBean) {
                layout_info.showContent()
                refreshData(t)
            }
        })
        mViewModel?.errorValue?.observe(this, object : Observer<LoadResBean>{
            override fun onChanged(t: LoadResBean) {
                // A handled error replaces the whole page with an error state, which the retry
                // listener can reload. Any other error only closes the loading dialog and shows
                // the message, and the form stays as it is.
                if (t.isHandle) {
                    layout_info.showError()
                    layout_info.setErrorText(t.message)
                } else {
                    stopLoadingDialog()
                    showToast(t.message)
                }
            }
        })
        mViewModel?.idCardMainValue?.observe(this, object : Observer<UploadPicBean>{
            override fun onChanged(t: UploadPicBean) {
                stopLoadingDialog()
                // The id is kept for submit, and the URL is only displayed. An empty URL makes the
                // view show the slot's placeholder icon.
                idCardMain = t.id ?: ""
                iv_id_card_main.refreshImage(t.url ?: "", R.mipmap.icon_id_card_main, -1)
            }
        })
        mViewModel?.idCardBackValue?.observe(this, object : Observer<UploadPicBean>{
            override fun onChanged(t: UploadPicBean) {
                stopLoadingDialog()
                idCardBack = t.id ?: ""
                iv_id_card_back.refreshImage(t.url ?: "", R.mipmap.icon_id_card_back, -1)
            }
        })
        mViewModel?.qualificationValue?.observe(this, object : Observer<UploadPicBean>{
            override fun onChanged(t: UploadPicBean) {
                stopLoadingDialog()
                qualification = t.id ?: ""
                iv_qualification.refreshImage(t.url ?: "", R.mipmap.icon_technology, -1)
            }
        })
        mViewModel?.toastValue?.observe(this, object :Observer<String>{
            override fun onChanged(t: String) {
                stopLoadingDialog()
                showToast(t)
            }
        })
        // The message is shown in both cases, but only a handled result leaves the page.
        mViewModel?.submitRes?.observe(this, object : Observer<LoadResBean>{
            override fun onChanged(t: LoadResBean) {
                stopLoadingDialog()
                showToast(t.message)
                if (t.isHandle) {
                    AuditResultActivity.openActivity(this@ServerInfoActivity)
                    finish()
                }
            }
        })
    }

    private fun initView() {
        // Retry reloads only in edit mode, because create mode has nothing to fetch.
        layout_info.setRetryListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (isEdit) {
                    loadData()
                }
            }
        })
        // Shows a count of 0 before any text exists. Later, the watcher updates the count on every
        // edit, including the setText in refreshData, so loaded text is counted too.
        refreshInputNum(0)
        et_provision_services.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: 0
                refreshInputNum(length)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        tv_date_of_employment.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                hideKeyboard()
                // The picker is built once on the first tap and reused. Its listener is set again
                // on every tap.
                if (mPicker == null) {
                    initDatePicker()
                }
                mPicker?.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener{
                    override fun onDatePicked(year: String, month: String, day: String) {
                        // Builds the date from the picker's year, month and day strings and
                        // compares it with today in the same "yyyy-MM-dd" format. A positive
                        // result counts as a future date, so it is rejected and the label is left
                        // unchanged.
                        val date = "$year-$month-$day"
                        //判断是否大于当前日期
                        val currDate = DateUtil.getCurrTime("yyyy-MM-dd")
                        val res = DateUtil.compareTime(date, currDate, "yyyy-MM-dd")
                        if (res > 0) {
                            showToast("从业日期不能大于当前日期")
                        } else {
                            tv_date_of_employment.setText(date)
                        }
                    }
                })
                mPicker?.showAtLocation(tv_date_of_employment, Gravity.BOTTOM, 0, 0)
            }
        })
        tv_server_area.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes the current name and code so the area screen can start from the current
                // choice. The answer comes back under CODE_SELECT_AREA.
                ServiceAreaActivity.openActivityForResult(this@ServerInfoActivity, CODE_SELECT_AREA,
                    areaName, areaCode)
            }
        })
        btn_submit.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // check also copies the trimmed text into the fields that submit reads, so it must
                // run first.
                if (check()) {
                    startLoadingDialog()
                    mViewModel?.submit(realName, idCardNo, serviceProvision, employmentDate,
                        areaCode, idCardMain, idCardBack, qualification)
                }
            }
        })
    }

    private fun initPictureView() {
        // Registers the three picture views with the activity lifecycle so they receive its
        // lifecycle events.
        lifecycle.addObserver(iv_id_card_main)
        lifecycle.addObserver(iv_id_card_back)
        lifecycle.addObserver(iv_qualification)
        // For each slot, camera and album start requests with that slot's own codes. Delete clears
        // the stored id and shows the placeholder, so check blocks submit until a new photo is
        // uploaded.
        iv_id_card_main.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener{
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@ServerInfoActivity, ID_CARD_MAIN_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(ID_CARD_MAIN_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                idCardMain = ""
                iv_id_card_main.refreshImage("", R.mipmap.icon_id_card_main, -1)
            }
        }
        iv_id_card_back.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener{
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@ServerInfoActivity, ID_CARD_BACK_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(ID_CARD_BACK_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                idCardBack = ""
                iv_id_card_back.refreshImage("", R.mipmap.icon_id_card_back, -1)
            }
        }
        iv_qualification.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener{
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@ServerInfoActivity, QUALIFICATION_TAKE_PICTURE)
            }

            override fun onAlbum() {
                showSelectPicture(QUALIFICATION_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                qualification = ""
                iv_qualification.refreshImage("", R.mipmap.icon_technology, -1)
            }
        }
    }

    /**
     * 初始化日期选择器
     */
    fun initDatePicker() {
        //从业日期
        val calendar = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so adding 1 gives a month from 1 to 12 for the picker.
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        mPicker = DatePicker(this)
        // The range runs from 1970-01-01 to December 31 of the current year, so later days of this
        // year can still be picked. The listener's date comparison rejects those. The first
        // selection is today.
        mPicker?.setRangeStart(1970, 1, 1)
        mPicker?.setRangeEnd(year, 12, 31)
        mPicker?.setSelectedItem(year, month, day)
    }

    private fun showSelectPicture(code: Int) {
        // Opens the album picker for a single photo with nothing preselected. The result comes
        // back with the given code.
        PhotoPickerActivity.IntentBuilder(this)
            .cameraFileDir(null)
            .maxChooseCount(1)
            .selectedPhotos(ArrayList())
            .pauseOnScroll(false)
            .build().also {
                startActivityForResult(it, code)
            }
    }


    /**
     * Passes the current length and 50 as format arguments to the counter string resource.
     */
    private fun refreshInputNum(length: Int) {
        tv_input_provision_num.text = getString(R.string.text_input_num, length, 50)
    }

    /**
     * Hides the keyboard only when it is showing, so opening the picker does not leave the
     * keyboard covering it.
     */
    fun hideKeyboard() {
        if (KeyBoardUtil.isKeyBoardShow(this)) {
            KeyBoardUtil.hideKeybord(this, et_id_card_no)
        }
    }

    /**
     * Turns the saved data into the form's fields and also restores the ids and area code, so an
     * unchanged edit can be submitted without new uploads or a new area choice.
     */
    private fun refreshData(bean: ServerInfoBean) {
        // Each inner list of area codes is combined with "/", then the results are combined with
        // ",". This builds the single areaCode string that submit sends and the area screen
        // receives.
        bean.areaCode?.apply {
            val tempList = ArrayList<String>()
            this.forEach {
                tempList.add(StringUtil.combineList(it, "/"))
            }
            areaCode = StringUtil.combineList(tempList, ",")
            Timber.e("areaCode = $areaCode")
        }

        // The joined names are kept so the area screen can be reopened with the current choice.
        bean.areaList?.apply {
            areaName = StringUtil.combineList(this, ",")
        }

        // The name is set only when non-blank, and the cursor is placed after the last character.
        if (StringUtil.isNotBlank(bean.name)) {
            et_real_name.setText(bean.name)
            et_real_name.setSelection(bean.name?.length ?: 0)
        }
        et_id_card_no.setText(bean.identityCard)
        et_provision_services.setText(bean.serviceIllustrate)
        tv_date_of_employment.setText(bean.experienceTime)

        tv_server_area.setText(StringUtil.combineList(bean.areaList, ","))

        // Copies the saved image ids into the upload fields so check accepts them without a new
        // upload.
        val idCardFront = bean.cardFrontImg
        idCardMain = idCardFront?.id ?: ""
        iv_id_card_main.refreshImage(idCardFront?.url ?: "", R.mipmap.icon_id_card_main, -1)

        val idCardBack = bean.cardBackImg
        // The local val has the same name as the property, so the property needs
        // this@ServerInfoActivity to be reached.
        this@ServerInfoActivity.idCardBack = idCardBack?.id ?: ""
        iv_id_card_back.refreshImage(idCardBack?.url ?: "", R.mipmap.icon_id_card_back, -1)

        val proFile = bean.professionalFile
        qualification = proFile?.id ?: ""
        iv_qualification.refreshImage(proFile?.url ?: "", R.mipmap.icon_technology, -1)
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing that field's
     * message. For example, an empty name is reported even if every photo is also missing.
     */
    private fun check() : Boolean {
        realName = et_real_name.text?.toString()?.trim() ?: ""
        idCardNo = et_id_card_no.text?.toString()?.trim() ?: ""
        serviceProvision = et_provision_services.text?.toString()?.trim() ?: ""
        employmentDate = tv_date_of_employment.text?.toString()?.trim() ?: ""
        if (StringUtil.isBlank(realName)) {
            showToast(R.string.hint_input_real_name)
            return false
        }
        if (StringUtil.isBlank(idCardNo)) {
            showToast(R.string.hint_input_id_card_no)
            return false
        }
        // A non-blank ID number must also pass ValidateUtil.isIdCard before the later fields are
        // checked.
        if (!ValidateUtil.isIdCard(idCardNo)) {
            showToast("请输入正确的身份证号码")
            return false
        }
        if (StringUtil.isBlank(serviceProvision)) {
            showToast("请输入能提供的服务")
            return false
        }
        if (StringUtil.isBlank(employmentDate)) {
            showToast(R.string.hint_select_date_of_employment)
            return false
        }
        // There is no view for areaCode to read from. Only refreshData or the area screen's result
        // can set it.
        if (StringUtil.isBlank(areaCode)) {
            showToast(R.string.hint_select_server_area)
            return false
        }
        if (StringUtil.isBlank(idCardMain)) {
            showToast("请上传身份证正面")
            return false
        }
        if (StringUtil.isBlank(idCardBack)) {
            showToast("请上传身份证反面")
            return false
        }
        if (StringUtil.isBlank(qualification)) {
            showToast("请上传资质证明")
            return false
        }
        return true
    }

    /**
     * A null data intent, such as from a cancelled camera or picker, skips every branch. Both the
     * camera and album paths upload only the first path in the returned list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.apply {
            when(requestCode) {
                // The camera result is read from the "select_result" extra, and the upload starts
                // only while isRunning is true. The album branches read through
                // PhotoPickerActivity.getSelectedPhotos and do not check isRunning.
                ID_CARD_MAIN_TAKE_PICTURE -> {
                    val list = data.getStringArrayListExtra("select_result")
                    if (list.isNullOrEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardMain(list[0] ?: "")
                        }
                    }
                }
                ID_CARD_MAIN_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(this)
                    if (list.isEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardMain(list[0] ?: "")
                    }
                }
                ID_CARD_BACK_TAKE_PICTURE -> {
                    val list = data.getStringArrayListExtra("select_result")
                    if (list.isNullOrEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardBack(list[0] ?: "")
                        }
                    }
                }
                ID_CARD_BACK_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(this)
                    if (list.isEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardBack(list[0] ?: "")
                    }
                }
                QUALIFICATION_TAKE_PICTURE -> {
                    val list = data.getStringArrayListExtra("select_result")
                    if (list.isNullOrEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadQualification(list[0] ?: "")
                        }
                    }
                }
                QUALIFICATION_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(this)
                    if (list.isEmpty()) {
                        showToast(R.string.toast_get_picture_failure)
                    } else {
                        startLoadingDialog()
                        mViewModel?.uploadQualification(list[0] ?: "")
                    }
                }
                // The returned code and name replace the current values even when the label is not
                // updated. While not running, the label is left alone, and the stored fields are
                // still used by submit.
                CODE_SELECT_AREA -> {
                    areaCode = data.getStringExtra("AREA_CODE")
                    areaName = data.getStringExtra("AREA_NAME")
                    if (isRunning) {
                        tv_server_area?.apply {
                            text = this@ServerInfoActivity.areaName
                        }
                    }
                }
            }
        }
    }
}
