/*
 * Moves one crop corner handle while the user drags, turning each pixel step into a fraction of
 * the content size and storing the new point in the shared handle list.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CropEditorDragHandler(
    private val index: Int,
    private val contentW: Float,
    private val contentH: Float,
    private val handles: MutableState<List<Offset>>
) : PointerInputEventHandler {

    // Handle positions are kept normalized to the 0..1 range of the content size.
    override suspend fun PointerInputScope.invoke() {
        // Example: with contentW 500, a 50 px drag adds 0.1, so x 0.95 becomes 1.05 and is clamped
        // to 1.0; a copied list is then assigned, so the state receives a new value instead of
        // having its old list edited.
        detectDragGestures(
            onDrag = { change, offset ->
                change.consume()
                val current = handles.value[index]
                val x = (current.x + offset.x / contentW).coerceIn(0f, 1f)
                val y = (current.y + offset.y / contentH).coerceIn(0f, 1f)
                val list = handles.value.toMutableList()
                list[index] = Offset(x, y)
                handles.value = list
            }
        )
    }
}
