/*
 * Drives a form for registering an engineer: a name, a phone number checked with an image code and
 * an SMS code, two ID card photos and a list of certificate photos. User actions call methods on
 * AddEngineerVMImpl, and the results come back through LiveData fields observed in bindData, which
 * update the views and the stored image ids. Photo picking goes out to camera or album activities
 * under distinct request codes and returns in onActivityResult, which starts the matching upload.
 * Text inputs are copied into fields only when validation runs, and a successful submit opens a
 * dialog that either resets the form for another entry or closes the screen.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.adapters.TechnologyAdapter
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.ui.user.viewmodel.impl.AddEngineerVMImpl
import com.qcloud.liangjian.widgets.customview.TakePictureView
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.imageselect.ui.PhotoPickerActivity
import com.qcloud.qclib.imageselect.utils.ImageSelectUtil
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.BitmapUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import timber.log.Timber

class AddEngineerActivity : BaseActivity<AddEngineerVMImpl>() {
    companion object {
        // 请求码
        private const val ID_CARD_MAIN_TAKE_PICTURE = 1171
        /**
         * Each photo slot has one code for the camera and one for the album, so onActivityResult
         * can tell both the target slot and how to read the returned Intent.
         */
        private const val ID_CARD_MAIN_SELECT_PICTURE = 1172
        private const val ID_CARD_BACK_TAKE_PICTURE = 1181
        private const val ID_CARD_BACK_SELECT_PICTURE = 1182
        private const val TECHNOLOGY_TAKE_PICTURE = 1191
        private const val TECHNOLOGY_SELECT_PICTURE = 1192

        /**
         * Starts this screen with no extras; everything it needs is fetched or entered after it
         * opens.
         */
        fun openActivity(context: Context) {
            context.startActivity(Intent(context, AddEngineerActivity::class.java))
        }
    }

    // 加载动画
    private var mDrawableAnimation: AnimationDrawable? = null
    // 倒计时线程
    private var mGetCodeThread: DisposableSubscriber<Long>? = null
    // 适配器
    private var mTechnologyAdapter: TechnologyAdapter? = null
    // 新建成功弹窗
    private var mAddSuccessDialog: TipDialog? = null

    /**
     * These four are filled from the edit texts by check, checkPhone and getCodeCheck just before
     * a request, so they hold the last validated input, not live text.
     */
    private var name: String = ""
    private var mobile: String = ""
    private var picCode: String = ""
    private var smsCode: String = ""

    // 身份证正面 图片id
    private var idCardMain: String = ""
    // 身份证背面 图片id
    private var idCardBack: String = ""
    // 上岗证 图片id
    private var technology: String = ""

    /**
     * The layout must contain every view id looked up below, or findViewById fails at the first
     * use.
     */
    override fun getLayoutId(): Int = R.layout.activity_add_engineer

    override fun initViewModel(): Class<AddEngineerVMImpl> = AddEngineerVMImpl::class.java

    /**
     * initView runs first because it stores mDrawableAnimation, which getPicCode starts; in the
     * other order the first loading animation would never play.
     */
    override fun initViewAndData() {
        initView()
        initPictureView()
        getPicCode()
    }

    // 获取图形验证码
    private fun getPicCode() {
        // Shows the spinner and hides the old image until refreshPicCode delivers a result, which
        // swaps them back.
        findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.GONE
        mDrawableAnimation?.start()
        mViewModel?.getPicCode()
    }

    override fun bindData() {
        super.bindData()
        // 图形验证码
        mViewModel?.refreshPicCode?.observe(this, Observer<LoadResBean> { bean ->
            if (isRunning) {
                // The spinner is stopped and hidden on every result, success or not, so the image
                // view is never left hidden.
                mDrawableAnimation?.stop()
                findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.VISIBLE

                // On success the message carries the image itself as Base64 text; a blank message
                // or a failure shows the no-data icon, and a failure also shows the message as a
                // toast.
                if (bean.isHandle) {
                    if (StringUtil.isNotBlank(bean.message)) {
                        findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageBitmap(BitmapUtil.base64ToBitmap(bean.message))
                    } else {
                        findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
                    }
                } else {
                    QToast.show(this, bean.message)
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
                }
            }
        })

        // 发送短信验证码
        mViewModel?.getCodeRes?.observe(this, Observer<LoadResBean> { bean ->
            if (isRunning) {
                stopLoadingDialog()
                // A sent SMS starts the countdown that locks the button; a failure fetches a new
                // image code, so the user must enter a fresh one before retrying.
                if (bean.isHandle) {
                    QToast.show(this, bean.message)
                    startTimer()
                } else {
                    QToast.show(this, bean.message)
                    getPicCode()
                }
            }
        })

        // 身份证正面
        mViewModel?.idCardMainValue?.observe(this, Observer<UploadPicBean> { bean ->
            stopLoadingDialog()
            // The id is kept for submit and the URL only drives the preview; a missing id becomes
            // an empty string, which submit then sends.
            idCardMain = bean.id ?: ""
            findViewById<TakePictureView>(R.id.iv_id_card_main).refreshImage(bean.url ?: "", R.mipmap.icon_id_card_main, -1)
        })

        // 身份证背面
        mViewModel?.idCardBackValue?.observe(this, Observer<UploadPicBean> { bean ->
            stopLoadingDialog()
            idCardBack = bean.id ?: ""
            findViewById<TakePictureView>(R.id.iv_id_card_back).refreshImage(bean.url ?: "", R.mipmap.icon_id_card_back, -1)
        })

        // 上岗证
        mViewModel?.technologyValue?.observe(this, Observer<UploadPicBean> { bean ->
            stopLoadingDialog()
            // Inserts the upload before the adapter's last item. If the adapter is null, neither
            // this line nor the insert below does anything.
            val position = (mTechnologyAdapter?.itemCount ?: 1) - 1
            mTechnologyAdapter?.addBeanAtList(bean, position)
        })

        // Toast提示
        mViewModel?.toastValue?.observe(this, Observer<String> { data ->
            stopLoadingDialog()
            showToast(data)
        })

        // 提交
        mViewModel?.submitRes?.observe(this, Observer<LoadResBean> { bean ->
            stopLoadingDialog()
            // Only a handled result opens the success dialog; otherwise the server message is
            // shown and the form stays as it is.
            if (bean.isHandle) {
                showAddSuccessDialog()
            } else {
                showToast(bean.message)
            }
        })
    }

    private fun initView() {
        // The loading image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException when the screen opens.
        mDrawableAnimation = findViewById<AppCompatImageView>(R.id.iv_loading).drawable as AnimationDrawable

        // Tapping the image code asks for a new one.
        findViewById<AppCompatImageView>(R.id.iv_pic_code).setOnClickListener {
            getPicCode()
        }

        findViewById<AppCompatTextView>(R.id.btn_get_code).setOnClickListener {
            // getCodeCheck stores mobile and picCode first, so the view model gets the values that
            // were just validated.
            if (getCodeCheck()) {
                startLoadingDialog()
                mViewModel?.getCode(mobile, picCode)
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_submit).setOnClickListener {
            // check fills name, mobile, smsCode and technology; idCardMain and idCardBack are
            // already set by the upload observers or cleared by onDelete.
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(name, mobile, smsCode, idCardMain, idCardBack, technology)
            }
        }
    }

    private fun initPictureView() {
        // Both ID card views are registered as lifecycle observers of this activity.
        lifecycle.addObserver(findViewById<TakePictureView>(R.id.iv_id_card_main))
        lifecycle.addObserver(findViewById<TakePictureView>(R.id.iv_id_card_back))
        findViewById<TakePictureView>(R.id.iv_id_card_main).onTakePictureClickListener = object :
                TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@AddEngineerActivity, ID_CARD_MAIN_TAKE_PICTURE)
            }

            override fun onAlbum() {
                this@AddEngineerActivity.showSelectPicture(ID_CARD_MAIN_SELECT_PICTURE)
            }

            // Removing the front photo clears its id so submit no longer sends it, and resets the
            // view to the placeholder icon.
            override fun onDelete(position: Int) {
                idCardMain = ""
                findViewById<TakePictureView>(R.id.iv_id_card_main).refreshImage("", R.mipmap.icon_id_card_main, -1)
            }
        }
        findViewById<TakePictureView>(R.id.iv_id_card_back).onTakePictureClickListener = object :
                TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@AddEngineerActivity, ID_CARD_BACK_TAKE_PICTURE)
            }

            override fun onAlbum() {
                this@AddEngineerActivity.showSelectPicture(ID_CARD_BACK_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                idCardBack = ""
                findViewById<TakePictureView>(R.id.iv_id_card_back).refreshImage("", R.mipmap.icon_id_card_back, -1)
            }
        }

        mTechnologyAdapter = TechnologyAdapter(this)
        findViewById<RecyclerView>(R.id.list_technology).apply {
            layoutManager = LinearLayoutManager(this@AddEngineerActivity)
            adapter = mTechnologyAdapter
        }
        // One listener serves every certificate item, so all camera and album picks use the same
        // request codes and onDelete removes the item at the given position.
        mTechnologyAdapter?.onTakePictureClickListener = object : TakePictureView.OnTakePictureClickListener {
            override fun onCamera() {
                ImageSelectUtil.startCamera(this@AddEngineerActivity, TECHNOLOGY_TAKE_PICTURE)
            }

            override fun onAlbum() {
                this@AddEngineerActivity.showSelectPicture(TECHNOLOGY_SELECT_PICTURE)
            }

            override fun onDelete(position: Int) {
                mTechnologyAdapter?.remove(position)
            }
        }
        // Fills the list with the view model's starting items; clearData uses the same call to
        // reset it.
        mTechnologyAdapter?.replaceList((mViewModel)?.createEmptyTechnology())
    }

    /**
     * 选择照片
     */
    private fun showSelectPicture(code: Int) {
        // The picker allows one photo and starts with nothing selected, so each album pick uploads
        // exactly one image.
        val intent = PhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(1)
                .selectedPhotos(ArrayList())
                .pauseOnScroll(false)
                .build()
        startActivityForResult(intent, code)
    }

    private fun showAddSuccessDialog() {
        // The dialog is built once and reused; later successes only call show again.
        if (null == mAddSuccessDialog) {
            mAddSuccessDialog = TipDialog(this).apply {
                setTitleRes(R.string.tip_add_engineer_success)
                setTipRes(R.string.tip_add_engineer_success_content)
                setCancelBtn(R.string.btn_cancel)
                setConfirmBtn(R.string.btn_add_next)
                // 监听 弹窗按钮点击
                setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                    override fun onBtnClick(view: View) {
                        // Confirm resets the form for the next engineer: it clears inputs, unlocks
                        // the SMS button and fetches a new image code. Any other button closes the
                        // screen.
                        if (view.id == R.id.btn_confirm) {
                            this@AddEngineerActivity.clearData()
                            this@AddEngineerActivity.stopTimer()
                            this@AddEngineerActivity.getPicCode()
                        } else {
                            this@AddEngineerActivity.finish()
                        }
                    }
                })
            }
        }
        mAddSuccessDialog?.show()
    }

    private fun clearData() {
        // The name, mobile, picCode and smsCode fields are not cleared here; check and
        // getCodeCheck read them again from these emptied boxes.
        findViewById<AppCompatEditText>(R.id.et_name).setText("")
        findViewById<AppCompatEditText>(R.id.et_phone).setText("")
        findViewById<AppCompatEditText>(R.id.et_pic_code).setText("")
        findViewById<AppCompatEditText>(R.id.et_code).setText("")

        idCardMain = ""
        idCardBack = ""
        technology = ""
        findViewById<TakePictureView>(R.id.iv_id_card_main).refreshImage("", R.mipmap.icon_id_card_main, -1)
        findViewById<TakePictureView>(R.id.iv_id_card_back).refreshImage("", R.mipmap.icon_id_card_back, -1)
        mTechnologyAdapter?.replaceList((mViewModel)?.createEmptyTechnology())
    }

    /**
     * Checks run in order name, phone, SMS code, and the first failure shows its hint and stops;
     * no ID card or certificate photo is required at this point.
     */
    private fun check(): Boolean {
        name = findViewById<AppCompatEditText>(R.id.et_name).text?.toString()?.trim() ?: ""
        smsCode = findViewById<AppCompatEditText>(R.id.et_code).text?.toString()?.trim() ?: ""
        if (StringUtil.isBlank(name)) {
            showToast(R.string.hint_input_engineer_name)
            return false
        }
        if (!checkPhone()) {
            return false
        }
        if (StringUtil.isBlank(smsCode)) {
            showToast(R.string.hint_input_phone_code)
            return false
        }

        // Only items with a non-blank id are collected, so placeholder items that have no upload
        // yet are left out of technology.
        val techList = ArrayList<String>()
        mTechnologyAdapter?.mList?.forEach {
            if (StringUtil.isNotBlank(it.id)) {
                techList.add(it.id ?: "")
            }
        }
        // The collected ids are passed to StringUtil.combineList with ";" to form the single
        // technology value sent on submit.
        technology = StringUtil.combineList(techList, ";")

        Timber.e("提交内容： name = $name, phone = $mobile, idCardMain = $idCardMain, idCardBack = $idCardBack, technology = $technology")
        return true
    }

    private fun checkPhone(): Boolean {
        // Sets mobile as a side effect, which both check and getCodeCheck depend on before calling
        // the view model.
        mobile = findViewById<AppCompatEditText>(R.id.et_phone).text?.toString()?.trim() ?: ""
        if (StringUtil.isBlank(mobile)) {
            showToast(R.string.hint_input_engineer_phone)
            return false
        }
        if (!ValidateUtil.isMobilePhone(mobile)) {
            showToast("请输入正确的手机号码")
            return false
        }
        return true
    }

    private fun getCodeCheck(): Boolean {
        // picCode is read before the phone check, but is only validated once the phone passes.
        picCode = findViewById<AppCompatEditText>(R.id.et_pic_code).text?.toString()?.trim() ?: ""
        if (!checkPhone()) {
            return false
        }
        if (StringUtil.isBlank(picCode)) {
            showToast(R.string.hint_input_pic_code2)
            return false
        }
        return true
    }

    private fun startTimer() {
        // A live subscriber means a countdown is already running, so a second success does not
        // start another one or double the ticks.
        if (null != mGetCodeThread && !mGetCodeThread!!.isDisposed) {
            Timber.e("getCodeThread has init ")
        } else {
            //设置按钮不可点击
            findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = false
            //开启倒计时
            mGetCodeThread = object : DisposableSubscriber<Long>() {
                // interval emits 0, 1, 2 and so on, and take(60) stops after 60 values; with 60 -
                // it the label shows 60 after the first second and 1 at the last tick, then
                // onComplete runs.
                override fun onNext(aLong: Long?) {
                    aLong?.let {
                        val tip = String.format(getString(R.string.btn_get_code_after), 60 - it)
                        findViewById<AppCompatTextView>(R.id.btn_get_code).text = tip
                    }
                }

                // An error unlocks the button and restores its label but does not dispose the
                // subscriber, unlike onComplete, which goes through stopTimer.
                override fun onError(t: Throwable) {
                    findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = true
                    findViewById<AppCompatTextView>(R.id.btn_get_code).text = getString(R.string.btn_get_code)
                }

                override fun onComplete() {
                    stopTimer()
                }
            }
            // observeOn moves each tick to the main thread, because onNext changes the button
            // text.
            Flowable.interval(1, TimeUnit.SECONDS)
                    .take(60)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mGetCodeThread as DisposableSubscriber<Long>)
        }
    }

    /**
     * Unlocks the button and restores its label even if no countdown exists. After disposing,
     * isDisposed is true, so the next startTimer builds a new subscriber.
     */
    private fun stopTimer() {
        findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = true
        findViewById<AppCompatTextView>(R.id.btn_get_code).text = getString(R.string.btn_get_code)
        mGetCodeThread?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * resultCode is not checked; results are handled only when data is non-null, so a return with
     * no Intent does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.also {
            when (requestCode) {
                ID_CARD_MAIN_TAKE_PICTURE -> {
                    // Camera results come back as a string list under "select_result", while album
                    // results are read with PhotoPickerActivity.getSelectedPhotos.
                    val photos = it.getStringArrayListExtra("select_result")
                    if (null != photos && photos.isNotEmpty()) {
                        // Camera uploads start only while isRunning is true, and an empty or
                        // missing list shows the failure toast instead.
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardMain(photos)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                // Album results upload without the isRunning check used for camera results.
                ID_CARD_MAIN_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(it)
                    if (list.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardMain(list)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                ID_CARD_BACK_TAKE_PICTURE -> {
                    val photos = it.getStringArrayListExtra("select_result")
                    if (null != photos && photos.isNotEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadIdCardBack(photos)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                ID_CARD_BACK_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(it)
                    if (list.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadIdCardBack(list)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                // Certificate photos go to uploadTechnology; the technologyValue observer then
                // adds the result to the list.
                TECHNOLOGY_TAKE_PICTURE -> {
                    val photos = it.getStringArrayListExtra("select_result")
                    if (null != photos && photos.isNotEmpty()) {
                        if (isRunning) {
                            startLoadingDialog()
                            mViewModel?.uploadTechnology(photos)
                        }
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }

                TECHNOLOGY_SELECT_PICTURE -> {
                    val list = PhotoPickerActivity.getSelectedPhotos(it)
                    if (list.isNotEmpty()) {
                        startLoadingDialog()
                        mViewModel?.uploadTechnology(list)
                    } else {
                        QToast.show(this, R.string.toast_get_picture_failure)
                    }
                }
            }
        }
    }


    /**
     * Stopping the countdown here means it starts again from 60 only after another SMS code is
     * sent successfully; the loading animation is also stopped.
     */
    override fun onStop() {
        super.onStop()
        stopTimer()
        mDrawableAnimation?.stop()
    }
}
