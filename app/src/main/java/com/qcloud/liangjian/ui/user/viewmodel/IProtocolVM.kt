/*
 * Declares one parameterless call that fetches protocol content.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IProtocolVM {
    fun getProtocol()
}
