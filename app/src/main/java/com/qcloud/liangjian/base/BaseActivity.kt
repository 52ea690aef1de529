/*
 * Base class for screens that own a ViewModel, giving each one the same startup sequence, fragment
 * switching, a shared loading dialog, toasts, a confirm-then-dial phone call and a
 * permission-gated entry to the MQ customer-service chat. onCreate sets window transitions,
 * inflates the subclass layout, registers with the application's AppManager and builds the
 * ViewModel. It then calls bindData before initViewAndData, so subclasses can rely on mViewModel
 * and userType in both. The ViewModel's busEvent stream is watched for the -400 event, which
 * closes every registered activity and opens the login screen. The loading dialog and the MQ init
 * flag live on the instance, so each activity keeps its own.
 */
package com.qcloud.liangjian.base

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.imageloader.MQImage
import com.meiqia.meiqiasdk.util.MQConfig
import com.meiqia.meiqiasdk.util.MQIntentBuilder
import com.qcloud.liangjian.R
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.utils.MQGlideImageLoader
import com.qcloud.qclib.base.vm.BaseViewModel
import com.qcloud.qclib.beans.RxBusEvent
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.materialdesign.enums.DialogAction
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.SystemBarUtil
import com.qcloud.qclib.widget.dialog.LoadingDialog
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Title:基础Activity
 * Description:
 * 扩展Activity
 *
 */
abstract class BaseActivity<VM : BaseViewModel> : AppCompatActivity() {

    /**
     * Null until onCreate fills it from initViewModel; subclasses should read it only after that
     * point.
     */
    open var mViewModel: VM? = null
    /**
     * Fragments registered through addFragment; null and duplicates are ignored, and the list is
     * emptied in onDestroy.
     */
    private val fragments = mutableListOf<BaseFragment<*>>()
    open var isRunning = false
    /**
     * The fragment replaceFragment last showed; it is hidden, not removed, on the next switch.
     */
    var mCurrFragment:BaseFragment<*>?=null;
    /**
     * Read from shared preferences under "user_type" in onCreate, falling back to 1 when nothing
     * is stored.
     */
    var userType=1
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //页面切换动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window features must be requested before setContentView below, otherwise Android
            // throws, so this block has to stay first.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Explode().apply { duration = 500 }
            window.exitTransition = Slide().apply { duration = 500 }
        }
        SystemBarUtil.transparencyStatusBar(this)
        setContentView(getLayoutId())
        // Registering here and unregistering in onDestroy keeps AppManager's list in step with
        // live activities, which killAllActivity relies on.
        BaseApplication.mAppManager?.addActivity(this)
        Timber.i("当前加入Activity: $this")
        // initViewModel must return a class; a null result throws on the !! and the activity fails
        // to start.
        mViewModel = ViewModelProviders.of(this).get(initViewModel()!!)
        isRunning = true
        userType = SharedUtil.getInt("user_type", 1)
        mViewModel?.busEvent?.observe(this, Observer<RxBusEvent> { event ->
            // 登录过期：提示后关闭所有页面并跳转登录
            if (event.type == -400) {
                // Falls back to a fixed text when the event carries no object.
                val msg = event.obj?.toString() ?: "登录过期"
                showToast(msg)
                // Closes every registered activity, this one included, then opens the login screen
                // from this context.
                BaseApplication.mAppManager?.killAllActivity()
                LoginActivity.openActivity(this@BaseActivity)
            }
        })
        // bindData runs before initViewAndData, so observers set up there are in place when views
        // and data are first loaded.
        bindData()
        initViewAndData()
    }


    override fun getResources(): Resources {
        // Runs on every resource lookup; each call resets the configuration to defaults such as a
        // font scale of 1, so text does not follow the system font size setting.
        val resources =   super.getResources()
        val configuration= Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration,resources.getDisplayMetrics())
        return resources
    }

    protected open fun bindData() {}

    /**返回当前Activity布局文件ID*/
    protected abstract fun getLayoutId(): Int
    /**返回Activity的ViewModel类*/
    protected abstract fun initViewModel(): Class<VM>?
    /** 实现各种绑定*/
    protected abstract fun initViewAndData()

    fun addFragment(fragment: BaseFragment<*>?) {
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment)
        }
    }

    fun remove(fragment: BaseFragment<*>?) {
        if (fragments.contains(fragment)) {
            fragments.remove(fragment)
        }
    }

    /**
     * A null target is logged and ignored; otherwise the default left-right slide animations are
     * used.
     */
    protected open fun replaceFragment(toFragment: BaseFragment<*>?, containerId: Int, isAnim: Boolean) {
        if (toFragment == null) {
            Timber.w("将要替换的fragment不存在")
            return
        }
        replaceFragment(toFragment, containerId, isAnim, R.anim.left_right_in, R.anim.left_right_out)
    }

    /**
     * Fragments are hidden and shown rather than replaced, so each keeps its state and views.
     * Switching A to B to A adds A, then hides A and adds B, then hides B and shows A again
     * without a second add. Each fragment is tagged with its simple class name.
     */
    protected open fun replaceFragment(toFragment: BaseFragment<*>, containerId: Int, isAnim: Boolean, inAnim: Int, outAnim: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (isAnim) {
            transaction.setCustomAnimations(inAnim, outAnim)
        }
        val tag = toFragment.javaClass.simpleName
        mCurrFragment?.apply {
            transaction.hide(this)
        }
        if (!toFragment.isAdded) {
            transaction.add(containerId, toFragment, tag)
        } else {
            transaction.show(toFragment)
        }
        // Allows the commit even after the activity's state was saved, at the cost that the change
        // may be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
        mCurrFragment = toFragment
    }

    override fun onStop() {
        super.onStop()
        // Dismissing on stop keeps the dialog from outliving the visible screen; the next start
        // builds a new dialog because the reference is dropped.
        stopLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        BaseApplication.mAppManager?.killActivity(this)
        isRunning = false
        fragments.clear()
    }


    /**
     * 询问用户是否打电话
     * @param tel
     */
    fun callTel(tel: String?) {
        // A null, empty or blank number shows a toast and opens no dialog.
        if (StringUtil.isBlank(tel)) {
            showToast("联系电话为空")
            return
        }
        MaterialDialog.Builder(this)
                .titleColorRes(R.color.colorTitle)
                .contentColorRes(R.color.colorTitle)
                .content(tel?:"")
                .negativeText(R.string.btn_cancel)
                .positiveText(R.string.btn_call)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Dialing happens only after the user confirms with the positive button.
                        doCall(tel?:"")
                    }

                }).show()
    }



    private fun doCall(tel: String) {
        // ACTION_CALL dials straight away without the dialer screen, so CALL_PHONE is requested
        // first; a refusal shows a toast instead.
        PermissionsManager(this)
                .request(Manifest.permission.CALL_PHONE)
               .subscribe(object : io.reactivex.Observer<Boolean> {
                   override fun onNext(t: Boolean) {
                       if (t) {
                           var intent = Intent(Intent.ACTION_CALL)
                           intent.setData(Uri.parse("tel:" + tel))
                           startActivity(intent)
                       } else {
                           showToast(R.string.toast_permission_refuse)
                       }
                   }
                   override fun onSubscribe(d: Disposable) {

                   }

                   override fun onError(e: Throwable) {
                       // Errors from the permission request surface as a toast with the exception
                       // message.
                       showToast(e.message)
                   }

                   override fun onComplete() {
                       
                   }

               })
    }


    /**申请美洽的客服聊天入口是否允许*/
    fun requestMQPermission() {
        // Storage permission gates the chat; on grant the MQ SDK is initialised once and later
        // calls open the chat directly.
        PermissionsManager(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : io.reactivex.Observer<Boolean> {
                    override fun onNext(t: Boolean) {
                        if (t) {
                            if (isInitMQ) {
                                gotoMQ()
                            } else {
                                initMQ()
                            }
                        } else {
                            showToast(R.string.toast_write_permission_refuse)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        showToast(R.string.toast_init_mq_failure)
                    }

                    override fun onComplete() {
                        
                    }


                })
    }

    /**
     * Kept per instance, so each new activity initialises the MQ SDK again on its first chat
     * request.
     */
    private var isInitMQ = false

    private fun initMQ() {
        // The image loader is set before init so chat screens load images through Glide.
        MQImage.setImageLoader(MQGlideImageLoader())
        MQConfig.init(this, "YOUR_MEIQIA_APP_KEY", object : OnInitCallback {
            override fun onSuccess(clientId: String) {
                isInitMQ = true
                // The chat opens only after initialisation succeeds; a failure resets the flag so
                // the next request retries init.
                gotoMQ()
            }

            override fun onFailure(code: Int, message: String) {
                isInitMQ = false
                showToast(R.string.toast_init_mq_failure)
            }
        })
    }

    private fun gotoMQ() {
        val intent = MQIntentBuilder(this).build()
        startActivity(intent)
    }

    fun showToast(message: String?) {
        QToast.show(this, message)
    }

    fun showToast(@StringRes messageRes: Int) {
        QToast.show(this, messageRes)
    }

    fun startLoadingDialog() {
        // The dialog is created lazily and reused for as long as this activity keeps the
        // reference.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // Passing null here sets no message text for this call.
        loadingDialog?.withMessage(null)
        loadingDialog?.show()
    }

    fun startLoadingDialog(message: String) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.withMessage(message)
        loadingDialog?.show()
    }

    fun stopLoadingDialog() {
        loadingDialog?.apply {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        // Dropping the reference makes the next startLoadingDialog build a fresh dialog.
        loadingDialog = null
    }
}
