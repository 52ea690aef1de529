/*
 * Runs the login screen, which offers account-and-password login or phone-and-SMS-code login, each
 * gated by a picture captcha fetched through LoginVMImpl. Every text field copies its text into a
 * matching view-model property, and the buttons call the view model's getPicCode, getCode and
 * login. bindData observes the view model's LiveData to show the loading dialog and spinner, draw
 * the captcha, start a 60-tick resend countdown and route the user after login. loginType is
 * copied into the view model on each tab switch, so one login() call serves both modes. The
 * countdown and the spinner animation are stopped in onStop.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.main.widget.MainActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.LoginVMImpl
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.BitmapUtil
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.ClearEditText
import com.qcloud.qpush.QPushPushManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
    登录
 */
class LoginActivity : BaseActivity<LoginVMImpl>(){

    /**
     * 0 means the account tab is showing and 1 the phone tab; each tab listener acts only when
     * switching away from the other value, so tapping the active tab does nothing.
     */
    private var loginType = 0

    /**
     * Taken from iv_loading's drawable in initView with a hard cast, so that drawable must be an
     * AnimationDrawable or initView throws ClassCastException.
     */
    private var mDrawableAnimation : AnimationDrawable? = null
    /**
     * Non-null and not disposed while a countdown runs; startTimer checks this state to refuse a
     * second countdown.
     */
    private var mGetCodeThread: DisposableSubscriber<Long>? = null
    /**
     * Created on the first showRegisterDialog call and reused afterwards.
     */
    private var mRegisterDialog : TipDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initViewModel(): Class<LoginVMImpl>? {
        return LoginVMImpl::class.java
    }

    override fun initViewAndData() {
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume requests a new captcha image from the view model.
        mViewModel?.getPicCode()
    }

    override fun bindData() {
        super.bindData()

        mViewModel?.showLoading?.observe(this, Observer {
            if (it){
                startLoadingDialog()
            }else{
                stopLoadingDialog()
            }
        })

        mViewModel?.toastValue?.observe(this, Observer {
            QToast.show(this, it)
        })

        // Acts only while isRunning holds; while a captcha loads the spinner replaces the image,
        // and when loading ends the image comes back.
        mViewModel?.loadPicCode?.observe(this, Observer {
            if (isRunning){
                if (it){
                    findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.GONE
                    mDrawableAnimation?.start()
                }else{
                    mDrawableAnimation?.stop()
                    findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.VISIBLE
                }
            }
        })

        mViewModel?.refreshPicCode?.observe(this, Observer {
            if (isRunning){
                // isHandle with a non-blank message means the message is decoded as a base64
                // image; a blank message or a failed request shows the no-data placeholder, and a
                // failure also toasts the message.
                if (it.isHandle){
                    if (StringUtil.isNotBlank(it.message)){
                        findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageBitmap(BitmapUtil.base64ToBitmap(it.message))
                    }else{
                        findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
                    }
                }else{
                    QToast.show(this, it.message)
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
                }
            }
        })

        mViewModel?.getCodeRes?.observe(this, Observer {
            if (isRunning){
                // On success the resend countdown starts; on failure a new captcha is fetched, so
                // the next attempt uses a fresh image.
                if (it.isHandle){
                    QToast.show(this, it.message)
                    startTimer()
                }else{
                    QToast.show(this, it.message)
                    mViewModel?.getPicCode()
                }
            }
        })

        mViewModel?.loginSuccess?.observe(this, Observer {
            if (isRunning){
                // Type 4 opens the register prompt instead of entering the app; any other type
                // sets the push alias from the id ("" if null), opens MainActivity and closes this
                // screen.
                if (it.type == 4){
                    showRegisterDialog(it.account?:"")
                }else{
                    setPushAlias(it.id?:"")
                    showToast(R.string.toast_login_success)
                    MainActivity.openActivity(this, 0)
                    finish()
                }
            }
        })

        mViewModel?.auditStatus?.observe(this, Observer {
            // Calls the private startActivity(Int) overload below, not the framework's
            // startActivity(Intent).
            startActivity(it)
        })

    }

    private fun initView(){
        val drawable = findViewById<AppCompatImageView>(R.id.iv_loading).drawable
        mDrawableAnimation = drawable as AnimationDrawable
        // The stored account pre-fills both tabs' fields and the view model. The view model is set
        // directly here because the text watchers are only added later in this method, so these
        // setText calls do not reach it.
        val account = SharedUtil.getString("user_account")

        if (StringUtil.isNotBlank(account)){
            mViewModel?.phone = account ?: ""
            mViewModel?.account = account ?: ""
            findViewById<ClearEditText>(R.id.et_account).setText(account)
            findViewById<ClearEditText>(R.id.et_phone).setText(account)
            findViewById<ClearEditText>(R.id.et_account).setSelection(account?.length ?: 0)
        }

        // Copies the phone value into the account field. Because the watcher on et_account is
        // already attached when this runs, setText also writes that value to viewModel.account, so
        // both tabs keep the same identifier.
        findViewById<AppCompatTextView>(R.id.btn_account).setOnClickListener {
            if(loginType == 1){
                loginType = 0
                mViewModel?.loginType = loginType
                findViewById<AppCompatTextView>(R.id.btn_account).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<AppCompatTextView>(R.id.btn_mobile).setTextColor(ContextCompat.getColor(this, R.color.colorDisable))
                findViewById<View>(R.id.layout_login_by_account).visibility = View.VISIBLE
                findViewById<View>(R.id.layout_login_by_phone).visibility = View.GONE
                val phone = mViewModel?.phone?:""
                findViewById<ClearEditText>(R.id.et_account).setText(phone)
                findViewById<ClearEditText>(R.id.et_account).setSelection(phone.length)
            }
        }

        // Mirror of the account-tab listener; setText on et_phone fires its watcher and updates
        // viewModel.phone.
        findViewById<AppCompatTextView>(R.id.btn_mobile).setOnClickListener {
            if(loginType == 0){
                loginType = 1
                mViewModel?.loginType = loginType
                findViewById<AppCompatTextView>(R.id.btn_account).setTextColor(ContextCompat.getColor(this, R.color.colorDisable))
                findViewById<AppCompatTextView>(R.id.btn_mobile).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<View>(R.id.layout_login_by_account).visibility = View.GONE
                findViewById<View>(R.id.layout_login_by_phone).visibility = View.VISIBLE
                val account = mViewModel?.account?:""
                findViewById<ClearEditText>(R.id.et_phone).setText(account)
                findViewById<ClearEditText>(R.id.et_phone).setSelection(account.length)
            }
        }

        findViewById<AppCompatImageView>(R.id.iv_pic_code).setOnClickListener {
            mViewModel?.getPicCode()
        }

        findViewById<AppCompatTextView>(R.id.btn_get_code).setOnClickListener {
            mViewModel?.getCode()
        }

        // Both login buttons call the same login(); the view model's loginType decides which
        // fields it uses.
        findViewById<AppCompatTextView>(R.id.btn_login_by_account).setOnClickListener {
            mViewModel?.login()
        }

        findViewById<AppCompatTextView>(R.id.btn_login_by_mobile).setOnClickListener {
            mViewModel?.login()
        }

        findViewById<AppCompatTextView>(R.id.btn_register).setOnClickListener {
            RegisterActivity.openActivity(this, "")
        }

        findViewById<AppCompatTextView>(R.id.btn_forget_password).setOnClickListener {
            ForgetPasswordActivity.openActivity(this)
        }

        findViewById<AppCompatTextView>(R.id.btn_privacy_policy).setOnClickListener {
            ProtocolActivity.openActivity(this)
        }

        // Each watcher below writes the field's full text into the view model after every change,
        // including programmatic setText, so the view model always holds the visible text.
        findViewById<ClearEditText>(R.id.et_account).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                mViewModel?.account = p0?.toString() ?: ""
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_password).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                mViewModel?.password = p0?.toString() ?: ""
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                mViewModel?.phone = p0?.toString() ?: ""
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_pic_code).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                mViewModel?.picCode = p0?.toString() ?: ""
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_code).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                mViewModel?.smsCode = p0?.toString() ?: ""
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
    }

    /**
     * Returns early while a countdown subscriber is still active, so repeated success results
     * cannot start overlapping timers.
     */
    private fun startTimer(){
        if (mGetCodeThread != null && !mGetCodeThread!!.isDisposed){
            Timber.e("getCodeThread has init ")
            return
        }

        // Stays disabled until the countdown completes, errors or is stopped in onStop.
        findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = false

        mGetCodeThread = object : DisposableSubscriber<Long>(){
            override fun onComplete() {
                stopTimer()
            }

            override fun onNext(t: Long?) {
                t?.let {
                    // interval emits 0 to 59, so the label counts 60 down to 1; for example, the
                    // third tick (it = 2) shows 58. The first tick arrives one second after the
                    // start.
                    findViewById<AppCompatTextView>(R.id.btn_get_code).text = String.format(getString(R.string.btn_get_code_after), 60-it)
                }
            }

            override fun onError(t: Throwable) {
                findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = true
                findViewById<AppCompatTextView>(R.id.btn_get_code).text = getString(R.string.btn_get_code)
            }

        }

        // Ticks are produced on the io scheduler but delivered on the main thread, which the view
        // updates in onNext require. take(60) ends the stream, and onComplete then calls
        // stopTimer.
        Flowable.interval(1, TimeUnit.SECONDS)
            .take(60)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mGetCodeThread)
    }

    /**
     * Re-enables the button and restores its label, then disposes the subscriber if one is active.
     * Disposing after completion is what lets a later startTimer pass its guard. When no countdown
     * exists, only the button is reset.
     */
    private fun stopTimer(){
        findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = true
        findViewById<AppCompatTextView>(R.id.btn_get_code).text = getString(R.string.btn_get_code)
        if (mGetCodeThread != null && !mGetCodeThread!!.isDisposed){
            mGetCodeThread?.dispose()
        }
    }

    private fun startActivity(auditStatus : Int){
        // -1 opens ServerInfoActivity, 0 or 1 opens AuditResultActivity and 2 enters MainActivity;
        // other values do nothing. Only 2 closes this screen, so for the other cases login stays
        // on the back stack.
        when(auditStatus){
            -1->{
                ServerInfoActivity.openActivity(this, false)
            }
            0, 1->{
                AuditResultActivity.openActivity(this)
            }

            2->{
                showToast(R.string.toast_login_success)
                MainActivity.openActivity(this, 0)
                finish()
            }

        }
    }

    private fun setPushAlias(alias : String){
        // The alias is the logged-in user's id, or "" when the id was null.
        QPushPushManager.getInstance().setAlias(this, alias)
    }

    private fun showRegisterDialog(mobile : String){
        if (mRegisterDialog == null){
            mRegisterDialog = TipDialog(this)
        }

        // Texts and the click listener are set again on every call, so a reused dialog shows the
        // same content each time.
        mRegisterDialog?.setTitleRes(R.string.tip_register_title)
        mRegisterDialog?.setTipRes(R.string.tip_register_content)
        mRegisterDialog?.setCancelBtn(R.string.btn_i_think)
        mRegisterDialog?.setConfirmBtn(R.string.btn_to_register)
        mRegisterDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener{
            override fun onBtnClick(view: View) {
                when(view.id){
                    // Only the confirm button opens ServerInfoActivity; this listener ignores
                    // clicks from other views.
                    R.id.btn_confirm->{
                        ServerInfoActivity.openActivity(this@LoginActivity, false)
                    }
                }
            }

        })
        mRegisterDialog?.show()
    }

    /**
     * Stopping drops any running countdown, so on return the get-code button is already enabled
     * with its default label.
     */
    override fun onStop() {
        super.onStop()
        stopTimer()
        mDrawableAnimation?.stop()
    }

    companion object{
        /**
         * Starts the screen with a plain Intent that has no extras or flags.
         */
        fun openActivity(context: Context){
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
