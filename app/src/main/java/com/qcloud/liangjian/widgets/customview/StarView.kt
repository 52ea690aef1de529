/*
 * A small five-star bar that the user cannot change; setMark narrows the score to Float.
 */
package com.qcloud.liangjian.widgets.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

/**
 * 评分星级（只读），setMark 显示 0-5 分
 */
class StarView(context: Context, attrs: AttributeSet?) : RatingBar(context, attrs, android.R.attr.ratingBarStyleSmall) {
    init {
        numStars = 5
        // With a 0.5 step and 5 stars the bar has 10 steps, so a mark of 3.7 shows as 3.5 stars.
        stepSize = 0.5f
        setIsIndicator(true)
    }

    fun setMark(mark: Double) {
        rating = mark.toFloat()
    }
}
