/*
 * Declares one parameterless call that loads area data.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IServiceAreaVM {
    fun loadArea()
}
