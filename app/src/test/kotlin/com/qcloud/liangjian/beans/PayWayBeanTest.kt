package com.qcloud.liangjian.beans

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayWayBeanTest {
    @Test
    fun cashIsShownWithTwoDecimals() {
        val bean = PayWayBean()
        bean.cash = 12.5
        assertEquals("12.50", bean.getCashStr())
    }
}
