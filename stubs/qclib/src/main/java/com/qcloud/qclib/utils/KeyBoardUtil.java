// Stand-in for com.qcloud.qclib.utils.KeyBoardUtil: soft keyboard state and hiding.
package com.qcloud.qclib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtil {
    private KeyBoardUtil() {
    }

    /** The keyboard is taken as shown when it hides more than a quarter of the window. */
    public static boolean isKeyBoardShow(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        return root.getHeight() - visible.bottom > root.getHeight() / 4;
    }

    public static void hideKeybord(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
