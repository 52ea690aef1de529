// Stand-in for com.qcloud.qclib.widget.customview.EmptyLayout: shows its own children, or a loading, empty or error state in their place.
package com.qcloud.qclib.widget.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class EmptyLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final LinearLayout stateView;
    private final ImageView stateImage;
    private final TextView stateText;
    private final Button retryButton;
    private String emptyText = "暂无数据";
    private String errorText = "加载失败";
    private int emptyImage;
    private int errorImage;
    private final Map<View, Integer> savedVisibility = new HashMap<>();
    private boolean contentShown = true;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateImage = new ImageView(context);
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.GRAY);
        retryButton = new Button(context);
        retryButton.setText("重新加载");
        stateView.addView(stateImage);
        stateView.addView(stateText);
        stateView.addView(retryButton);
        loadingView.setVisibility(GONE);
        stateView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(stateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The views given in the layout are shown, the state views hidden. */
    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        stateImage.setVisibility(emptyImage != 0 ? VISIBLE : GONE);
        if (emptyImage != 0) stateImage.setImageResource(emptyImage);
        stateText.setText(emptyText);
        retryButton.setVisibility(GONE);
        show(stateView);
    }

    public void showError() {
        stateImage.setVisibility(errorImage != 0 ? VISIBLE : GONE);
        if (errorImage != 0) stateImage.setImageResource(errorImage);
        stateText.setText(errorText);
        retryButton.setVisibility(retryButton.hasOnClickListeners() ? VISIBLE : GONE);
        show(stateView);
    }

    /** state null brings the content back with the visibilities it had. */
    private void show(View state) {
        if (state == null && !contentShown) {
            for (Map.Entry<View, Integer> e : savedVisibility.entrySet()) e.getKey().setVisibility(e.getValue());
            contentShown = true;
        } else if (state != null && contentShown) {
            savedVisibility.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == loadingView || child == stateView) continue;
                savedVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
            contentShown = false;
        }
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        stateView.setVisibility(state == stateView ? VISIBLE : GONE);
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String text) {
        emptyText = text;
    }

    public void setErrorText(String text) {
        errorText = text;
    }

    public void setErrorText(int textRes) {
        errorText = getContext().getString(textRes);
    }

    public void setEmptyImage(int imageRes) {
        emptyImage = imageRes;
    }

    public void setErrorImage(int imageRes) {
        errorImage = imageRes;
    }

    public void setRetryText(String text) {
        retryButton.setText(text);
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(listener);
    }
}
