/*
 * Renders the coach at one list index. It looks up the coach's chart entry and takes the vacant
 * count from it, defaulting to 0. It reads the expanded flag from the shared open-coach state and
 * passes all of these to CoachBox.
 */
package com.zalvotec.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.zalvotec.app.data.ChartCoach
import com.zalvotec.app.data.Coach

internal class CoachItemContent(
    private val items: List<Coach>,
    private val vacancy: Map<String, ChartCoach>,
    private val openCoach: MutableState<String?>,
) {
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val coach = items[index]
        // Codes are upper-cased before lookup, so a coach code in lower case still finds its chart
        // entry.
        val chart = vacancy[coach.code.uppercase()]
        val vacant = chart?.vacant ?: 0
        val expanded = chart != null && openCoach.value == chart.coach
        // Only coaches with vacant berths can be expanded
        val onToggle = if (chart != null && chart.vacant > 0) remember(chart) {
            CoachToggleAction(
                coach = chart,
                openCoach = openCoach,
            )
        } else null
        CoachBox(
            coach = coach,
            vacant = vacant,
            expanded = expanded,
            onToggle = onToggle,
        )
    }
}
