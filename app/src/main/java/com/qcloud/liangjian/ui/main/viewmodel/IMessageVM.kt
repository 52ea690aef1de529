/*
 * Declares message loading; MessageVMImpl treats isPush true as reloading page one.
 */
package com.qcloud.liangjian.ui.main.viewmodel

interface IMessageVM {
    fun loadData(isPush: Boolean)
}
