/*
 * Toggles the open coach in shared state: the open one closes, any other replaces it.
 */
package com.zalvotec.app.ui

import androidx.compose.runtime.MutableState

import com.zalvotec.app.data.ChartCoach

internal class CoachToggleAction(
    private val coach: ChartCoach,
    private val openCoach: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        openCoach.value = if (openCoach.value == coach.coach) null else coach.coach
    }
}
