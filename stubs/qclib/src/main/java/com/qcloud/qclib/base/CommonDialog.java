// Stand-in for com.qcloud.qclib.base.CommonDialog: a Dialog showing the layout getViewId() names.
package com.qcloud.qclib.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class CommonDialog extends Dialog {
    public Context mContext;
    public OnDialogBtnClickListener onDialogBtnClickListener;

    public CommonDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getViewId());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 17 / 20, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initDialog();
    }

    protected abstract int getViewId();

    /** Sets up the inflated views; called from the constructor. */
    protected abstract void initDialog();

    public void setOnDialogBtnClickListener(OnDialogBtnClickListener listener) {
        onDialogBtnClickListener = listener;
    }

    public interface OnDialogBtnClickListener {
        void onBtnClick(View view);
    }
}
