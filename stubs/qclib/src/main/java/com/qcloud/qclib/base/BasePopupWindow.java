// Stand-in for com.qcloud.qclib.base.BasePopupWindow: a PopupWindow showing the layout getViewId() names.
package com.qcloud.qclib.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
    public Context mContext;
    public View mView;
    public OnPopWindowViewClick onPopWindowViewClick;

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(getViewId(), null, false);
        setContentView(mView);
        if (getAnimId() != 0) setAnimationStyle(getAnimId());
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract int getViewId();

    /** Window animation style, 0 for none. */
    protected abstract int getAnimId();

    public OnPopWindowViewClick getOnPopWindowViewClick() {
        return onPopWindowViewClick;
    }

    public void setOnPopWindowViewClick(OnPopWindowViewClick listener) {
        onPopWindowViewClick = listener;
    }

    public interface OnPopWindowViewClick {
        void onViewClick(View view);
    }
}
