/*
 * Asks for camera permission and, once it is granted, puts a CaptureFragment into the container;
 * its scan callback hands the outcome back to the caller and closes the screen. The result is
 * always RESULT_OK, with extras result_type (1 for decoded text, 2 for a failed analysis) and
 * result_string. If permission is refused, a toast is shown and the activity finishes without
 * setting a result. onActivityResult handles a returned image for REQUEST_IMAGE and shows the
 * decoded text in a toast instead of returning it.
 */
package com.qcloud.liangjian.ui.device.widget

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.device.viewmodel.impl.ScanVMImpl
import com.qcloud.qclib.permission.PermissionsManager
import com.qcloud.zxing.ui.CaptureFragment
import com.qcloud.zxing.utils.CodeUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * 扫一扫 二维码
 */
class ScanActivity : BaseActivity<ScanVMImpl>() {

    companion object {
        /**
         * This request code is what onActivityResult compares against before treating the returned
         * Intent's data as an image URI.
         */
        private val REQUEST_IMAGE = 9099

        /**
         * The scan outcome arrives in the caller's onActivityResult under the requestCode the
         * caller passed here.
         */
        fun openActivity(activity: Activity,requestCode: Int){
            val intent = Intent(activity, ScanActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun initViewModel(): Class<ScanVMImpl>? {
        return ScanVMImpl::class.java
    }

    private var mFragment: CaptureFragment? = null


    override fun initViewAndData() {
        // The permission request runs on io, but results are observed on the main thread, so the
        // fragment transaction and finish happen on the UI thread.
        PermissionsManager(this)
            .request(Manifest.permission.CAMERA)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Any>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: Any) {
                    // Only Boolean emissions are acted on; any other value is ignored and leaves
                    // the screen blank.
                    if(t is Boolean){
                        if(t){
                            startCamera()
                        }else{
                            showToast("权限被拒绝")
                            finish()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    private fun startCamera() {
        // An existing fragment is reused, so the analyze callback is attached only once, when the
        // fragment is created.
        if (null == mFragment) {
            mFragment = CaptureFragment()
            mFragment?.setAnalyzeCallback(object : com.qcloud.zxing.callback.AnalyzeCallback {
                override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
                    setResult(1, result)
                }

                override fun onAnalyzeFailed() {
                    setResult(2, "")
                }
            })
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace, not add, keeps at most one capture fragment in the container when this runs
        // again.
        fragmentTransaction.replace(R.id.fl_zxing_container, mFragment!!).commit()
    }

    /**
     * This overload differs from Activity.setResult(int, Intent) by its parameter types; the
     * caller must check result_type, because failures also come back as RESULT_OK.
     */
    private fun setResult(type: Int, result: String) {
        val resultIntent = Intent()
        val bundle = Bundle()
        bundle.putInt("result_type", type)
        bundle.putString("result_string", result)
        resultIntent.putExtras(bundle)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == REQUEST_IMAGE) {
                val imageUri = data.data
                val filePath = CodeUtil.getImageAbsolutePath(this, imageUri)
                Timber.e("filePath = " + filePath)
                // Exceptions thrown during analysis are caught and only printed; the activity
                // stays open and the result is shown only as a toast.
                try {
                    CodeUtil.analyzeBitmap(
                        filePath,
                        object : com.qcloud.zxing.callback.AnalyzeCallback {
                            override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
                                showToast("解析结果:$result")
                            }

                            override fun onAnalyzeFailed() {
                                showToast("解析二维码失败")
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }


}
