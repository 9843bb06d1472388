/*
 * Holds one stop marker's drawing inputs. When invoked with a content draw scope, it forwards all
 * of them together with that scope to drawStopMarker.
 */
package com.zalvotec.app.ui

import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.vector.VectorPainter

import com.zalvotec.app.data.Stop

internal class MapScreenDrawLambda(
    private val selected: Boolean,
    private val stop: Stop,
    private val offsetX: Long,
    private val offsetY: Long,
    private val enabled: Boolean,
    private val rotation: Float?,
    private val active: Boolean,
    private val width: Long,
    private val height: Long,
    private val painter: VectorPainter,
) : Function1<ContentDrawScope, Unit> {
    /**
     * Only the scope comes from the caller. Every other argument is the value captured at
     * construction, so a change needs a new instance.
     */
    override fun invoke(scope: ContentDrawScope) = drawStopMarker(
        selected = selected,
        stop = stop,
        offsetX = offsetX,
        offsetY = offsetY,
        enabled = enabled,
        rotation = rotation,
        active = active,
        width = width,
        height = height,
        painter = painter,
        drawScope = scope,
    )
}
