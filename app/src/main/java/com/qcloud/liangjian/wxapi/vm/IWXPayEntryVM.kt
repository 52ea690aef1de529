/*
 * View model contract for the payment callback screen; it declares no members.
 */
package com.qcloud.liangjian.wxapi.vm

interface IWXPayEntryVM
