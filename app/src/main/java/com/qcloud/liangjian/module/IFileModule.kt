/*
 * Declares file transfers: uploading a video, one picture or a list of pictures, and downloading
 * an APK. Unlike the ModuleCall-based module interfaces, each operation delivers its result
 * through a callback.
 */
package com.qcloud.liangjian.module

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.DownloadCallback
import com.qcloud.qclib.callback.UploadCallback

interface IFileModule {
    fun uploadVideo(path: String, callback: UploadCallback<ReturnDataBean<UploadPicBean>>)
    fun uploadPictures(list: List<String>, callback: UploadCallback<ReturnDataBean<UploadPicBean>>)
    fun uploadPicture(path: String, callback: UploadCallback<ReturnDataBean<UploadPicBean>>)

    /**
     * 下载安装包
     *
     * @param fileName 安装包存放的位置
     * @param apkUrl   apk的url
     */
    fun downloadApk(fileName: String, apkUrl: String, callback: DownloadCallback)
}
