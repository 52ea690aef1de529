/*
 * Declares one call that checks a given integer version number for an update.
 */
package com.qcloud.liangjian.ui.user.viewmodel

interface IAboutUsVM {
    fun checkNewVersion(version: Int)
}
