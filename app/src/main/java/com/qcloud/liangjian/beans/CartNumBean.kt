/*
 * Holds one integer count, which stays 0 until it is assigned.
 */
package com.qcloud.liangjian.beans

class CartNumBean {
    var count = 0
}
