/*
 * Runs the registration screen. It loads a picture captcha through the view model, sends an SMS
 * code once the phone and captcha pass validation, and submits the account once every field
 * passes. The validators copy the form into the mobile, picCode, verifyCode and password fields,
 * and the view-model calls then read those fields. Getting an SMS code starts a 60-second
 * countdown that disables the button and then loads a fresh captcha. When registration succeeds,
 * the screen sets the push alias, opens ServerInfoActivity and finishes.
 */
package com.qcloud.liangjian.ui.user.widget

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View

import androidx.lifecycle.Observer

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.RegisterVMImpl
import com.qcloud.qclib.utils.BitmapUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.ValidateUtil
import com.qcloud.qpush.QPushPushManager

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register.*

import timber.log.Timber

class RegisterActivity : BaseActivity<RegisterVMImpl>() {

    companion object {

        /**
         * The number is stored under the "MOBILE" extra, and initView reads it back to fill the
         * phone field.
         */
        fun openActivity(context: Context, mobile: String) {
            context.startActivity(Intent(context, RegisterActivity::class.java).apply {
                putExtra("MOBILE", mobile)
            })
        }

    }

    /**
     * These fields change only when checkMobile or check runs, so each view-model call sends the
     * values captured by the validation just before it.
     */
    private var mobile = ""
    private var picCode = ""
    private var verifyCode = ""
    private var password = ""
    private var isAgree = false


    private var mDrawableAnimation: AnimationDrawable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initViewModel(): Class<RegisterVMImpl> {
        return RegisterVMImpl::class.java
    }

    /**
     * initView must run first, because showPicCode uses the animation that initView assigns.
     */
    override fun initViewAndData() {
        initView()
        showPicCode(false)
        mViewModel?.getPicCode()
    }

    override fun bindData() {
        super.bindData()

        // Any result hides the spinner. A handled result with a non-blank message is decoded from
        // base64 into the image. Otherwise the placeholder is shown, with a toast if the result
        // was not handled.
        mViewModel?.refreshPicCode?.observe(this, Observer {
            showPicCode(true)
            if (it.isHandle) {
                if (StringUtil.isNotBlank(it.message)) {
                    iv_pic_code.setImageBitmap(BitmapUtil.base64ToBitmap(it.message))
                } else {
                    iv_pic_code.setImageResource(R.mipmap.icon_no_data)
                }
            } else {
                showToast(it.message)
                iv_pic_code.setImageResource(R.mipmap.icon_no_data)
            }
        })

        // The countdown starts only when the request was handled, so after a failure the button
        // stays enabled for a retry.
        mViewModel?.getCodeRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
            if (it.isHandle) {
                startTimer()
            }
        })

        mViewModel?.submitRes?.observe(this, Observer {
            stopLoadingDialog()
            showToast("注册成功")

            // A missing id sets an empty alias.
            setPushAlias(it.id?:"")

            ServerInfoActivity.openActivity(this,false)

            finish()
        })

        mViewModel?.errorValue?.observe(this, Observer {
            stopLoadingDialog()
            showToast(it.message)
        })

    }

    private fun initView() {

        // The animation is kept in a field so that showPicCode can stop it and restart it.
        mDrawableAnimation = iv_loading.drawable as AnimationDrawable
        mDrawableAnimation?.start()

        val intentMobile = intent?.getStringExtra("MOBILE")
        if (StringUtil.isNotBlank(intentMobile)) {
            et_phone.setText(intentMobile)
            // Putting the cursor at the end of the prefilled number lets the user keep typing
            // after it.
            et_phone.setSelection(intentMobile?.length ?: 0)
        }

        // Tapping the captcha swaps it for the spinner and requests a new image.
        iv_pic_code.setOnClickListener {
            showPicCode(false)
            mViewModel?.getPicCode()
        }

        btn_get_code.setOnClickListener {
            if (checkMobile()) {
                startLoadingDialog()
                mViewModel?.getCode(mobile, picCode)
            }
        }

        btn_next.setOnClickListener {
            if (check()) {
                startLoadingDialog()
                mViewModel?.submit(mobile, password, verifyCode)
            }
        }

        cb_agree.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
        }

        btn_user_protocol.setOnClickListener {
            ProtocolActivity.openActivity(this)
        }

        btn_has_account.setOnClickListener {
            finish()
        }

    }

    /**
     * Shows exactly one of the spinner and the captcha image, and stops the animation while the
     * image is visible.
     */
    private fun showPicCode(isShowPic: Boolean) {
        if (isShowPic) {
            mDrawableAnimation?.stop()
            iv_loading.visibility = View.GONE
            iv_pic_code.visibility = View.VISIBLE
        } else {
            iv_loading.visibility = View.VISIBLE
            iv_pic_code.visibility = View.GONE
            mDrawableAnimation?.start()
        }
    }

    /**
     * A non-null, undisposed subscriber means a countdown is running.
     */
    private var mGetCodeThread: DisposableSubscriber<Long>? = null

    private fun startTimer() {
        // This stops a second tap or a second result from starting an overlapping countdown.
        if (mGetCodeThread != null && !mGetCodeThread!!.isDisposed) {
            Timber.e("getCodeThread has init ")
            return
        }

        btn_get_code.isEnabled = false

        mGetCodeThread = object : DisposableSubscriber<Long>() {
            override fun onNext(aLong: Long?) {
                if (aLong != null) {
                    // The interval emits 0 through 59, so the label counts down from 60 to 1. For
                    // example, the tick with aLong = 2 shows 58.
                    btn_get_code.text = String.format(getString(R.string.btn_get_code_after), (60 - aLong))
                }
            }

            override fun onError(t: Throwable) {
                btn_get_code.isEnabled = true
                btn_get_code.text = getString(R.string.btn_get_code)
            }

            // When the 60th tick completes, the button is re-enabled and a new captcha is loaded.
            override fun onComplete() {
                stopTimer()
                showPicCode(false)
                mViewModel?.getPicCode()
            }

        }

        // Ticks come once a second on the io scheduler and end after 60 of them. They are
        // delivered on the main thread so the subscriber can update the button.
        Flowable.interval(1, TimeUnit.SECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mGetCodeThread!!)
    }

    /**
     * The button is reset every time, even when no countdown is running, but dispose is called
     * only on an active subscriber.
     */
    private fun stopTimer() {
        btn_get_code.isEnabled = true
        btn_get_code.text = getString(R.string.btn_get_code)
        if (mGetCodeThread != null && !mGetCodeThread!!.isDisposed) {
            mGetCodeThread?.dispose()
        }
    }

    /**
     * Returns false at the first failed check, after a toast. The checks run in this order: blank
     * phone, invalid phone format, blank captcha.
     */
    private fun checkMobile(): Boolean {
        mobile = et_phone.text?.toString()?.trim() ?: ""
        picCode = et_pic_code.text?.toString()?.trim() ?: ""

        if (StringUtil.isBlank(mobile)) {
            showToast("请输入手机号码")
            return false
        }

        if (!ValidateUtil.isMobilePhone(mobile)) {
            showToast("请输入正确的手机号码")
            return false
        }

        if (StringUtil.isBlank(picCode)) {
            showToast("请输入右侧验证码")
            return false
        }

        return true
    }

    private fun check(): Boolean {
        verifyCode = et_code.text?.toString()?.trim() ?: ""
        password = et_password.text?.toString()?.trim() ?: ""
        val passwordAgain = et_password_again.text?.toString()?.trim() ?: ""

        // checkMobile reads the phone and captcha again here, so submit sends a snapshot of the
        // whole form taken at one moment.
        if (!checkMobile()) {
            return false
        }

        if (StringUtil.isBlank(verifyCode)) {
            showToast("请输入验证码")
            return false
        }

        if (StringUtil.isBlank(password)) {
            showToast("请输入登录密码")
            return false
        }

        // The password must pass isSimplePassword2 with a limit of 20 before the confirmation
        // field is compared.
        if (!ValidateUtil.isSimplePassword2(password, 20)) {
            showToast("请输入6到20位的密码")
            return false
        }

        if (StringUtil.isBlank(passwordAgain)) {
            showToast("请再次输入登录密码")
            return false
        }

        if (!StringUtil.isEquals(passwordAgain, password)) {
            showToast("两次输入密码不一样")
            return false
        }

        // isAgree is updated only by the checkbox listener in initView.
        if (!isAgree) {
            showToast("请先阅读并同意用户协议与隐私政策")
            return false
        }

        return true
    }

    private fun setPushAlias(alias: String) {
        QPushPushManager.getInstance().setAlias(this, alias)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the countdown here stops further ticks from updating views after the activity
        // is destroyed.
        stopTimer()
    }

}
