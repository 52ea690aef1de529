// Stand-in for com.qcloud.qclib.widget.viewpager.listener.OnTransitionTextListener: colours tab texts by selection.
package com.qcloud.qclib.widget.viewpager.listener;

import android.view.View;
import android.widget.TextView;

public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    /** Colours the tab if it is (or holds at its root) a TextView. */
    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
    }
}
