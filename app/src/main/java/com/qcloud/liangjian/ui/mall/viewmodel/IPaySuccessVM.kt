/*
 * Marker interface for the pay-success view model; it declares no members.
 */
package com.qcloud.liangjian.ui.mall.viewmodel

interface IPaySuccessVM
