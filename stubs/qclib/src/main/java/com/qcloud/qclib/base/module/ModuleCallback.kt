// Stand-in for com.qcloud.qclib.base.module.ModuleCallback: success (status 200) or failure of a module call.
// Kotlin for `in T`: callers pass a ModuleCallback<BaseResponse<X?>> for a call of BaseResponse<X>.
package com.qcloud.qclib.base.module

abstract class ModuleCallback<in T> {
    abstract fun onSuccess(t: T)

    abstract fun onError(status: Int, message: String)
}
