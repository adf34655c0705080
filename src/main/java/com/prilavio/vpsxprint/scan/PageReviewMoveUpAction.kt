/*
 * Binds one display index to a move-up callback as a no-argument action.
 */
package com.prilavio.vpsxprint.scan

internal class PageReviewMoveUpAction(
    private val onMoveUp: (Int) -> Unit,
    private val displayIndex: Int
) : () -> Unit {

    override fun invoke() {
        onMoveUp(displayIndex)
    }
}
