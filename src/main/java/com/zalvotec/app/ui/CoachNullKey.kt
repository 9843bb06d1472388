/*
 * Function that ignores its argument and always returns null.
 */
package com.zalvotec.app.ui

internal object CoachNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
