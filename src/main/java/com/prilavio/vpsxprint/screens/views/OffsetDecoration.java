package com.prilavio.vpsxprint.screens.views;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's rows: itemOffset below each row, lastItemOffset below the last one.
 */
public class OffsetDecoration extends RecyclerView.ItemDecoration {
    private final int itemOffset;
    private final int lastItemOffset;

    public OffsetDecoration(int itemOffset, int lastItemOffset) {
        this.itemOffset = itemOffset;
        this.lastItemOffset = lastItemOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean last = position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
        outRect.bottom = last ? lastItemOffset : itemOffset;
    }
}
