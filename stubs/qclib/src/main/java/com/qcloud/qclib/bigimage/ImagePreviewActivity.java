// Part of the stand-in for com.qcloud.qclib.bigimage.ImagePreview: full-screen pages of the given images.
package com.qcloud.qclib.bigimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qcloud.qclib.image.GlideUtil;

import java.util.ArrayList;
import java.util.Locale;

public class ImagePreviewActivity extends Activity {
    static final String IMAGES = "images";
    static final String INDEX = "index";
    static final String CLOSE_BUTTON = "close_button";
    static final String DRAG_CLOSE = "drag_close";
    static final String INDICATOR = "indicator";
    private float downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra(IMAGES);
        if (images == null || images.isEmpty()) {
            finish();
            return;
        }
        final boolean dragClose = getIntent().getBooleanExtra(DRAG_CLOSE, false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        if (getIntent().getBooleanExtra(INDICATOR, false)) {
            root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        if (getIntent().getBooleanExtra(CLOSE_BUTTON, false)) {
            TextView close = new TextView(this);
            close.setText("✕");
            close.setTextColor(Color.WHITE);
            close.setPadding(pad, pad, pad, pad);
            close.setOnClickListener(v -> finish());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideUtil.INSTANCE.loadImage(ImagePreviewActivity.this, image, images.get(position), 0);
                if (dragClose) dragToClose(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(String.format(Locale.US, "%d/%d", position + 1, images.size()));
            }
        });
        int index = getIntent().getIntExtra(INDEX, 0);
        pager.setCurrentItem(index);
        indicator.setText(String.format(Locale.US, "%d/%d", index + 1, images.size()));
        setContentView(root);
    }

    /** The image follows a vertical drag; let go beyond a quarter of its height and the preview closes. */
    @SuppressLint("ClickableViewAccessibility")
    private void dragToClose(ImageView image) {
        image.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationY(event.getRawY() - downY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Math.abs(event.getRawY() - downY) > v.getHeight() / 4f) {
                        finish();
                    } else {
                        v.setTranslationY(0);
                    }
                    return true;
                default:
                    return false;
            }
        });
    }
}
