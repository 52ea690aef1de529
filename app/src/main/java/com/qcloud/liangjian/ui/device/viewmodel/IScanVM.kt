/*
 * Marker contract for a scan view model; it declares no methods.
 */
package com.qcloud.liangjian.ui.device.viewmodel

interface IScanVM
