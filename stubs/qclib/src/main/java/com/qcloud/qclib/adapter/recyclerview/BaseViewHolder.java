// Stand-in for com.qcloud.qclib.adapter.recyclerview.BaseViewHolder: cached view lookup and chainable setters.
package com.qcloud.qclib.adapter.recyclerview;

import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        this.<TextView>get(viewId).setText(text);
        return this;
    }

    /** Size in sp. */
    public BaseViewHolder setTextSize(int viewId, float size) {
        this.<TextView>get(viewId).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        this.<TextView>get(viewId).setTextColor(color);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        get(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setImageLevel(int viewId, int level) {
        this.<ImageView>get(viewId).setImageLevel(level);
        return this;
    }
}
