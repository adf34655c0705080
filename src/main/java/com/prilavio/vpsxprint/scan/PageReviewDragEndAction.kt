/*
 * Clears the shared drag state when a drag ends, setting the index to -1, outside any valid
 * position, and zeroing the offset.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

internal class PageReviewDragEndAction(
    private val draggedIndex: MutableIntState,
    private val dragOffsetY: MutableFloatState
) : () -> Unit {

    override fun invoke() {
        draggedIndex.intValue = -1
        dragOffsetY.floatValue = 0f
    }
}
