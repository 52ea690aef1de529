// Stand-in for com.qcloud.qclib.widget.customview.banner.ViewCreator: builds and fills one banner page.
package com.qcloud.qclib.widget.customview.banner;

import android.content.Context;
import android.view.View;

public interface ViewCreator<T> {
    View createView(Context context, int position);

    void updateUi(Context context, View view, int position, T data);
}
