// Stand-in for com.qcloud.qclib.toast.QToast: a short toast styled by ToastConfig.
package com.qcloud.qclib.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public final class QToast {
    private QToast() {
    }

    public static void show(Context context, int stringRes) {
        if (context != null) show(context, context.getString(stringRes));
    }

    @SuppressWarnings("deprecation")
    public static void show(Context context, String message) {
        if (context == null || message == null || message.trim().isEmpty()) return;
        Context app = context.getApplicationContext();
        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastConfig.textSize());
        int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        if (ToastConfig.toastBg() != 0) text.setBackgroundResource(ToastConfig.toastBg());
        else text.setBackgroundColor(0xCC000000);
        Toast toast = new Toast(app);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(ToastConfig.gravity(), 0, 0);
        toast.show();
    }
}
