/*
 * Scans the device for local videos off the main thread and posts the list to listVideo. loadData
 * runs MediaUtil.getLocalVideos on the io scheduler and delivers the result on the main thread. It
 * keeps the subscription so onCleared can dispose it when the view model is cleared. A scan error
 * posts a handled error to getErrorValue() instead of a list.
 */
package com.qcloud.liangjian.ui.main.viewmodel.impl

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.qcloud.liangjian.beans.VideoBean
import com.qcloud.liangjian.ui.main.viewmodel.ISelectVideoVM
import com.qcloud.liangjian.utils.MediaUtil
import com.qcloud.qclib.base.vm.BaseAndroidViewModel
import com.qcloud.qclib.beans.LoadResBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SelectVideoVMImpl(application: Application): BaseAndroidViewModel(application),ISelectVideoVM {
    val listVideo = MutableLiveData<List<VideoBean>>()
    /**
     * Holds the most recent loadData subscription; each call to loadData overwrites it.
     */
    private var mSearchVideoThread: Disposable? = null
    override fun loadData() {
        Observable.create(ObservableOnSubscribe<List<VideoBean>> {
            // Uses the application context from BaseAndroidViewModel and emits exactly one list,
            // then completes.
            it.onNext(MediaUtil.getLocalVideos(getApplication()))
            it.onComplete()
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<VideoBean>>{
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    mSearchVideoThread = d
                }

                override fun onNext(t: List<VideoBean>) {
                    // observeOn puts this on the main thread, so assigning value directly is
                    // allowed.
                    listVideo.value = t
                }

                // Every failure maps to one fixed message with isHandle true; the Throwable itself
                // is dropped.
                override fun onError(e: Throwable) {
                    getErrorValue().value = LoadResBean.builder().isHandle(true).message("查询失败.没有查询到视频").build()
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        Timber.e("onClear")
        // Disposes only when a subscription exists and hasn't already finished or been disposed.
        if(mSearchVideoThread!=null && !mSearchVideoThread!!.isDisposed){
            mSearchVideoThread?.dispose()
        }
    }
 }
