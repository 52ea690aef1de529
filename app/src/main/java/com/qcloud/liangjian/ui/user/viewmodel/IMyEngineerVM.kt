/*
 * Declares loading data and updating a status by string id.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IMyEngineerVM {
    fun loadData()
    fun updateStatus(id: String)
}
