/*
 * Supplies the dragged item's position offset from the shared drag state, read again on every call
 * so the shift tracks the current drag.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset

internal class PageReviewDragOffsetModifier(
    private val dragOffsetY: MutableFloatState
) : (Density) -> IntOffset {

    // Shifts the dragged item vertically only.
    override fun invoke(density: Density): IntOffset {
        // toInt truncates toward zero, so 12.7 becomes 12 and -12.7 becomes -12; density is not
        // used.
        return IntOffset(0, dragOffsetY.floatValue.toInt())
    }
}
