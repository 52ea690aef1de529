/*
 * Declares no members; CollectRecordVMImpl implements it without adding any state.
 */
package com.qcloud.liangjian.ui.bill.viewmodel

interface ICollectRecordVM {
}
