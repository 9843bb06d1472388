/*
 * Binds one train hit to a no-argument click action that passes that hit's number to onResult.
 */
package com.zalvotec.app.ui

import com.zalvotec.app.data.TrainHit

internal class MapSearchResultClick(
    private val onResult: (String) -> Unit,
    private val t: TrainHit,
) : () -> Unit {
    override fun invoke() {
        onResult(t.number)
    }
}
