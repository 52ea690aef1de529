/*
 * Holds a single name string, which is null until it is assigned.
 */
package com.qcloud.liangjian.beans

class UpkeepPlanBean {
    var name: String? = null
}
