/*
 * Declares an empty contract with nothing to implement.
 */
package com.qcloud.liangjian.ui.order.viewmodel

interface INavigationVM {

}
