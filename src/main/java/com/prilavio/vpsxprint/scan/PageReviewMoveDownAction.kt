/*
 * Binds one display index to a move-down callback as a no-argument action.
 */
package com.prilavio.vpsxprint.scan

internal class PageReviewMoveDownAction(
    private val onMoveDown: (Int) -> Unit,
    private val displayIndex: Int
) : () -> Unit {

    override fun invoke() {
        onMoveDown(displayIndex)
    }
}
