/*
 * Turns a long-press-then-drag gesture into start, vertical-delta and end callbacks, sending both
 * normal end and cancellation to the same end callback so drag state is reset either way.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PageReviewItemDragHandler(
    private val onDragStart: () -> Unit,
    private val onDragEnd: () -> Unit,
    private val onDrag: (Float) -> Unit
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Each change is marked consumed so other detectors that check consumption skip it, and
        // only the y component is passed on.
        detectDragGesturesAfterLongPress(
            onDragStart = { _: Offset -> onDragStart() },
            onDragEnd = { onDragEnd() },
            onDragCancel = { onDragEnd() },
            onDrag = { change, offset ->
                change.consume()
                onDrag(offset.y)
            }
        )
    }
}
