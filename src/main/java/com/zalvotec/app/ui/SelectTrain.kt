/*
 * Loads a train's detail into the selected state by trying getTrain first and falling back to
 * locateTrain.
 */
package com.zalvotec.app.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.zalvotec.app.data.ApiClient
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.friendlyError
import retrofit2.HttpException

internal suspend fun selectTrain(
    number: String,
    context: Context,
    selected: MutableState<TrainDetail?>,
) {
    try {
        // A 404 from getTrain triggers locateTrain with the same number, and any other HTTP error
        // goes to the outer handler.
        val detail = try {
            ApiClient.service.getTrain(number)
        } catch (e: HttpException) {
            if (e.code() == 404) ApiClient.service.locateTrain(number) else throw e
        }
        selected.value = detail
    } catch (e: Exception) {
        Toast.makeText(context, "Detail error: ${e.friendlyError()}", Toast.LENGTH_SHORT).show()
    }
}
