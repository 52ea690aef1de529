/*
 * Uploads images and videos as multipart requests and downloads an APK, reporting results through
 * library callbacks instead of returning Observables. Image work runs ImageUtil.compressBitmap on
 * an io thread, then builds the multipart body on the main thread. The upload Observable is handed
 * to BaseApi.disposeUpload together with the callback. A single picture or video is sent as one
 * part, while uploadPictures gathers every compressed image into one shared part map and sends it
 * once the source completes. Pictures and videos share the uploadPicture endpoint.
 */
package com.qcloud.liangjian.module.impl

import com.qcloud.liangjian.beans.UploadPicBean
import com.qcloud.liangjian.module.IFileModule
import com.qcloud.liangjian.net.IFileApi
import com.qcloud.qclib.beans.ReturnDataBean
import com.qcloud.qclib.callback.DownloadCallback
import com.qcloud.qclib.callback.UploadCallback
import com.qcloud.qclib.network.BaseApi
import com.qcloud.qclib.network.FrameRequest

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import com.qcloud.qclib.utils.ImageUtil

import okhttp3.MediaType
import okhttp3.RequestBody

import timber.log.Timber

class FileModuleImpl : IFileModule {

    /**
     * Built with createUploadRequest, so downloadApk creates its own download proxy instead of
     * using this one.
     */
    private val mApi = FrameRequest.getInstance().createUploadRequest(IFileApi::class.java)

    override fun uploadPicture(path: String, callback: UploadCallback<ReturnDataBean<UploadPicBean>>) {
        Observable.just(path)
            .map {
                Timber.e("filePath = $it")
                // Runs on the io scheduler. Any exception here skips onNext and goes to onError,
                // so the callback gets the fixed failure message and no request is made.
                val imgBytes = ImageUtil.compressBitmap(path,1024)
                imgBytes
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ByteArray> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ByteArray) {
                    val file = File(path)
                    Timber.e("size = ${t.size}")
                    val fileMap = FrameRequest.getPartMap()
                    val requestFile = RequestBody.create(MediaType.parse("image/png"),t)
                    // The quotes inside the key close the part name early, so the header reads
                    // name "file" followed by a filename taken from the local file.
                    fileMap["file\"; filename=\"${file.name}"] = requestFile

                    val rx = mApi.uploadPicture(fileMap)
                    BaseApi.disposeUpload(rx, callback)
                }

                override fun onError(e: Throwable) {
                    callback.onError("图片打开失败")
                }

            })
    }

    override fun uploadPictures(list: List<String>, callback: UploadCallback<ReturnDataBean<UploadPicBean>>) {
        // One map collects every picture's part across onNext calls and is sent only in
        // onComplete, after the whole list is processed.
        val fileMap = FrameRequest.getPartMap()
        var index = 0
        var fileName = "picture.png"
        Observable.fromIterable(list)
            .flatMap { path ->
                Timber.e("filePath $index = $path")
                val file = File(path)
                fileName = file.name
                val imgBytes = ImageUtil.compressBitmap(path,1024)
                Observable.just(imgBytes)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ByteArray> {
                override fun onComplete() {
                    // All pictures collected, upload them in one request
                    val rx = mApi.uploadPicture(fileMap)
                    BaseApi.disposeUpload(rx, callback)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ByteArray) {
                    val requestFile = RequestBody.create(MediaType.parse("image/png"),t)
                    // index gives the parts distinct names file0, file1 and so on, so three paths
                    // produce three parts in one request. An empty list goes straight to
                    // onComplete and sends a map with no parts.
                    fileMap["file$index\"; filename=\"${fileName}"] = requestFile
                    index++
                }

                override fun onError(e: Throwable) {
                    callback.onError("图片打开失败")
                }

            })
    }

    override fun uploadVideo(path: String, callback: UploadCallback<ReturnDataBean<UploadPicBean>>) {
        Observable.just(path)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: String) {
                    val file = File(t)
                    Timber.e("上传视频: ${file.name}")
                    val fileMap = FrameRequest.getPartMap()
                    // The file is passed as is, without compression, and typed video/mp4 whatever
                    // its real format.
                    val requestFile = RequestBody.create(MediaType.parse("video/mp4"),file)
                    fileMap["file\"; filename=\"${file.name}"] = requestFile

                    val rx = mApi.uploadPicture(fileMap)
                    BaseApi.disposeUpload(rx, callback)
                }

                override fun onError(e: Throwable) {
                    callback.onError("视频打开失败")
                }

            })
    }

    override fun downloadApk(fileName: String, apkUrl: String, callback: DownloadCallback) {
        val api = FrameRequest.getInstance().createDownloadRequest(IFileApi::class.java)
        BaseApi.disposeDownload(api.downloadApk(apkUrl), fileName, callback)
    }
}
