/*
 * Downloads an APK through FileModuleImpl inside a non-cancelable dialog and shows the running
 * size, bar position and percentage as progress callbacks arrive. A successful download stores the
 * file and starts installation at once. On Android O and later, if the app may not request package
 * installs, the dialog closes and asks onDownloadListener to request REQUEST_INSTALL_PACKAGES. The
 * host then calls installApkWithPermission, which reuses the stored file and so only has something
 * to install after onSuccess has run.
 */
package com.qcloud.liangjian.widgets.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.qcloud.liangjian.R
import com.qcloud.liangjian.module.impl.FileModuleImpl
import com.qcloud.qclib.callback.DownloadCallback
import com.qcloud.qclib.toast.QToast
import com.qcloud.qclib.utils.IntentUtil
import com.qcloud.qclib.utils.ScreenUtil
import com.qcloud.qclib.widget.customview.CustomProgressBar

import java.io.File

import timber.log.Timber

class DownloadApkDialog @JvmOverloads constructor(private val mContext: Context, themeResId: Int = R.style.UpdateDialog)
    : Dialog(mContext, themeResId) {

    /**
     * Last total size reported; starts at 0 so the first progress callback always sets the bar
     * maximum and size label, and later callbacks redo that only if the total changes.
     */
    private var mTotal : Long = 0
    /**
     * Set only in onSuccess and read by installApkWithPermission; null until a download succeeds.
     */
    private var mFile : File? = null
    var onDownloadListener: OnDownloadListener? = null

    init {
        initDialog()
    }

    private fun initDialog() {
        setContentView(R.layout.dialog_download_apk)
        val params = window!!.attributes
        // Four fifths of the screen width, e.g. 1080 px gives 864 px.
        params.width = ScreenUtil.getScreenWidth(mContext) * 4 / 5
        params.gravity = Gravity.CENTER
        window!!.attributes = params
        // Back and outside touches are ignored, so only the download callbacks close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun downloadApk(apkUrl : String) {
        FileModuleImpl().downloadApk("liangjian.apk", apkUrl, object : DownloadCallback {
            override fun onAccept(acceptStr: String) {
                Timber.e("onAccept: $acceptStr")
            }
            override fun onProgress(progress: Long, total: Long) {
                if (mTotal != total) {
                    mTotal = total
                    findViewById<CustomProgressBar>(R.id.pb_download).max = total.toInt()
                    // The first division is Long division and the second is Float, e.g. 5,500,000
                    // bytes gives 5371, then 5.245, shown as "5.25M".
                    findViewById<AppCompatTextView>(R.id.tv_progress).text = String.format("%.2fM", total / 1024 / 1024f)
                }
                findViewById<CustomProgressBar>(R.id.pb_download).progress = progress.toInt()
                // Whole-number percentage, e.g. 2,750,000 of 5,500,000 gives "50%".
                findViewById<AppCompatTextView>(R.id.tv_percent).text = "${progress * 100 / total}%"
            }
            override fun onError(errMsg: String) {
                QToast.show(mContext, R.string.tip_download_error)
                dismiss()
                Timber.e("onError: $errMsg")
                onDownloadListener?.onError()
            }
            override fun onComplete(completeMsg: String) {
                dismiss()
                Timber.e("onComplete: $completeMsg")
            }
            override fun onSuccess(file: File) {
                Timber.e("onSuccess: ${file.name}")
                QToast.show(mContext, R.string.tip_download_success)
                mFile = file
                installApp(file)
            }
        })
    }

    private fun installApp(file: File?) {
        // From Android O, installing a downloaded package needs the user's per-app permission,
        // checked here before any intent is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mContext.packageManager.canRequestPackageInstalls()) {
                installApk(file)
            } else {
                dismiss()
                // The dialog is dismissed before the host is asked, so the request UI is not
                // covered and the host must retry through installApkWithPermission.
                onDownloadListener?.onRequestPermission(arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES))
            }
        } else {
            installApk(file)
        }
    }

    private fun installApk(file: File?) {
        val intent = IntentUtil.getInstallAppIntent(mContext, file, mContext.packageName)
        // When no install intent can be built, nothing is launched and no error is reported.
        intent ?: return
        mContext.startActivity(intent)
    }

    /**
     * Runs the same permission check again with the stored file.
     */
    fun installApkWithPermission() {
        installApp(mFile)
    }

    interface OnDownloadListener {
        fun onError()
        fun onRequestPermission(permissions:Array<String>)
    }


}
