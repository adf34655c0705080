/*
 * Starts a drag by recording which displayed item is dragged and zeroing the offset.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

internal class PageReviewDragStartAction(
    private val displayIndex: Int,
    private val draggedIndex: MutableIntState,
    private val dragOffsetY: MutableFloatState
) : () -> Unit {

    override fun invoke() {
        draggedIndex.intValue = displayIndex
        // Zeroing the offset keeps leftover movement from an earlier drag out of the new item's
        // step count.
        dragOffsetY.floatValue = 0f
    }
}
