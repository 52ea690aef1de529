/*
 * Declares an empty class that holds no fields or members.
 */
package com.qcloud.liangjian.beans

class UserBean
