package com.zalvotec.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.zalvotec.app.data.AppSettings
import com.zalvotec.app.data.ThemeMode

/** The theme and the clock format, bound to AppSettings. */
@Composable
fun SettingsScreen() {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Text("Theme", style = MaterialTheme.typography.titleMedium)
        ThemeMode.entries.forEach { m ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .selectable(selected = AppSettings.themeMode == m, role = Role.RadioButton) { AppSettings.themeMode = m }
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = AppSettings.themeMode == m, onClick = null)
                Text(m.name.lowercase().replaceFirstChar { it.uppercase() }, modifier = Modifier.padding(start = 12.dp))
            }
        }
        HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text("24-hour clock", style = MaterialTheme.typography.titleMedium)
                Text("Times show as ${fmtTime("13:05")}", style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = AppSettings.use24h, onCheckedChange = { AppSettings.use24h = it })
        }
    }
}
