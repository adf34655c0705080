/*
 * Adapter callbacks for drag reordering: a row moved, picked up, or released.
 */
package com.prilavio.vpsxprint.scan;

import androidx.recyclerview.widget.RecyclerView;

interface ItemTouchHelperContract {
    void onRowMoved(int fromPosition, int toPosition);

    void onRowSelected(RecyclerView.ViewHolder holder);

    void onRowClear(RecyclerView.ViewHolder holder);
}
