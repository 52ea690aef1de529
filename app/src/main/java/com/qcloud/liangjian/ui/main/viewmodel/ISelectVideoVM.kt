/*
 * Declares loadData, which SelectVideoVMImpl uses to list local videos.
 */
package com.qcloud.liangjian.ui.main.viewmodel

interface ISelectVideoVM {
    fun loadData()
}
