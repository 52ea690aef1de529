// Stand-in for the maker's zxing wrapper (com.qcloud.zxing): the result of decoding a code.
package com.qcloud.zxing.callback;

import android.graphics.Bitmap;

public interface AnalyzeCallback {
    void onAnalyzeSuccess(Bitmap bitmap, String result);

    void onAnalyzeFailed();
}
