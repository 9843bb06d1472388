/*
 * Draws one row: it fetches the berth at the given index from the list and hands it to
 * VacantBerthRow.
 */
package com.zalvotec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.zalvotec.app.data.ChartBerth

internal class VacantBerthItemContent(
    private val items: List<ChartBerth>,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val berth = items[index]
        VacantBerthRow(berth = berth)
    }
}
