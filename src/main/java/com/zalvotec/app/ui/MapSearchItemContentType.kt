/*
 * Adapts a per-item content-type function into one indexed by list position, so callers pass an
 * index rather than the item.
 */
package com.zalvotec.app.ui

internal class MapSearchItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // An index outside the bounds of items fails here.
        return contentType(items[index])
    }
}
