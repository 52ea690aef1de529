/*
 * Declares a single parameterless loadData for server situation.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface IServerSituationVM {
    fun loadData()
}
