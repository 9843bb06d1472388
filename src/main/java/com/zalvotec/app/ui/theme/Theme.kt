/*
 * Builds light and dark Material 3 colour schemes from the brand constants and wraps content in
 * the chosen one. ZalvoTecTheme picks the scheme from darkTheme, which defaults to the system
 * setting. It also recolours the host window's status bar to match and publishes the flag through
 * LocalDarkTheme. headerColor reads that flag, so it must be called inside ZalvoTecTheme; outside
 * it, the default false yields BrandPrimary.
 */
package com.zalvotec.app.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Roles not named here keep the defaults of lightColorScheme.
 */
private val LightColors = lightColorScheme(
    primary = BrandPrimary,
    onPrimary = Color.White,
    primaryContainer = BrandPrimaryContainer,
    onPrimaryContainer = OnBrandPrimaryContainer,
    secondary = Amber,
    onSecondary = Color.White,
    secondaryContainer = AmberContainer,
    onSecondaryContainer = OnAmberContainer,
    background = AppBackground,
    onBackground = Ink,
    surface = CardSurface,
    onSurface = Ink,
    surfaceVariant = SlateContainer,
    onSurfaceVariant = SubtleInk,
    outlineVariant = Color(0xFFD7DBE2),
)

/**
 * Amber stays the secondary colour in both schemes; only its on and container roles change for
 * dark surfaces.
 */
private val DarkColors = darkColorScheme(
    primary = DarkPrimary,
    onPrimary = Color(0xFF35106E),
    primaryContainer = DarkPrimaryContainer,
    onPrimaryContainer = BrandPrimaryContainer,
    secondary = Amber,
    onSecondary = Color(0xFF3A1E00),
    secondaryContainer = Color(0xFF5A3300),
    onSecondaryContainer = AmberContainer,
    background = DarkBackground,
    onBackground = Color(0xFFE3E6EB),
    surface = DarkSurface,
    onSurface = Color(0xFFE3E6EB),
    surfaceVariant = Color(0xFF2A2E35),
    onSurfaceVariant = Color(0xFFB9C0C9),
    outlineVariant = Color(0xFF3A3F47),
)

/** True when the active (resolved light/dark) theme is dark; lets screens pick
 *  the matching header colour. */
val LocalDarkTheme = staticCompositionLocalOf { false }

/** Content colour on the header band, white in any theme. */
val OnHeader = Color.White

/** Header band colour for the current theme. */
@Composable
fun headerColor(): Color = if (LocalDarkTheme.current) DarkPrimaryContainer else BrandPrimary

@Composable
fun ZalvoTecTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    val colors = if (darkTheme) DarkColors else LightColors
    val view = LocalView.current
    // Skipped in edit mode, such as previews, where the view's context may not be an Activity and
    // the cast below would throw.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the status bar follows darkTheme
        // when it changes.
        SideEffect {
            val window = (view.context as Activity).window
            // Solid status-bar band matching the header, with white status
            // icons — in both themes the band is a dark colour.
            window.statusBarColor = (if (darkTheme) DarkPrimaryContainer else BrandPrimary).toArgb()
            WindowCompat.getInsetsController(window, view)
                .isAppearanceLightStatusBars = false
        }
    }
    // Provides the same flag used for the status bar, so headerColor and the status band pick the
    // same colour.
    CompositionLocalProvider(LocalDarkTheme provides darkTheme) {
        MaterialTheme(colorScheme = colors, content = content)
    }
}
