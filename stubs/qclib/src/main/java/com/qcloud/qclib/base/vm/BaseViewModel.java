// Stand-in for com.qcloud.qclib.base.vm.BaseViewModel: view model base giving modules, result LiveData and EventBus events.
package com.qcloud.qclib.base.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.qcloud.qclib.base.module.ModuleCall;
import com.qcloud.qclib.base.module.ProxyTarget;
import com.qcloud.qclib.beans.LoadResBean;
import com.qcloud.qclib.beans.RxBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel extends ViewModel {
    private final MutableLiveData<LoadResBean> errorValue = new MutableLiveData<>();
    private final MutableLiveData<String> toastValue = new MutableLiveData<>();
    private final MutableLiveData<RxBusEvent> busEvent = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel() {
        EventBus.getDefault().register(this);
    }

    public MutableLiveData<LoadResBean> getErrorValue() { return errorValue; }

    public MutableLiveData<String> getToastValue() { return toastValue; }

    public MutableLiveData<RxBusEvent> getBusEvent() { return busEvent; }

    /** Events posted on the EventBus, handed on to busEvent; subclasses override to handle their own types. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxBusEvent event) {
        busEvent.setValue(event);
    }

    /**
     * The module interface backed by its @ProxyTarget class: each method calls the target's method
     * of the same name and arguments and wraps the returned Observable in a ModuleCall.
     */
    @SuppressWarnings("unchecked")
    public <T> T getModule(Class<T> clazz) {
        Object target;
        try {
            target = clazz.getAnnotation(ProxyTarget.class).value().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("Cannot create the target of " + clazz.getName(), e);
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(target, args);
            Method impl = target.getClass().getMethod(method.getName(), method.getParameterTypes());
            try {
                return new ModuleCall<>((Observable<Object>) impl.invoke(target, args), disposables);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.clear();
        EventBus.getDefault().unregister(this);
    }
}
