// Stand-in for com.qcloud.qclib.base.module.BaseModule: marks a module interface served by BaseViewModel.getModule.
package com.qcloud.qclib.base.module;

public interface BaseModule {
}
