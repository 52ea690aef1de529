/*
 * Holds the registration agreement text, which stays null until assigned.
 */
package com.qcloud.liangjian.beans

class ProtocolBean {

    var registrationProtocol: String? = null // "注册协议内容"
}
