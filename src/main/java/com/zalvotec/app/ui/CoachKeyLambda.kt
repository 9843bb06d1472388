/*
 * Turns a list index into the key of the coach there.
 */
package com.zalvotec.app.ui

import com.zalvotec.app.data.Coach

internal class CoachKeyLambda(
    private val key: (Coach) -> Any,
    private val items: List<Coach>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
