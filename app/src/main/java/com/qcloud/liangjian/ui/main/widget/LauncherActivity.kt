/*
 * Splash screen that waits two seconds, asks for runtime permissions, then requires a stored
 * privacy agreement before registering push and asking the view model for a version check. The
 * view model's newVersion result either opens an update prompt or calls startApp, which picks the
 * main or login screen by login state. Accepting an update asks for storage permission and opens
 * the download dialog. The install permission is handled by onRequestPermissionsResult, with a
 * fallback to the unknown-sources settings screen, whose return in onActivityResult retries the
 * install. The disposables kept in fields are disposed in onDestroy.
 */
package com.qcloud.liangjian.ui.main.widget

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.base.BaseApplication
import com.qcloud.liangjian.ui.main.viewmodel.impl.LauncherVMImpl
import com.qcloud.liangjian.ui.user.widget.LoginActivity
import com.qcloud.liangjian.ui.user.widget.ProtocolActivity
import com.qcloud.liangjian.widgets.dialog.DownloadApkDialog
import com.qcloud.liangjian.widgets.dialog.TipDialog
import com.qcloud.qclib.base.CommonDialog
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.update.UpdateUtil
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qpush.QPushPushManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class LauncherActivity : BaseActivity<LauncherVMImpl>() {

    companion object {
        /**
         * These two request codes must differ: one matches the install-permission answer and the
         * other the return from the settings screen.
         */
        private const val INSTALL_PACKAGES_REQUEST_CODE = 121
        private const val GET_UNKNOWN_APP_SOURCES = 122
    }

    /**
     * Requested as one batch after the timer, and answered with a single Boolean.
     */
    private val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE",
        "android.permission.ACCESS_FINE_LOCATION"
    )

    /**
     * Set when the user opens the protocol from the privacy dialog, so onResume can show the
     * dialog again on return.
     */
    private var isToPrivacy = false

    private var mDialog: TipDialog? = null
    private var downloadApkDialog: DownloadApkDialog? = null
    /**
     * Kept so onDestroy can stop a timer that is still pending.
     */
    private var mTimerThread: Disposable? = null
    /**
     * Shared by both permission requests and holds whichever subscribed last.
     */
    private var mRequestPermissionThread: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_launcher

    override fun initViewModel(): Class<LauncherVMImpl> {
        return LauncherVMImpl::class.java
    }

    override fun initViewAndData() {
        startTimer()

        mViewModel?.getServiceTel()
    }

    override fun bindData() {
        super.bindData()
        // isHandle true means a newer version exists, and message then carries the download url
        // passed to findNewVersion; otherwise the message is only logged and startup continues.
        mViewModel?.newVersion?.observe(this, Observer { res ->
            if (res.isHandle) {
                findNewVersion(res.message)
            } else {
                Timber.e("检查版本：${res.message}")
                startApp()
            }
        })

        mViewModel?.loadUserRes?.observe(this, Observer { res ->
            if (res.isHandle) {
                toMain()
            } else {
                toLogin()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Cleared first, so a later resume that did not come from the protocol screen does not
        // show the dialog again.
        if (isToPrivacy) {
            isToPrivacy = false
            showPrivacyDialog()
        }
    }

    private fun startTimer() {
        // Emits one value after two seconds on the main thread; onError also moves on, so a timer
        // failure does not leave the splash stuck.
        Observable.timer(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Long> {
                override fun onNext(t: Long) {
                    requestPermission()
                }

                override fun onSubscribe(d: Disposable) {
                    mTimerThread = d
                }

                override fun onError(e: Throwable) {
                    requestPermission()
                }

                override fun onComplete() {

                }
            })
    }

    private fun requestPermission() {
        // A refusal only shows a toast, and isFirstUse runs on every outcome, including an error,
        // so denying permissions never blocks startup.
        PermissionsManager(this).requestArray(permissions)
            .subscribe(object : io.reactivex.Observer<Boolean> {
                override fun onNext(t: Boolean) {
                    if (t) Timber.e(getString(R.string.toast_permission_open)) else showToast(
                        R.string.toast_permission_refuse
                    )
                    isFirstUse()
                }

                override fun onSubscribe(d: Disposable) {
                    mRequestPermissionThread = d
                }

                override fun onError(e: Throwable) {
                    isFirstUse()
                }

                override fun onComplete() {

                }
            })
    }

    private fun isFirstUse() {
        // Defaults to false, so a fresh install shows the dialog; only the confirm button writes
        // true.
        val isAgreePrivacy = SharedUtil.getBoolean("is_agree_privacy", false)
        if (isAgreePrivacy) {
            checkNewVersion()
        } else {
            showPrivacyDialog()
        }
    }

    private fun checkNewVersion() {
        //注册推送
        QPushPushManager.getInstance().register(this)

        // The installed version code is sent; the answer arrives through the newVersion observer
        // in bindData.
        mViewModel?.checkNewVersion(UpdateUtil.getVersionCode(this))
    }

    private fun showPrivacyDialog() {
        // Built once and reused, so a reshow after visiting the protocol keeps the same listener.
        if (mDialog == null) {
            mDialog = TipDialog(this)
            mDialog?.setTitleRes(R.string.tip_privacy_title)
            mDialog?.setPrivacyTip()
            mDialog?.setCancelBtn(R.string.btn_do_not_use)
            mDialog?.setConfirmBtn(R.string.btn_agree)
            // The back key cannot dismiss the dialog, so the user must agree or leave.
            mDialog?.setCancelable(false)
            mDialog?.setOnDialogBtnClickListener(object : CommonDialog.OnDialogBtnClickListener {
                override fun onBtnClick(view: View) {
                    // Any view other than confirm or the tip text, such as the cancel button,
                    // finishes the activity and ends the launch.
                    when (view.id) {
                        R.id.btn_confirm -> {
                            SharedUtil.writeBoolean("is_agree_privacy", true)
                            checkNewVersion()
                        }

                        R.id.tv_tip -> {
                            isToPrivacy = true
                            ProtocolActivity.openActivity(this@LauncherActivity)
                        }

                        else -> finish()
                    }
                }
            })
        }
        mDialog?.show()
    }

    private fun startApp() {
        // Unlike toMain, this checks the saved login state first; it is the fallback after a
        // skipped or failed update.
        if (BaseApplication.isLogin()) {
            MainActivity.openActivity(this, 0)
            finish()
        } else {
            toLogin()
        }
    }

    /**
     * Called from the loadUserRes observer, which has already decided the user may enter.
     */
    private fun toMain() {
        MainActivity.openActivity(this, 0)
        finish()
    }

    private fun toLogin() {
        LoginActivity.openActivity(this)
        finish()
    }

    /**
     * 查询到新版本
     * @param url String 下载
     */
    private fun findNewVersion(url: String) {
        // The dialog cannot be dismissed except by its buttons: yes starts the download path, and
        // no continues normal startup.
        MaterialDialog.Builder(this)
            .titleColorRes(R.color.colorTitle)
            .contentColorRes(R.color.colorSubTitle)
            .title(R.string.tip_find_version_title)
            .content(R.string.tip_find_new_version)
            .negativeText(R.string.btn_no)
            .positiveText(R.string.btn_yes)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .onPositive { _, _ ->
                requestInstallApkPermission(url)
            }
            .onNegative { _, _ ->
                startApp()
            }.show()
    }

    private fun requestInstallApkPermission(url: String) {
        // Denial or an error shows a toast and falls back to startApp, so the user still reaches
        // the app without updating.
        PermissionsManager(this)
            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Boolean> {
                override fun onNext(t: Boolean) {
                    if (t) {
                        showDownloadDialog(url)
                    } else {
                        showToast(R.string.toast_install_permission_refuse)
                        startApp()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    mRequestPermissionThread = d
                }

                override fun onError(e: Throwable) {
                    showToast(R.string.toast_request_permission_failure)
                    startApp()
                }

                override fun onComplete() {

                }
            })
    }

    private fun showDownloadDialog(url: String) {
        Timber.e("apkUrl = $url")
        // A new dialog is made on each call and kept in the field so the permission and settings
        // callbacks can resume its install.
        downloadApkDialog = DownloadApkDialog(this)
        downloadApkDialog?.downloadApk(url)
        downloadApkDialog?.onDownloadListener = object : DownloadApkDialog.OnDownloadListener {
            // When the download dialog reports that installing needs permissions, explain them
            // first, then make the system request.
            override fun onRequestPermission(permissions: Array<String>) {
                showRequestInstallDialog(permissions)
            }

            override fun onError() {
                startApp()
            }
        }
        downloadApkDialog?.show()
    }

    private fun showRequestInstallDialog(permissions: Array<out String>) {
        // There is only a positive button and no way to cancel, so the user must go on to the
        // system request.
        MaterialDialog.Builder(this)
            .titleColorRes(R.color.colorTitle)
            .contentColorRes(R.color.colorSubTitle)
            .title(R.string.tip_install_app_permission_title)
            .content(R.string.tip_install_app_permission)
            .positiveText(R.string.btn_set)
            .cancelable(false)
            .canceledOnTouchOutside(false)
            .onPositive { _, _ ->
                ActivityCompat.requestPermissions(this, permissions, INSTALL_PACKAGES_REQUEST_CODE)
            }.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE) {
            // An empty result, as from a cancelled request, counts as denied and opens the unknown
            // app sources settings instead.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApkDialog?.installApkWithPermission()
            } else {
                val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; the install is retried whenever the user comes back from that
        // settings screen.
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            downloadApkDialog?.installApkWithPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a subscription that is still live is disposed.
        if (mTimerThread != null && !mTimerThread!!.isDisposed) {
            mTimerThread?.dispose()
        }

        if (mRequestPermissionThread != null && !mRequestPermissionThread!!.isDisposed) {
            mRequestPermissionThread?.dispose()
        }
    }
}
