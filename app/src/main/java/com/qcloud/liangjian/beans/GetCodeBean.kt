package com.qcloud.liangjian.beans

/**
 * The SMS code answer; callers read nothing from it.
 */
class GetCodeBean
