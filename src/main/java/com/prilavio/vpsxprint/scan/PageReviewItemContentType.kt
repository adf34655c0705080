/*
 * Returns null for every index; the element lookup throws only for an out-of-range index.
 */
package com.prilavio.vpsxprint.scan

internal class PageReviewItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
