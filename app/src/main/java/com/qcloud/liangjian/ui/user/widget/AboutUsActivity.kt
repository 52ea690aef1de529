/*
 * Shows the installed version and walks the user through an app update: a version check in the
 * view model, a confirm dialog, a storage permission request, then an APK download in
 * DownloadApkDialog. When that dialog reports it needs install permission, the activity explains
 * why, asks the system, and on denial opens the unknown-sources settings screen. The
 * `downloadApkDialog` field links these steps, since results come back through
 * `onRequestPermissionsResult` and `onActivityResult` after the dialog was created. Those
 * callbacks act only if `showDownloadDialog` has already run.
 */
package com.qcloud.liangjian.ui.user.widget

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.user.viewmodel.impl.AboutUsVMImpl
import com.qcloud.liangjian.widgets.dialog.DownloadApkDialog
import com.qcloud.qclib.beans.LoadResBean
import com.qcloud.qclib.materialdesign.dialogs.MaterialDialog
import com.qcloud.qclib.materialdesign.enums.DialogAction
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.qclib.update.UpdateUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_about_us.*
import timber.log.Timber

class AboutUsActivity : BaseActivity<AboutUsVMImpl>() {
    companion object {
        /**
         * Matches the install-permission result in onRequestPermissionsResult; 122 matches the
         * return from the settings screen in onActivityResult.
         */
        private const val INSTALL_PACKAGES_REQUEST_CODE = 121
        private const val GET_UNKNOWN_APP_SOURCES = 122

        fun openActivity(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    override fun initViewModel(): Class<AboutUsVMImpl> = AboutUsVMImpl::class.java

    override fun initViewAndData() {
        initView()
    }

    override fun bindData() {
        super.bindData()
        // Stops the loading dialog started by btn_update for either outcome; when isHandle is
        // true, message is treated as the APK URL, otherwise it is only toasted.
        mViewModel?.newVersion?.observe(this, Observer<LoadResBean> { bean ->
            stopLoadingDialog()
            if (bean.isHandle) {
                findNewVersion(bean.message)
            } else {
                showToast(bean.message)
            }
        })
    }

    private fun initView() {
        tv_curr_version.text = getString(R.string.text_curr_version, UpdateUtil.getVersionName(this))
        btn_update.setOnClickListener {
            startLoadingDialog()
            // The version code goes to the view model, and the answer arrives later through the
            // newVersion observer in bindData.
            mViewModel?.checkNewVersion(UpdateUtil.getVersionCode(this@AboutUsActivity))
        }

        btn_privacy_policy.setOnClickListener {
            ProtocolActivity.openActivity(this@AboutUsActivity)
        }
    }

    /**
     * Both the back key and outside taps are disabled, so the user must pick a button; only the
     * positive one carries on with the update.
     */
    private fun findNewVersion(url: String) {
        MaterialDialog.Builder(this)
                .titleColorRes(R.color.colorTitle)
                .contentColorRes(R.color.colorSubTitle)
                .title(R.string.tip_find_version_title)
                .content(R.string.tip_find_new_version)
                .negativeText(R.string.btn_no)
                .positiveText(R.string.btn_yes)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        requestInstallApkPermission(url)
                    }
                })
                .show()
    }

    /**
     * 申请读写内存卡权限
     */
    private fun requestInstallApkPermission(apkUrl: String) {
        // Subscribing on the io scheduler and observing on the main thread lets onNext and onError
        // open dialogs and toasts safely on the UI thread.
        PermissionsManager(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : io.reactivex.Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            showDownloadDialog(apkUrl)
                        } else {
                            showToast(R.string.toast_install_permission_refuse)
                        }
                    }

                    override fun onError(e: Throwable) {
                        showToast(R.string.toast_request_permission_failure)
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Kept as a field so the later permission and settings callbacks can call
     * installApkWithPermission on it; while null, those ?. calls do nothing.
     */
    private var downloadApkDialog: DownloadApkDialog? = null

    private fun showDownloadDialog(apkUrl: String) {
        Timber.e("apkUrl = $apkUrl")
        // Each call builds a new dialog and replaces the previous reference.
        downloadApkDialog = DownloadApkDialog(this)
        downloadApkDialog?.downloadApk(apkUrl)
        downloadApkDialog?.onDownloadListener = object : DownloadApkDialog.OnDownloadListener {
            override fun onError() {

            }

            // Forwards the permissions the dialog asks for to an explanation dialog before the
            // system prompt.
            override fun onRequestPermission(permissions: Array<String>) {
                showRequestInstallDialog(permissions)
            }
        }
        downloadApkDialog?.show()
    }

    /**
     * There is no negative button and no cancel, so the only exit is the system request with
     * INSTALL_PACKAGES_REQUEST_CODE.
     */
    private fun showRequestInstallDialog(permissions: Array<out String>) {
        MaterialDialog.Builder(this)
                .titleColorRes(R.color.colorTitle)
                .contentColorRes(R.color.colorSubTitle)
                .title(R.string.tip_install_app_permission_title)
                .content(R.string.tip_install_app_permission)
                .positiveText(R.string.btn_set)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        ActivityCompat.requestPermissions(this@AboutUsActivity, permissions, INSTALL_PACKAGES_REQUEST_CODE)
                    }
                })
                .show()
    }

    /**
     * Set when the install permission was refused and the settings screen is opened instead.
     */
    private var isToSetting = false

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE) {
            // Only the first result is checked; an empty array counts as a refusal and also sends
            // the user to settings.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApkDialog?.installApkWithPermission()
            } else {
                isToSetting = true
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), GET_UNKNOWN_APP_SOURCES)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The install is retried whatever resultCode the settings screen returns; data is ignored.
        when (requestCode) {
            GET_UNKNOWN_APP_SOURCES -> {
                downloadApkDialog?.installApkWithPermission()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_about_us

}
