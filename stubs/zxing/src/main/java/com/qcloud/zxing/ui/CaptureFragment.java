// Stand-in for the maker's zxing wrapper (com.qcloud.zxing): the scanner screen. A camera is a
// device not available here, so the fragment is a plain view that decodes the frames handed to it
// (analyzeFrame) and reports each through the AnalyzeCallback.
package com.qcloud.zxing.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.qcloud.zxing.callback.AnalyzeCallback;
import com.qcloud.zxing.utils.CodeUtil;

public class CaptureFragment extends Fragment {
    private AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void analyzeFrame(Bitmap frame) {
        if (analyzeCallback != null) {
            CodeUtil.analyzeBitmap(frame, analyzeCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }
}
