/*
 * Turns a list index into the key computed for the berth at that index.
 */
package com.zalvotec.app.ui

import com.zalvotec.app.data.ChartBerth

internal class VacantBerthKeyLambda(
    private val key: (ChartBerth) -> Any,
    private val items: List<ChartBerth>,
) : Function1<Int, Any> {
    override fun invoke(index: Int) = key(items[index])
}
