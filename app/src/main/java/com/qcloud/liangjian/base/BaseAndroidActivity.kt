/*
 * Base class for screens whose ViewModel is a BaseAndroidViewModel, using the same startup order
 * as BaseActivity: window transitions, layout, AppManager registration, ViewModel creation, then
 * bindData and initViewAndData. It has no fragment tracking, bus event handling, phone or chat
 * helpers; it keeps only toasts and a loading dialog that is dropped on stop.
 */
package com.qcloud.liangjian.base

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.Window
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.qcloud.qclib.base.vm.BaseAndroidViewModel
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.SystemBarUtil
import com.qcloud.qclib.widget.dialog.LoadingDialog
import timber.log.Timber

/**
 * Title:基础Activity
 * Description:
 * 扩展Activity
 *
 */
abstract class BaseAndroidActivity<VM : BaseAndroidViewModel> : AppCompatActivity() {

    open var mViewModel: VM? = null
    open var isRunning = false


    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //页面切换动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // requestFeature must come before setContentView below, or Android throws.
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.enterTransition = Explode().apply { duration = 500 }
            window.exitTransition = Slide().apply { duration = 500 }
        }
        SystemBarUtil.transparencyStatusBar(this)
        setContentView(getLayoutId())
        BaseApplication.mAppManager?.addActivity(this)
        Timber.i("当前加入Activity: $this")
        // A null from initViewModel throws here and the activity fails to start.
        mViewModel = ViewModelProviders.of(this).get(initViewModel()!!)
        isRunning = true
        // bindData runs before initViewAndData, so bindings exist when views and data are first
        // loaded.
        bindData()
        initViewAndData()
    }


    override fun getResources(): Resources {
        // Every resource lookup resets the configuration to defaults such as a font scale of 1, so
        // text size ignores the system font setting.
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

    override fun onStop() {
        super.onStop()
        // Dismisses and drops the loading dialog so it does not outlive the visible screen.
        stopLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate to keep AppManager's list limited to live activities.
        BaseApplication.mAppManager?.killActivity(this)
        isRunning = false
    }

    fun showToast(message: String?) {
        QToast.show(this, message)
    }

    fun showToast(@StringRes messageRes: Int) {
        QToast.show(this, messageRes)
    }

    /**
     * Lazily creates one dialog and reuses it until stopLoadingDialog clears the reference.
     */
    fun startLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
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
        loadingDialog = null
    }
}
