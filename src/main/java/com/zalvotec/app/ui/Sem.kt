package com.zalvotec.app.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** Semantic colour + label + icon: foreground tint, chip background, human label, glyph. */
private class Sem(val fg: Color, val bg: Color, val label: String, val icon: ImageVector)
