package com.zalvotec.app.ui

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.zalvotec.app.R
import com.zalvotec.app.data.ApiClient
import com.zalvotec.app.data.ChartBerth
import com.zalvotec.app.data.ChartCoach
import com.zalvotec.app.data.Coach
import com.zalvotec.app.data.IrctcChart
import com.zalvotec.app.data.LatLng
import com.zalvotec.app.data.StationHit
import com.zalvotec.app.data.Stop
import com.zalvotec.app.data.Train
import com.zalvotec.app.data.TrainDetail
import com.zalvotec.app.data.TrainHit
import com.zalvotec.app.data.friendlyError
import com.zalvotec.app.ui.theme.BrandPrimary
import com.zalvotec.app.ui.theme.OnTimeGreen
import com.zalvotec.app.ui.theme.RouteCovered
import com.zalvotec.app.ui.theme.RouteRemaining
import com.zalvotec.app.ui.theme.SlateGrey
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay
import org.osmdroid.views.overlay.Polyline

/**
 * The live map: the running trains of the visible area as markers, a train search, and the
 * selected train's route and detail panel.
 */
@Composable
fun LiveMapScreen(
    onSearchOpenChange: (Boolean) -> Unit,
    pendingStation: StationHit?,
    onOpenStationConsumed: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val selected = remember { mutableStateOf<TrainDetail?>(null) }
    val infoOpen = remember { mutableStateOf(false) }
    val refreshing = remember { mutableStateOf(false) }
    val locating = remember { mutableStateOf(false) }
    val searchOpen = remember { mutableStateOf(false) }
    val searchQuery = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<List<TrainHit>>(emptyList()) }
    var trains by remember { mutableStateOf<List<Train>>(emptyList()) }
    // Bumped on every scroll and zoom. The load below restarts on each bump, so it runs once the
    // map has stopped moving.
    var moves by remember { mutableIntStateOf(0) }
    val trainIcon = remember { ContextCompat.getDrawable(context, R.drawable.ic_train) }
    // The markers and route lines this screen put on the map, replaced on every update.
    val shown = remember { mutableListOf<Overlay>() }
    val mapView = remember {
        MapView(context).apply {
            setMultiTouchControls(true)
            controller.setZoom(5.0)
            controller.setCenter(GeoPoint(22.5, 79.0))
            addMapListener(object : MapListener {
                override fun onScroll(event: ScrollEvent?): Boolean {
                    moves++
                    return false
                }

                override fun onZoom(event: ZoomEvent?): Boolean {
                    moves++
                    return false
                }
            })
        }
    }

    LaunchedEffect(moves) {
        delay(500)
        val box = mapView.boundingBox
        try {
            trains = ApiClient.service.trains(
                "${box.latSouth},${box.lonWest},${box.latNorth},${box.lonEast}",
                mapView.zoomLevelDouble.toInt(),
            ).trains
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, "Trains not loaded: ${e.friendlyError()}", Toast.LENGTH_SHORT).show()
        }
    }
    LaunchedEffect(pendingStation) {
        pendingStation?.let {
            mapView.controller.setZoom(11.0)
            mapView.controller.setCenter(GeoPoint(it.lat, it.lng))
            onOpenStationConsumed()
        }
    }
    LaunchedEffect(searchQuery.value) {
        val q = searchQuery.value.trim()
        if (q.length < 2) return@LaunchedEffect
        delay(300)
        try {
            searchResults.value = ApiClient.service.searchTrains(q).results
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, "Search failed: ${e.friendlyError()}", Toast.LENGTH_SHORT).show()
        }
    }
    DisposableEffect(mapView) {
        val overlay = MapEventsOverlay(MapScreenTapReceiver(infoOpen, selected))
        // At the bottom, so markers see a tap before it reaches the map.
        mapView.overlays.add(0, overlay)
        MapOverlayRemover(mapView, overlay)
    }
    DisposableEffect(mapView) { onDispose { mapView.onDetach() } }

    val closeSearch = {
        searchOpen.value = false
        onSearchOpenChange(false)
    }
    val onResult: (String) -> Unit = { number ->
        scope.launch {
            locateAndShow(number, mapView, context, closeSearch, locating, selected, searchQuery, searchResults)
            infoOpen.value = selected.value != null
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            factory = { mapView },
            modifier = Modifier.fillMaxSize().clipToBounds(),
            update = { map ->
                map.overlays.removeAll(shown)
                shown.clear()
                selected.value?.let { d ->
                    shown += routeLine(map, d.pathCovered, RouteCovered)
                    shown += routeLine(map, d.pathRemaining, RouteRemaining)
                }
                trains.forEach { t ->
                    shown += Marker(map).apply {
                        position = GeoPoint(t.lat, t.lng)
                        icon = trainIcon
                        title = "${t.number} ${t.name}"
                        setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                        setOnMarkerClickListener { _, _ ->
                            scope.launch {
                                selectTrain(t.number, context, selected)
                                infoOpen.value = selected.value != null
                            }
                            true
                        }
                    }
                }
                map.overlays.addAll(shown)
                map.invalidate()
            }
        )

        if (searchOpen.value) {
            Surface(modifier = Modifier.fillMaxSize()) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = searchQuery.value,
                            onValueChange = { searchQuery.value = it },
                            placeholder = { Text("Train number or name") },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        MapSearchOverlayCloseButton(closeSearch)()
                    }
                    if (locating.value) Text("Locating…", modifier = Modifier.padding(top = 8.dp))
                    val results = searchResults.value
                    LazyColumn {
                        @Suppress("UNCHECKED_CAST")
                        items(
                            count = results.size,
                            // No result supplies its own key, so the list falls back to its index keys.
                            key = MapSearchItemKey(MapSearchDefaultKey, results) as (Int) -> Any,
                            contentType = MapSearchItemContentType(MapSearchDefaultKey, results),
                        ) { index ->
                            val t = results[index]
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = MapSearchResultClick(onResult, t))
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                NumberBadge(t.number)
                                Text(t.name, modifier = Modifier.padding(start = 12.dp))
                            }
                        }
                    }
                }
            }
        } else {
            val detail = selected.value
            if (infoOpen.value && detail != null) {
                TrainPanel(
                    d = detail,
                    refreshing = refreshing.value,
                    onRefresh = { scope.launch { refreshSelectedTrain(detail, context, refreshing, selected) } },
                    // The top padding keeps the panel below the search control.
                    modifier = Modifier.align(Alignment.BottomCenter).padding(top = 64.dp)
                )
            }
            FilledIconButton(
                onClick = {
                    searchOpen.value = true
                    onSearchOpenChange(true)
                },
                modifier = Modifier.align(Alignment.TopEnd).padding(12.dp)
            ) {
                Icon(Icons.Filled.Search, contentDescription = "Search trains")
            }
        }
    }
}

private fun routeLine(map: MapView, path: List<LatLng>, color: Color) = Polyline(map).apply {
    setPoints(path.map { GeoPoint(it.lat, it.lng) })
    outlinePaint.color = color.toArgb()
    outlinePaint.strokeWidth = 8f
}

@Composable
private fun TrainPanel(d: TrainDetail, refreshing: Boolean, onRefresh: () -> Unit, modifier: Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth().heightIn(max = 420.dp),
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        shadowElevation = 8.dp
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TypeChip(d.type.ifBlank { typeFromName(d.name) })
                NumberBadge(d.number)
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onRefresh, enabled = !refreshing) {
                    Icon(Icons.Filled.Refresh, contentDescription = "Refresh")
                }
            }
            Text(d.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            RouteEndpoints(d.from, d.to)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DelayPill(d.delayMin)
                LiveBadge(d.running, d.status.ifBlank { if (d.running) "Running" else "Not running" })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatTile(Icons.Filled.Speed, "Speed", "${d.speedKmph} km/h")
                StatTile(Icons.Filled.Place, "Next", d.nextStationName ?: "—")
            }
            JourneyBar(d.progress, d.from, d.to)
            if (d.coaches.isNotEmpty()) Coaches(d)
            Text("Stops", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            val painter = rememberVectorPainter(Icons.Filled.Circle)
            d.stops.forEach { StopRow(it, d.running, painter) }
        }
    }
}

@Composable
private fun StopRow(s: Stop, running: Boolean, painter: VectorPainter) {
    val (box, mark) = with(LocalDensity.current) { 20.dp.roundToPx() to 12.dp.roundToPx() }
    val offset = ((box - mark) / 2).toLong()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier.size(20.dp).drawWithContent(
                MapScreenDrawLambda(
                    selected = s.current,
                    stop = s,
                    offsetX = offset,
                    offsetY = offset,
                    enabled = s.isHalt,
                    rotation = null,
                    active = running && s.current,
                    width = mark.toLong(),
                    height = mark.toLong(),
                    painter = painter,
                )
            )
        )
        Text(
            "${s.name} (${s.code})",
            modifier = Modifier.weight(1f).padding(start = 8.dp),
            fontWeight = if (s.current) FontWeight.Bold else FontWeight.Normal
        )
        Text(listOf(s.arr, s.dep).filter { it.isNotBlank() }.joinToString(" / ") { fmtTime(it) })
        if (s.pf.isNotBlank()) Text("PF ${s.pf}", modifier = Modifier.padding(start = 8.dp))
    }
}

/**
 * Draws a stop's dot over the row's content: brand-coloured where the train is now, else in the
 * route's covered or remaining colour, faded where the train does not halt, ringed when selected.
 */
internal fun drawStopMarker(
    selected: Boolean,
    stop: Stop,
    offsetX: Long,
    offsetY: Long,
    enabled: Boolean,
    rotation: Float?,
    active: Boolean,
    width: Long,
    height: Long,
    painter: VectorPainter,
    drawScope: ContentDrawScope,
) = with(drawScope) {
    drawContent()
    val size = Size(width.toFloat(), height.toFloat())
    val color = when {
        active -> BrandPrimary
        stop.passed -> RouteCovered
        else -> RouteRemaining
    }
    translate(offsetX.toFloat(), offsetY.toFloat()) {
        rotate(rotation ?: 0f, pivot = size.center) {
            with(painter) { draw(size, alpha = if (enabled) 1f else 0.5f, colorFilter = ColorFilter.tint(color)) }
        }
        if (selected) {
            drawCircle(color, radius = size.minDimension / 2 + 3.dp.toPx(), center = size.center, style = Stroke(2.dp.toPx()))
        }
    }
}

/** The coaches with their vacancy from the online chart, and the open coach's vacant berths. */
@Composable
private fun Coaches(d: TrainDetail) {
    val vacancy = remember(d.number) { mutableStateOf<Map<String, ChartCoach>>(emptyMap()) }
    val message = remember(d.number) { mutableStateOf<String?>(null) }
    val openCoach = remember(d.number) { mutableStateOf<String?>(null) }
    LaunchedEffect(d.number) {
        try {
            val chart = IrctcChart.fetch(d.number, d.from, d.startDate.ifBlank { IrctcChart.todayIST() })
            vacancy.value = chart.coaches.associateBy { it.coach.uppercase() }
            message.value = chart.message.ifBlank { null }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            message.value = "Vacancy unavailable: ${e.friendlyError()}"
        }
    }
    Text("Coaches", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
    message.value?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    val coaches = d.coaches
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(
            count = coaches.size,
            key = CoachKeyLambda(Coach::code, coaches),
            contentType = CoachContentTypeLambda(CoachNullKey, coaches),
        ) { index ->
            CoachItemContent(coaches, vacancy.value, openCoach).invoke(this, index)
        }
    }
    val berths = openCoach.value?.let { vacancy.value[it.uppercase()] }?.berths.orEmpty()
    if (berths.isNotEmpty()) {
        LazyColumn(modifier = Modifier.heightIn(max = 220.dp)) {
            items(
                count = berths.size,
                key = VacantBerthKeyLambda({ "${it.no}|${it.from}|${it.to}" }, berths),
                contentType = VacantBerthContentTypeLambda(VacantBerthNullKey, berths),
            ) { index ->
                VacantBerthItemContent(berths).invoke(this, index)
            }
        }
    }
}

@Composable
internal fun CoachBox(coach: Coach, vacant: Int, expanded: Boolean, onToggle: (() -> Unit)?) {
    val c = if (vacant > 0) OnTimeGreen else SlateGrey
    Surface(
        modifier = if (onToggle != null) Modifier.clickable(onClick = onToggle) else Modifier,
        shape = RoundedCornerShape(10.dp),
        color = if (expanded) c else c.copy(alpha = 0.14f),
        contentColor = if (expanded) Color.White else c
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(coach.code, fontWeight = FontWeight.Bold)
            Text(coach.cls, style = MaterialTheme.typography.labelSmall)
            Text("$vacant vacant", style = MaterialTheme.typography.labelSmall)
        }
    }
}

@Composable
internal fun VacantBerthRow(berth: ChartBerth) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text("Berth ${berth.no}", fontWeight = FontWeight.Bold, modifier = Modifier.width(88.dp))
        Text(berth.type.ifBlank { "—" }, modifier = Modifier.weight(1f))
        Text("${berth.from} → ${berth.to}")
    }
}
