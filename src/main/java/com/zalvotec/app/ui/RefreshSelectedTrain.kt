/*
 * Reloads the shown train by its number and replaces the selected state with the fresh detail,
 * holding refreshing true while the call runs. On failure it shows a short toast and keeps the
 * previous detail.
 */
package com.zalvotec.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zalvotec.app.data.ApiClient
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.friendlyError

internal suspend fun refreshSelectedTrain(
    cur: TrainDetail,
    context: Context,
    refreshing: MutableState<Boolean>,
    selected: MutableState<TrainDetail?>,
) {
    refreshing.value = true
    try {
        val fresh = ApiClient.service.locateTrain(cur.number, 1)
        selected.value = fresh
    } catch (e: Exception) {
        Toast.makeText(context, "Refresh failed: ${e.friendlyError()}", Toast.LENGTH_SHORT).show()
    }
    // This also runs after a caught failure, so the flag clears either way.
    refreshing.value = false
}
