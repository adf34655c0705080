/*
 * Renders one row of a reorderable page-review list, written as the content function of an indexed
 * lazy list item and driving the Compose runtime directly. invoke maps the row's display position
 * through items to a page index, looks up that page's Uri, gives the row a raised, offset look
 * while it is being dragged, emits a Box layout node and calls PageReviewItem inside it with
 * remembered callbacks. The two shared states tie rows together: drag start stores this row's
 * position and zeroes the offset, drag move adds to the offset and reorders pages through
 * onMovePage, and drag end resets the position to -1. Every start group or marker opened here must
 * be closed in reverse order before invoke returns. The suppression lets the file call members the
 * Compose libraries mark internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.prilavio.vpsxprint.scan

import android.net.Uri
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.zIndex
import kotlin.math.roundToInt

/**
 * items maps a display position to an index into pageUris, while pageOrder's size sets the last
 * row and the upper bound for drag targets.
 */
class PageReviewItemContent(
    private val items: List<Int>,
    private val pageUris: List<Uri>,
    private val draggedIndexState: MutableIntState,
    private val dragOffsetYState: MutableFloatState,
    private val pageOrder: List<Int>,
    private val onMoveUp: (Int) -> Unit,
    private val onMoveDown: (Int) -> Unit,
    private val onRemove: (Int) -> Unit,
    private val itemHeightPx: Float,
    private val onMovePage: (from: Int, to: Int) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        // Change flags: bits 1-3 describe the item scope, bits 4-6 the index
        var dirty = if (changed and 0x6 == 0) {
            changed or (if (composer.changed(itemScope)) 4 else 2)
        } else {
            changed
        }
        // The same check for index, where 32 means changed and 16 means the same.
        if (changed and 0x30 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body may be skipped only when the masked flags equal 0x92, which includes both
        // arguments being reported the same; otherwise it runs.
        if (composer.shouldExecute(dirty and 0x93 != 0x92, dirty and 0x1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2039820996,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }
            // items[index] throws for a position outside items, but a missing Uri only becomes
            // null through getOrNull.
            val originalIndex = items[index]
            composer.startReplaceGroup(-2049055956)
            sourceInformation(
                composer,
                "CN(displayIndex,originalIndex)*1531@71836L2045:ScanHostActivity.kt#8k0t0r"
            )
            val uri = pageUris.getOrNull(originalIndex)
            // Only the row whose position equals the shared dragged index is styled; -1, set when
            // a drag ends, matches no row.
            val isDragging = draggedIndexState.intValue == index
            val dragModifier = if (isDragging) {
                // Each branch gets its own replace group so the remembered slots of the dragged
                // look never line up with the plain branch's slots.
                composer.startReplaceGroup(-2048849683)
                sourceInformation(composer, "1537@72115L37,1538@72208L16")
                val raisedModifier = Modifier.zIndex(1f)
                sourceInformationMarkerStart(composer, -1867202792, "CC(remember):ScanHostActivity.kt#9igjgp")
                // This block is remembered with no keys because it reads dragOffsetYState when the
                // row is placed, so an offset of 37.6 px gives y = 38 without rebuilding the
                // block.
                var offsetBlock = composer.rememberedValue()
                if (offsetBlock == Composer.Companion.Empty) {
                    offsetBlock = fun Density.(): IntOffset = IntOffset(
                        x = 0,
                        y = dragOffsetYState.floatValue.roundToInt()
                    )
                    composer.updateRememberedValue(offsetBlock)
                }
                val offset = offsetBlock as Density.() -> IntOffset
                sourceInformationMarkerEnd(composer)
                val offsetModifier = raisedModifier.offset(offset)
                sourceInformationMarkerStart(composer, -1867199837, "CC(remember):ScanHostActivity.kt#9igjgp")
                var layerBlock = composer.rememberedValue()
                if (layerBlock == Composer.Companion.Empty) {
                    // A dragged row is drawn at 85% opacity, 2% larger and with a shadow, and
                    // zIndex 1 draws it above its neighbours.
                    layerBlock = fun GraphicsLayerScope.() {
                        alpha = 0.85f
                        scaleX = 1.02f
                        scaleY = 1.02f
                        shadowElevation = 16f
                    }
                    composer.updateRememberedValue(layerBlock)
                }
                val layer = layerBlock as GraphicsLayerScope.() -> Unit
                sourceInformationMarkerEnd(composer)
                val layeredModifier = offsetModifier.graphicsLayer(layer)
                composer.endReplaceGroup()
                layeredModifier
            } else {
                composer.startReplaceGroup(-2048562561)
                composer.endReplaceGroup()
                Modifier
            }
            val appliedModifier = Modifier.then(dragModifier)
            sourceInformationMarkerStart(
                composer,
                1042775818,
                "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo"
            )
            // The Box uses top-start alignment and does not pass its minimum constraints down to
            // its content.
            val measurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(
                alignment = Alignment.TopStart,
                propagateMinConstraints = false
            )
            sourceInformationMarkerStart(
                composer,
                -1159599143,
                "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh"
            )
            // These values are written into the node below so it can resolve composition locals
            // and keep its identity across recompositions.
            val currentComposite = composer.compositeKeyHashCode.hashCode()
            val group: CompositionLocalMap = composer.currentCompositionLocalMap
            val newInstance = composer.materialize(appliedModifier)
            val constructor = ComposeUiNode.Constructor
            sourceInformationMarkerStart(
                composer,
                -553112988,
                "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp"
            )
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            composer.startReusableNode()
            // A new node is created on first composition; later passes reuse the node already in
            // that slot.
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            // Updater.set writes each value only on insert or when it differs from the last one
            // written.
            val applierUpdateNode = Updater<ComposeUiNode>(composer)
            applierUpdateNode.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            applierUpdateNode.set(group, ComposeUiNode.SetResolvedCompositionLocals)
            applierUpdateNode.set(currentComposite, ComposeUiNode.SetCompositeKeyHash)
            applierUpdateNode.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            applierUpdateNode.set(newInstance, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
            val boxScope: BoxScope = BoxScopeInstance
            sourceInformationMarkerStart(
                composer,
                1573748782,
                "C1549@72726L26,1550@72795L28,1551@72866L26,1552@72936L49,1553@73024L728,1564@73794L39,1544@72423L1436:ScanHostActivity.kt#8k0t0r"
            )
            // Page numbers shown are one-based, so position 0 displays as 1; isLast is measured
            // against pageOrder rather than items.
            val displayIndex = index + 1
            val isFirst = index == 0
            val isLast = index == pageOrder.size - 1
            // Index flag bits; above 32 means the index has to be compared again
            val indexFlags = (dirty and 0x70) xor 0x30
            sourceInformationMarkerStart(composer, -641962285, "CC(remember):ScanHostActivity.kt#9igjgp")
            // Tracing indexFlags: with no index bits it is 48, so the composer compares index
            // again; a known-same flag (16) gives 32 with no compare; a known-changed flag (32)
            // gives 16, and the check dirty and 0x30 == 32 reports a change.
            val moveUpChanged = composer.changed(onMoveUp) or
                (indexFlags > 32 && composer.changed(index) || dirty and 0x30 == 32)
            var moveUpBlock = composer.rememberedValue()
            if (moveUpChanged || moveUpBlock == Composer.Companion.Empty) {
                moveUpBlock = { onMoveUp(index) }
                composer.updateRememberedValue(moveUpBlock)
            }
            val moveUp = moveUpBlock as () -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -641960075, "CC(remember):ScanHostActivity.kt#9igjgp")
            val moveDownChanged = composer.changed(onMoveDown) or
                (indexFlags > 32 && composer.changed(index) || dirty and 0x30 == 32)
            var moveDownBlock = composer.rememberedValue()
            if (moveDownChanged || moveDownBlock == Composer.Companion.Empty) {
                moveDownBlock = { onMoveDown(index) }
                composer.updateRememberedValue(moveDownBlock)
            }
            val moveDown = moveDownBlock as () -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -641957805, "CC(remember):ScanHostActivity.kt#9igjgp")
            val removeChanged = composer.changed(onRemove) or
                (indexFlags > 32 && composer.changed(index) || dirty and 0x30 == 32)
            var removeBlock = composer.rememberedValue()
            if (removeChanged || removeBlock == Composer.Companion.Empty) {
                removeBlock = { onRemove(index) }
                composer.updateRememberedValue(removeBlock)
            }
            val remove = removeBlock as () -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -641955542, "CC(remember):ScanHostActivity.kt#9igjgp")
            // Drag start depends only on index, since it writes just the two shared states.
            val dragStartChanged = indexFlags > 32 && composer.changed(index) || dirty and 0x30 == 32
            var dragStartBlock = composer.rememberedValue()
            if (dragStartChanged || dragStartBlock == Composer.Companion.Empty) {
                dragStartBlock = {
                    draggedIndexState.intValue = index
                    dragOffsetYState.floatValue = 0f
                }
                composer.updateRememberedValue(dragStartBlock)
            }
            val dragStart = dragStartBlock as () -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -641952047, "CC(remember):ScanHostActivity.kt#9igjgp")
            val indexChanged = indexFlags > 32 && composer.changed(index) || dirty and 0x30 == 32
            // The drag-move block captures itemHeightPx, pageOrder and onMovePage as well as
            // index, so a change to any of them rebuilds it; pageOrder is compared by identity.
            val dragMoveChanged = composer.changed(itemHeightPx) or indexChanged or
                composer.changedInstance(pageOrder) or composer.changed(onMovePage)
            var dragMoveBlock = composer.rememberedValue()
            if (dragMoveChanged || dragMoveBlock == Composer.Companion.Empty) {
                // The accumulated offset is turned into whole rows and clamped to the list: with a
                // height of 100 px, index 2 and an offset of 160, 1.6 rounds to 2, so the target
                // is 4, or 3 if pageOrder has four entries.
                dragMoveBlock = { dragAmount: Float ->
                    dragOffsetYState.floatValue += dragAmount
                    val targetIndex = (index + (dragOffsetYState.floatValue / itemHeightPx).roundToInt())
                        .coerceIn(0, pageOrder.size - 1)
                    if (targetIndex != index) {
                        onMovePage(index, targetIndex)
                        draggedIndexState.intValue = targetIndex
                        // Removing the rows already moved keeps the row under the finger: moving
                        // from 2 to 4 with 160 px leaves an offset of 160 - 200 = -40.
                        dragOffsetYState.floatValue -= (targetIndex - index) * itemHeightPx
                    }
                }
                composer.updateRememberedValue(dragMoveBlock)
            }
            val dragMove = dragMoveBlock as (Float) -> Unit
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, -641928096, "CC(remember):ScanHostActivity.kt#9igjgp")
            var dragEndBlock = composer.rememberedValue()
            // Drag end is remembered once with no keys, because it only resets the shared states
            // to no row dragged and no offset.
            if (dragEndBlock == Composer.Companion.Empty) {
                dragEndBlock = {
                    draggedIndexState.intValue = -1
                    dragOffsetYState.floatValue = 0f
                }
                composer.updateRememberedValue(dragEndBlock)
            }
            val dragEnd = dragEndBlock as () -> Unit
            sourceInformationMarkerEnd(composer)
            PageReviewItem(
                pageNumber = displayIndex,
                uri = uri,
                isFirst = isFirst,
                isLast = isLast,
                onMoveUp = moveUp,
                onMoveDown = moveDown,
                onRemove = remove,
                onDragStart = dragStart,
                onDragMove = dragMove,
                onDragEnd = dragEnd,
                composer = composer,
                changed = 805306368,
                mask = 0
            )
            // Markers close in reverse order of opening, and endNode finishes the Box node before
            // its Layout and Box markers close.
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // This closes the replace group started at the top of the executed branch.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipped, the content emitted on the last pass stays in place unchanged.
            composer.skipToGroupEnd()
        }
    }
}
