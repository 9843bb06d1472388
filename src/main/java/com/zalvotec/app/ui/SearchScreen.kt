package com.zalvotec.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zalvotec.app.data.ApiClient
import com.zalvotec.app.data.StationHit
import com.zalvotec.app.data.friendlyError
import kotlinx.coroutines.delay

/** "Find Trains": looks stations up by name or code as the user types. */
@Composable
fun SearchScreen(onOpenStation: (StationHit) -> Unit) {
    var query by remember { mutableStateOf("") }
    // Null while nothing has been asked or the answer is pending.
    var results by remember { mutableStateOf<List<StationHit>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    LaunchedEffect(query) {
        results = null
        error = null
        if (query.isBlank()) return@LaunchedEffect
        // A new keystroke cancels this effect, so only a pause in typing asks the server.
        delay(300)
        try {
            results = ApiClient.service.searchStations(query.trim()).results
        } catch (e: Exception) {
            error = e.friendlyError()
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text("Station name or code") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        error?.let { Text("Search failed: $it", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 12.dp)) }
        if (results?.isEmpty() == true) {
            Text("No station matches \"${query.trim()}\"", modifier = Modifier.padding(top = 12.dp))
        }
        LazyColumn {
            items(results.orEmpty()) { hit ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenStation(hit) }
                        .padding(vertical = 14.dp)
                ) {
                    Text(hit.name, modifier = Modifier.weight(1f))
                    Text(hit.code, fontWeight = FontWeight.Bold)
                }
                HorizontalDivider()
            }
        }
    }
}
