/*
 * Shows a watermarked photo from the file path passed in the intent and lets the user keep it or
 * discard it. The caller opens it with request code CHECK_WATER_PICTURE. "Use" returns the same
 * path under "FILE_PATH" with RESULT_OK. "Remake" deletes the file and finishes without setting a
 * result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.qcloud.liangjian.ui.main.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.qcloud.liangjian.R
import com.qcloud.liangjian.base.BaseActivity
import com.qcloud.liangjian.ui.main.viewmodel.impl.WaterCameraResultVMImpl
import com.qcloud.qclib.image.GlideUtil
import com.qcloud.qclib.utils.FileUtil

import kotlinx.android.synthetic.main.activity_watermark_camera_result.*

/**
 * 水印照片结果页面
 */
class WaterCameraResultActivity : BaseActivity<WaterCameraResultVMImpl>() {

    companion object {
        //检查水印照片的requestCode
        const val CHECK_WATER_PICTURE = 2399
        fun openActivity(activity: Activity, filePath: String?) {
            val intent = Intent(activity, WaterCameraResultActivity::class.java)
            intent.putExtra("FILE_PATH", filePath)
            activity.startActivityForResult(intent, CHECK_WATER_PICTURE)
        }
    }

    // The path is filled from the intent in initViewAndData and may be null if the caller passed
    // none.
    var filePath :String? = null

    override fun initViewModel(): Class<WaterCameraResultVMImpl> {
        return WaterCameraResultVMImpl::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_watermark_camera_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set before super.onCreate runs the base class setup.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    override fun initViewAndData() {
        filePath = intent.getStringExtra("FILE_PATH")
        // The mipmap resource is passed as the fallback image for this file load.
        GlideUtil.loadImageForFile(this, iv_picture, filePath, R.mipmap.bmp_picture)
        btn_remake.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null path is turned into an empty string before the delete.
                FileUtil.deleteFile(filePath?:"")
                finish()
            }
        })
        btn_use_picture.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.putExtra("FILE_PATH", filePath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }
}
