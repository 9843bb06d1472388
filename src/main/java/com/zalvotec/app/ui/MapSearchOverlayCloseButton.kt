/*
 * Wraps a close callback as a composable icon button that shows the Close icon and calls onClose
 * on each tap.
 */
package com.zalvotec.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class MapSearchOverlayCloseButton(
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onClose) {
            // The description gives screen readers a label for this icon-only button.
            Icon(Icons.Default.Close, contentDescription = "Close")
        }
    }
}
