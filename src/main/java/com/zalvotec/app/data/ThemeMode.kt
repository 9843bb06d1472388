/*
 * Enumerates three fixed theme modes: SYSTEM, LIGHT and DARK.
 */
package com.zalvotec.app.data

enum class ThemeMode { SYSTEM, LIGHT, DARK }
