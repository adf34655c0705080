/*
 * Reorders pages while an item is dragged: vertical deltas add up in shared state, and each time
 * they reach a whole item height the page moves and the sum restarts.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

internal class PageReviewDragHandler(
    private val displayIndex: Int,
    private val itemHeightPx: Float,
    private val pageOrder: List<Int>,
    private val onMovePage: (Int, Int) -> Unit,
    private val dragOffsetY: MutableFloatState,
    private val draggedIndex: MutableIntState
) : (Float) -> Unit {

    // Moves the page once the accumulated drag crosses a whole item height.
    override fun invoke(delta: Float) {
        dragOffsetY.floatValue = dragOffsetY.floatValue + delta
        // Example: itemHeightPx 100, draggedIndex 2, sum 250 gives 2 + 2 = 4, while -150 truncates
        // to -1 and gives 1; an empty pageOrder makes coerceIn throw.
        val target = (draggedIndex.intValue + (dragOffsetY.floatValue / itemHeightPx).toInt())
            .coerceIn(0, pageOrder.size - 1)
        // No move when already at target.
        if (target != draggedIndex.intValue) {
            onMovePage(draggedIndex.intValue, target)
            draggedIndex.intValue = target
            // Any remainder beyond the whole steps is dropped here.
            dragOffsetY.floatValue = 0f
        }
    }
}
