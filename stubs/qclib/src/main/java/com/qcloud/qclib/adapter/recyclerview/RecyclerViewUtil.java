// Stand-in for com.qcloud.qclib.adapter.recyclerview.RecyclerViewUtil: equal gaps between grid cells.
package com.qcloud.qclib.adapter.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewUtil {
    private RecyclerViewUtil() {
    }

    public static void addGirdItemDecoration(RecyclerView recyclerView, int spanCount, int spacingRes) {
        addGirdItemDecoration(recyclerView, spanCount, spacingRes, false);
    }

    /** Gaps of the dimension spacingRes between cells of a spanCount-column grid; includeEdge adds them round the outside too. */
    public static void addGirdItemDecoration(RecyclerView recyclerView, final int spanCount, int spacingRes, final boolean includeEdge) {
        if (recyclerView == null) return;
        final int spacing = recyclerView.getResources().getDimensionPixelSize(spacingRes);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position < 0) return;
                int column = position % spanCount;
                if (includeEdge) {
                    outRect.left = spacing - column * spacing / spanCount;
                    outRect.right = (column + 1) * spacing / spanCount;
                    if (position < spanCount) outRect.top = spacing;
                    outRect.bottom = spacing;
                } else {
                    outRect.left = column * spacing / spanCount;
                    outRect.right = spacing - (column + 1) * spacing / spanCount;
                    if (position >= spanCount) outRect.top = spacing;
                }
            }
        });
    }
}
