/*
 * Binds one display index to a remove callback as a no-argument action.
 */
package com.prilavio.vpsxprint.scan

internal class PageReviewRemoveAction(
    private val onRemove: (Int) -> Unit,
    private val displayIndex: Int
) : () -> Unit {

    override fun invoke() {
        onRemove(displayIndex)
    }
}
