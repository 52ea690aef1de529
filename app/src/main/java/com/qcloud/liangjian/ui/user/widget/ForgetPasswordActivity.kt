/*
 * Drives the forgot-password screen: text watchers copy each input field into the view model, and
 * every click forwards its view id to the view model's onBtnClick. Observers on the view model's
 * results then update the screen. They toggle the loading dialog and the picture-code spinner,
 * decode the picture code from base64, start a countdown after the SMS code is sent, and close the
 * screen once the submit succeeds. The countdown subscriber lives in mGetCodeThread. onStop
 * disposes it and resets the button, and onResume asks for a new picture code.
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
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.ForgetPasswordVMImpl
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.BitmapUtil
import com.qcloud.qclib.utils.KeyBoardUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.widget.customview.ClearEditText
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ForgetPasswordActivity : BaseActivity<ForgetPasswordVMImpl>(), View.OnClickListener {

    companion object {
        fun openActivity(context: Context){
            context.startActivity(Intent(context, ForgetPasswordActivity::class.java))
        }
    }

    /**
     * The running countdown subscriber. When it is non-null and not disposed, a countdown is in
     * progress, and startTimer refuses to start a second one.
     */
    private var mGetCodeThread: DisposableSubscriber<Long>? = null
    /**
     * Set in initView from the iv_loading drawable, so that drawable must be an AnimationDrawable
     * or the cast throws. The loadPicCode observer starts and stops it, and onStop stops it.
     */
    private var mDrawableAnimation: AnimationDrawable? = null

    override fun initViewModel(): Class<ForgetPasswordVMImpl>
            = ForgetPasswordVMImpl::class.java

    override fun getLayoutId() = R.layout.activity_forget_password

    override fun initViewAndData() {
        initView()
    }

    /**
     * Sends the same id that a tap on the picture code sends, so the view model handles the
     * refresh exactly like a user tap.
     */
    override fun onResume() {
        super.onResume()
        /*每次回到此页面都刷新验证码*/
        mViewModel?.onBtnClick(R.id.iv_pic_code)
    }

    override fun bindData() {
        super.bindData()
        mViewModel?.showLoading?.observe(this, Observer {
            if (it) {
                startLoadingDialog()
            } else {
                stopLoadingDialog()
            }
        })
        /*加载验证码*/
        mViewModel?.loadPicCode?.observe(this, Observer {
            // True shows the spinner in place of the code image, and false swaps them back. The ?.
            // lets this run harmlessly if the animation was never assigned.
            if (it) {
                findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.GONE
                mDrawableAnimation?.start()
            } else {
                mDrawableAnimation?.stop()
                findViewById<AppCompatImageView>(R.id.iv_loading).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_pic_code).visibility = View.VISIBLE
            }
        })
        /*刷新验证码*/
        mViewModel?.refreshPicCode?.observe(this, Observer<LoadResBean> {
            // On success the message carries the base64 image, and a blank message falls back to
            // the no-data icon. On failure the message is shown as a toast and the icon replaces
            // the image.
            if (it.isHandle) {
                if (StringUtil.isNotBlank(it.message)) {
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageBitmap(BitmapUtil.base64ToBitmap(it.message))
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
                }

            } else {
                QToast.show(this@ForgetPasswordActivity, it.message)
                findViewById<AppCompatImageView>(R.id.iv_pic_code).setImageResource(R.mipmap.icon_no_data)
            }
        })
        /*获取短信验证码*/
        mViewModel?.getCodeRes?.observe(this, Observer<LoadResBean> {
            // The countdown starts only after the SMS send succeeds. On failure the picture code
            // is reloaded, since the old one is treated as spent.
            if (it.isHandle) {
                QToast.show(this@ForgetPasswordActivity, it.message)
                startTimer()
            } else {
                QToast.show(this@ForgetPasswordActivity, it.message)
                //重新加载验证码
                mViewModel?.onBtnClick(R.id.iv_pic_code)
            }
        })
        /*提交*/
        mViewModel?.submitRes?.observe(this, Observer<LoadResBean> {
            if (it.isHandle) {
                QToast.show(this@ForgetPasswordActivity, R.string.toast_operation_success)
                finish()
            } else {
                QToast.show(this@ForgetPasswordActivity, it.message)
            }
        })
        mViewModel?.toastValue?.observe(this, Observer {
            QToast.show(this, it)
        })
    }

    /**
     * Each watcher writes the whole field text to the view model after every edit, and null text
     * becomes "". The view model therefore always holds the current contents of all five fields.
     */
    private fun initView() {
        mDrawableAnimation = findViewById<AppCompatImageView>(R.id.iv_loading).drawable as AnimationDrawable

        findViewById<AppCompatTextView>(R.id.btn_get_code).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_pic_code).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener(this)

        findViewById<ClearEditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel?.phone = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_pic_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel?.picCode = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel?.smsCode = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_password).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel?.password = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<ClearEditText>(R.id.et_password_again).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mViewModel?.passwordAgain = s?.toString() ?: ""
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     *  触发倒计时
     */
    private fun startTimer() {
        // If a countdown is still live, this returns early, so repeated success results cannot
        // stack timers.
        if (mGetCodeThread != null) {
            if (!mGetCodeThread!!.isDisposed) {
                Timber.e("getCodeThread has init ")
                return
            }
        }
        // Disabled so no new SMS request can be made until the countdown ends or stopTimer runs.
        findViewById<AppCompatTextView>(R.id.btn_get_code).isEnabled = false
        mGetCodeThread = object : DisposableSubscriber<Long>() {
            // interval emits 0, 1, … 59, one per second, so the label shows 60 - it. The first
            // tick after one second shows 60, and the last tick, 59, shows 1.
            override fun onNext(aLong: Long?) {
                aLong?.let {
                    findViewById<AppCompatTextView>(R.id.btn_get_code).text =
                            String.format(getString(R.string.btn_get_code_after), (60 - it))
                }
            }

            // On error the button is restored but the picture code is not reloaded, unlike
            // onComplete.
            override fun onError(t: Throwable) {
                findViewById<AppCompatTextView>(R.id.btn_get_code).apply {
                    isEnabled = true
                    text = getString(R.string.btn_get_code)
                }
            }

            // Runs after the 60th tick. It resets the button, disposes this subscriber so a later
            // startTimer may run, and fetches a fresh picture code.
            override fun onComplete() {
                stopTimer()
                //重新加载验证码
                mViewModel?.onBtnClick(R.id.iv_pic_code)
            }
        }
        // take(60) bounds the countdown to sixty ticks. observeOn moves delivery to the main
        // thread, which onNext needs because it writes to a view.
        Flowable.interval(1, TimeUnit.SECONDS)
            .take(60)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mGetCodeThread!!)
    }

    /**
     * The button is reset even when no countdown exists. Disposal is skipped when the subscriber
     * is null or already disposed, which makes repeated calls harmless.
     */
    private fun stopTimer() {
        findViewById<AppCompatTextView>(R.id.btn_get_code).apply {
            isEnabled = true
            text = getString(R.string.btn_get_code)
        }
        if ((null != mGetCodeThread) && !(mGetCodeThread!!.isDisposed)) {
            mGetCodeThread!!.dispose()
        }
    }

    /**
     * Hides the keyboard through the et_code view, whichever field has focus. It then passes the
     * clicked id on, so the view model decides what each of the three buttons does.
     */
    override fun onClick(v: View?) {
        v?.let {
            if(KeyBoardUtil.isKeyBoardShow(this)){
                KeyBoardUtil.hideKeybord(this,findViewById<ClearEditText>(R.id.et_code))
            }
            mViewModel?.onBtnClick(v.id)
        }
    }

    /**
     * Ending the countdown here means a return to the screen shows an enabled button. onResume
     * then loads a new picture code.
     */
    override fun onStop() {
        super.onStop()
        stopTimer()
        mDrawableAnimation?.stop()
    }

}
