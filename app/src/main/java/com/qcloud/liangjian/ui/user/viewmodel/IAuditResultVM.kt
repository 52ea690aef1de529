/*
 * Declares a single parameterless call that loads audit data.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IAuditResultVM {
    fun getData()
}
