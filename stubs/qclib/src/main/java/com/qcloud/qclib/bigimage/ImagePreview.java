// Stand-in for com.qcloud.qclib.bigimage.ImagePreview: collects the images and options, then opens ImagePreviewActivity.
package com.qcloud.qclib.bigimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImagePreview {
    private static final ImagePreview INSTANCE = new ImagePreview();
    private Context context;
    private ArrayList<String> images = new ArrayList<>();
    private int index;
    private boolean showCloseButton;
    private boolean enableDragClose;
    private boolean showIndicator;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageList(List<String> list) {
        images = new ArrayList<>(list);
        return this;
    }

    public ImagePreview setImage(String image) {
        images = new ArrayList<>(Collections.singletonList(image));
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    /** A vertical drag of the image closes the preview. */
    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    /** This preview offers no download, whatever is asked. */
    public ImagePreview setShowDownButton(boolean show) {
        return this;
    }

    /** "2/5" over the images. */
    public ImagePreview setShowIndicator(boolean show) {
        showIndicator = show;
        return this;
    }

    public void start() {
        if (context == null || images.isEmpty()) return;
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.IMAGES, images)
                .putExtra(ImagePreviewActivity.INDEX, Math.max(0, Math.min(index, images.size() - 1)))
                .putExtra(ImagePreviewActivity.CLOSE_BUTTON, showCloseButton)
                .putExtra(ImagePreviewActivity.DRAG_CLOSE, enableDragClose)
                .putExtra(ImagePreviewActivity.INDICATOR, showIndicator);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context = null; // no Activity kept alive by the singleton
    }
}
