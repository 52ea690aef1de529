/*
 * Application entry point that stores itself and the shared AppManager in companion fields for the
 * base activities, then loads the raw config, shared preferences, toast style and logging in
 * onCreate.
 */
package com.qcloud.liangjian.base

import android.app.Application
import android.content.Context
import android.view.Gravity
import androidx.multidex.MultiDex
import com.qcloud.liangjian.R
import com.qcloud.qclib.AppManager
import com.qcloud.qclib.FrameConfig
import com.qcloud.qclib.toast.ToastConfig
import com.qcloud.qclib.utils.SharedUtil
import com.qcloud.qclib.utils.StringUtil
import com.qcloud.qclib.utils.TokenUtil
import timber.log.Timber

class BaseApplication : Application() {

    companion object {
        /**
         * Set in onCreate, so it is null before the application has started.
         */
        var mApplication: BaseApplication? = null
        var mAppManager: AppManager? = null

        /**
         * Logged in means a non-blank token is stored; a null or blank token counts as logged out.
         */
        fun isLogin(): Boolean = StringUtil.isNotBlank(TokenUtil.getToken())
    }

    override fun onCreate() {
        super.onCreate()
        mApplication = this
        mAppManager =  AppManager.getInstance()
        //初始化系统配置信息
        FrameConfig.initSystemConfig(this, R.raw.config)
        //SharedPreferences初始化
        SharedUtil.initSharedPreferences(applicationContext)
        ToastConfig.getInstance()
                .setShowGravity(Gravity.CENTER)
                .setToastBg(R.drawable.toast_bg)
                .setTextSize(16f)
                .apply()
        // DebugTree is planted unconditionally, so Timber logs in every build.
        Timber.plant(Timber.DebugTree());
    }


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this)
    }

}
