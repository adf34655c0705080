package com.prilavio.vpsxprint.scan;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener through which item view holders ask to start a drag.
 */
public interface StartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
