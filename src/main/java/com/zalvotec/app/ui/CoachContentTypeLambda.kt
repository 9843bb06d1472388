/*
 * Adapts a per-coach content-type function to an index lookup into the given list.
 */
package com.zalvotec.app.ui

import com.zalvotec.app.data.Coach

internal class CoachContentTypeLambda(
    private val contentType: (Coach) -> Any?,
    private val items: List<Coach>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
