// Stand-in for com.qcloud.qclib.base.vm.BaseAndroidViewModel: application-aware view model with its error LiveData.
package com.qcloud.qclib.base.vm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.qcloud.qclib.beans.LoadResBean;

public class BaseAndroidViewModel extends AndroidViewModel {
    private final MutableLiveData<LoadResBean> errorValue = new MutableLiveData<>();

    public BaseAndroidViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<LoadResBean> getErrorValue() { return errorValue; }
}
