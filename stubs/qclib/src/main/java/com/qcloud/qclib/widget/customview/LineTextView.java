// Stand-in for com.qcloud.qclib.widget.customview.LineTextView: a TextView whose text is struck through or underlined.
package com.qcloud.qclib.widget.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LineTextView extends AppCompatTextView {
    public LineTextView(Context context) {
        this(context, null);
    }

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** lineType 0 strikes the text through (a crossed-out old price), any other value underlines it. */
    public void setText(String text, int lineType) {
        int flags = getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        setPaintFlags(flags | (lineType == 0 ? Paint.STRIKE_THRU_TEXT_FLAG : Paint.UNDERLINE_TEXT_FLAG) | Paint.ANTI_ALIAS_FLAG);
        setText(text);
    }
}
