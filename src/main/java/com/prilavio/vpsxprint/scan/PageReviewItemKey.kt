/*
 * Adapts a key function that takes an index and its item into a lookup by index alone.
 */
package com.prilavio.vpsxprint.scan

internal class PageReviewItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
