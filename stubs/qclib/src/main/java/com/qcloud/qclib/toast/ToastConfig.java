// Stand-in for com.qcloud.qclib.toast.ToastConfig: how QToast looks (gravity, background, text size).
package com.qcloud.qclib.toast;

import android.view.Gravity;

public final class ToastConfig {
    private static final ToastConfig INSTANCE = new ToastConfig();
    private static int gravity = Gravity.BOTTOM;
    private static int toastBg;
    private static float textSize = 14f;

    private int pendingGravity = gravity;
    private int pendingBg = toastBg;
    private float pendingTextSize = textSize;

    private ToastConfig() {
    }

    public static ToastConfig getInstance() { return INSTANCE; }

    public ToastConfig setShowGravity(int gravity) { pendingGravity = gravity; return this; }

    public ToastConfig setToastBg(int drawableRes) { pendingBg = drawableRes; return this; }

    public ToastConfig setTextSize(float sp) { pendingTextSize = sp; return this; }

    /** Makes the values set so far the ones QToast uses. */
    public void apply() {
        gravity = pendingGravity;
        toastBg = pendingBg;
        textSize = pendingTextSize;
    }

    static int gravity() { return gravity; }

    static int toastBg() { return toastBg; }

    static float textSize() { return textSize; }
}
