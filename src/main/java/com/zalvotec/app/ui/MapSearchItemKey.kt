/*
 * Turns a per-item key function into one that takes a list position and looks the item up in
 * items.
 */
package com.zalvotec.app.ui

internal class MapSearchItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
