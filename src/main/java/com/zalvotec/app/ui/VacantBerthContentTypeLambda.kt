/*
 * Adapts a per-berth content-type function to an index lookup into the given berth list.
 */
package com.zalvotec.app.ui

import com.zalvotec.app.data.ChartBerth

internal class VacantBerthContentTypeLambda(
    private val contentType: (ChartBerth) -> Any?,
    private val items: List<ChartBerth>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int) = contentType(items[index])
}
