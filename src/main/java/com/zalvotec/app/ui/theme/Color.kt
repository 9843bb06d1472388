/*
 * Defines the app's fixed colour constants as opaque ARGB values: brand, status, route and surface
 * colours, dark-theme variants, and one colour per train type. The light and dark schemes in the
 * theme are built from a subset of them.
 */
package com.zalvotec.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is laid out as 0xAARRGGBB, so the leading FF makes every colour here fully opaque.
 */
val BrandPrimary = Color(0xFF6D28D9)
val BrandPrimaryDark = Color(0xFF581C9E)
val BrandPrimaryContainer = Color(0xFFEBE2FF)
val OnBrandPrimaryContainer = Color(0xFF290A5E)
val Amber = Color(0xFFF59E0B)
val AmberContainer = Color(0xFFFDEBC8)
val OnAmberContainer = Color(0xFF4A2E00)
val OnTimeGreen = Color(0xFF15803D)
val OnTimeContainer = Color(0xFFD7F3DF)
val OnOnTimeContainer = Color(0xFF06451C)

/**
 * Status groups come as a trio: a base colour, a container colour, and an On- colour paired with
 * that container.
 */
val LateRed = Color(0xFFDC2626)
val LateContainer = Color(0xFFFBE0E0)
val OnLateContainer = Color(0xFF7A1414)

val WarnAmber = Color(0xFFEA580C)
val WarnContainer = Color(0xFFFFE4D2)
val OnWarnContainer = Color(0xFF6B2E00)

val SlateGrey = Color(0xFF5E5A68)
val SlateContainer = Color(0xFFECE9F2)

/**
 * Holds the same value as OnTimeGreen, but as a separate constant, so changing one does not change
 * the other.
 */
val RouteCovered = Color(0xFF15803D)
val RouteRemaining = Color(0xFF9AA0A6)

val AppBackground = Color(0xFFF6F4FC)
val CardSurface = Color(0xFFFFFFFF)
val Ink = Color(0xFF1C1725)
/**
 * Same value as SlateGrey, kept as its own constant.
 */
val SubtleInk = Color(0xFF5E5A68)

val DarkBackground = Color(0xFF141019)
val DarkSurface = Color(0xFF1E1826)
val DarkPrimary = Color(0xFFCBB4FF)
val DarkPrimaryContainer = Color(0xFF4B2A9E)

// Colours per train type: named services each get a distinct colour,
// generic classes share family colours.
val TypeVandeBharat = Color(0xFFFF7A00)
val TypeVandeBharat2 = Color(0xFFFFFFFF)

val TypeRajdhani = Color(0xFFE53935)
val TypeShatabdi = Color(0xFF1E88E5)
val TypeDuronto = Color(0xFF3CB371)
val TypeTejas = Color(0xFFB71C1C)
val TypeHumsafar = Color(0xFF00ACC1)
val TypeGaribRath = Color(0xFF556B2F)

val TypeSampark = Color(0xFF00897B)
val TypeSuperfast = Color(0xFFFB8C00)
val TypeExpress = Color(0xFF78909C)
val TypePassenger = Color(0xFFA1887F)
val TypeMemu = Color(0xFF90A4AE)
val TypeLocal = Color(0xFFB0BEC5)
