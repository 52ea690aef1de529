// Stand-in for com.qcloud.qclib.base.BaseLinearLayout: a LinearLayout holding the layout getViewId() names.
package com.qcloud.qclib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseLinearLayout extends LinearLayout {
    public Context mContext;
    /** The inflated child. */
    public View mView;
    public OnViewClickListener onViewClickListener;
    private boolean initialised;

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mView = LayoutInflater.from(context).inflate(getViewId(), this, false);
        addView(mView);
    }

    protected abstract int getViewId();

    /** Runs once the subclass is constructed (its field initialisers would undo work done from this constructor). */
    protected abstract void initViewAndData();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initOnce();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initOnce(); // views built in code get no onFinishInflate
    }

    private void initOnce() {
        if (!initialised) {
            initialised = true;
            initViewAndData();
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        onViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(View view);
    }
}
