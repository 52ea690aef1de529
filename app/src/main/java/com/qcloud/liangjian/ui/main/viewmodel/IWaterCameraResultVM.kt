/*
 * Empty interface with no members; WaterCameraResultVMImpl implements it as a marker.
 */
package com.qcloud.liangjian.ui.main.viewmodel

interface IWaterCameraResultVM {
}
