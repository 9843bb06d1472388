/*
 * Supplies a key function that maps every item to null.
 */
package com.zalvotec.app.ui

internal object MapSearchDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
