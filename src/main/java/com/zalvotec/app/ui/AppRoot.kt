/*
 * Keeps all navigation state for the app in remembered Compose state: the current AppMode, whether
 * the map's own search is open, a station waiting to be handed to the map, and the station whose
 * schedule is shown on top of the main screen. Drawer items switch the mode and then close the
 * drawer through a coroutine scope, because DrawerState's open and close are suspend calls. On
 * each recomposition the top bar works out its title and back action from this same state. The
 * body picks one screen by mode and then draws StationTrainsScreen over it. DrawerHeader, TopBar
 * and DrawerMenuItem hold no state of their own and are styled with headerColor() and OnHeader.
 */
package com.zalvotec.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Train
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalvotec.app.data.StationHit
import com.zalvotec.app.ui.theme.headerColor
import com.zalvotec.app.ui.theme.OnHeader
import kotlinx.coroutines.launch

/**
 * Top-level scaffold: hosts the top-bar, the navigation drawer,
 * and one of two main views — the live train map or the station search screen.
 * The top-bar title and back-arrow visibility adapt to the current mode/state.
 */
@Composable
fun AppRoot() {
    // Starts at MAP, so the app opens on the live map and the drawer's first item shows as
    // selected.
    var mode by remember { mutableStateOf(AppMode.MAP) }
    // Only LiveMapScreen writes this, through onSearchOpenChange. The title chain reads it only
    // when no station is shown and mode is neither SEARCH nor SETTINGS.
    var mapSearchOpen by remember { mutableStateOf(false) }
    // Pending station picked from SearchScreen, awaiting LiveMapScreen pickup.
    var openStation by remember { mutableStateOf<StationHit?>(null) }
    // When non-null we are showing a station's train schedule, overlaying whichever
    // main screen is active. Cleared and mode reset to SEARCH on back-press.
    var stationView by remember { mutableStateOf<StationHit?>(null) }
    // Starts closed. Since gesturesEnabled below is tied to drawer.isOpen, a swipe cannot open a
    // closed drawer; only the menu button can.
    val drawer = rememberDrawerState(DrawerValue.Closed)

    // True when a station view is shown while in map mode.
    val inMap = mode == AppMode.MAP && stationView != null

    // remember without keys keeps one lambda instance across recompositions. Local delegated
    // properties are captured as their MutableState holders, so the lambda still writes the live
    // stationView and mode.
    val goBack: () -> Unit = remember {
        {
            stationView = null
            mode = AppMode.SEARCH
        }
    }
    // drawer.open() and drawer.close() are suspend functions, so click handlers launch them in
    // this scope. The scope is cancelled when AppRoot leaves the composition.
    val scope = rememberCoroutineScope()

    ModalNavigationDrawer(
        drawerState = drawer,
        // Gestures are enabled only while the drawer is open (so it can be
        // dismissed). The hamburger opens it explicitly.
        gesturesEnabled = drawer.isOpen,
        drawerContent = {
            ModalDrawerSheet {
                // The top padding keeps the header clear of the sheet's top edge.
                Column(modifier = Modifier.padding(top = 16.dp)) {
                    DrawerHeader()
                    Spacer(modifier = Modifier.height(8.dp))

                    // Scrollable so the items stay reachable on short screens.
                    Column(
                        modifier = Modifier.verticalScroll(rememberScrollState())
                    ) {
                        // The mode change takes effect at the next recomposition, while the
                        // drawer's close animation runs separately in the launched coroutine.
                        // Selection is derived from mode, so at most one of the mode items is
                        // highlighted.
                        DrawerMenuItem(
                            icon = Icons.Filled.Map,
                            label = "Your Live Location",
                            selected = mode == AppMode.MAP,
                            onClick = {
                                mode = AppMode.MAP
                                scope.launch { drawer.close() }
                            }
                        )
                        // Choosing this only switches mode. An open station overlay stays up,
                        // because stationView is not cleared here.
                        DrawerMenuItem(
                            icon = Icons.Filled.Search,
                            label = "Find Trains",
                            selected = mode == AppMode.SEARCH,
                            onClick = {
                                mode = AppMode.SEARCH
                                scope.launch { drawer.close() }
                            }
                        )

                        // The spacer and divider set the two main views apart from Settings and
                        // About.
                        Spacer(modifier = Modifier.height(8.dp))
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 12.dp),
                            color = MaterialTheme.colorScheme.outlineVariant
                        )

                        // SETTINGS has no menu item of its own in the top bar. TopBar still shows
                        // the menu button, because onBack is null unless a station is open.
                        DrawerMenuItem(
                            icon = Icons.Filled.Settings,
                            label = "Settings",
                            selected = mode == AppMode.SETTINGS,
                            onClick = {
                                mode = AppMode.SETTINGS
                                scope.launch { drawer.close() }
                            }
                        )
                        // Passes selected = false, so this item is never drawn highlighted.
                        DrawerMenuItem(
                            icon = Icons.Filled.Info,
                            label = "About",
                            selected = false,
                            onClick = { }
                        )
                    }
                }
            }
        },
        content = {
            Scaffold(
                topBar = {
                    TopBar(
                        mode = if (stationView != null) AppMode.SEARCH else mode,
                        title = when {
                            // Branch order sets the priority: a station name beats every mode,
                            // then SEARCH, then SETTINGS, then the map's search state. For
                            // example, mode MAP with mapSearchOpen true and no station gives
                            // "Search stations"; the same with mapSearchOpen false gives "Live
                            // Trains".
                            stationView != null -> stationView!!.name
                            mode == AppMode.SEARCH -> "Find Trains"
                            mode == AppMode.SETTINGS -> "Settings"
                            mapSearchOpen -> "Search stations"
                            else -> "Live Trains"
                        },
                        inStationView = stationView != null,
                        onBack = if (inMap) {
                            // From map → station: back to map.
                            { stationView = null }
                        } else if (stationView != null) {
                            // From search → station: back to search.
                            goBack
                        } else {
                            // A null onBack makes TopBar show the menu button instead of the back
                            // arrow.
                            null
                        },
                        onOpenDrawer = { scope.launch { drawer.open() } }
                    )
                }
            ) { padding ->
                val modifier = Modifier.fillMaxSize().padding(padding)
                // Box stacks its children in order, so the station overlay declared after the mode
                // screen draws on top of it.
                Box(modifier = modifier) {
                    when (mode) {
                        // The map receives the pending station until it calls
                        // onOpenStationConsumed. That sets openStation to null, so later
                        // recompositions pass null.
                        AppMode.MAP -> LiveMapScreen(
                            onSearchOpenChange = { mapSearchOpen = it },
                            pendingStation = openStation,
                            onOpenStationConsumed = { openStation = null }
                        )
                        // Picking a station sets three values together: the pending station for
                        // the map, the overlay, and mode MAP. The map is then composed underneath
                        // the overlay, and inMap becomes true, so the top bar's back arrow only
                        // clears stationView.
                        AppMode.SEARCH -> SearchScreen(
                            onOpenStation = { hit ->
                                openStation = hit
                                stationView = hit
                                mode = AppMode.MAP
                            }
                        )
                        // Settings has no callbacks, so leaving it goes only through the drawer.
                        AppMode.SETTINGS -> SettingsScreen()
                    }
                    // Overlay: station train schedule, shown on top of either
                    // main screen when stationView is set.
                    stationView?.let { hit ->
                        StationTrainsScreen(
                            hit = hit,
                            onBack = goBack,
                            modifier = Modifier
                        )
                    }
                }
            }
        }
    )
}

/**
 * A fixed branding band at the top of the drawer sheet. It takes no parameters and holds no state.
 */
@Composable
private fun DrawerHeader() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(headerColor())
            .padding(20.dp)
    ) {
        // Centres the icon tile and the two text lines on one vertical axis.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 44dp rounded tile behind the train icon. It uses OnHeader at 18% alpha so it stays
            // visible against whatever headerColor() returns.
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .background(
                        color = OnHeader.copy(alpha = 0.18f),
                        shape = RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null because the icon is decorative; screen readers skip
                // it and read the text beside it.
                Icon(Icons.Filled.Train, contentDescription = null, tint = OnHeader)
            }
            // 14dp gap between the tile and the text column.
            Spacer(modifier = Modifier.width(14.dp))
            Column {
                // The title uses titleLarge with an explicit Bold weight, matching the top bar's
                // title styling.
                Text(
                    text = "ZalvoTec",
                    color = OnHeader,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge
                )
                // The subtitle uses 85% alpha and wider letter spacing so it reads as secondary to
                // the title above.
                Text(
                    text = "Live Indian trains",
                    color = OnHeader.copy(alpha = 0.85f),
                    letterSpacing = 0.5.sp,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/** The header band: the back arrow when onBack is set, else the button that opens the drawer. */
@Composable
private fun TopBar(
    mode: AppMode,
    title: String,
    inStationView: Boolean,
    onBack: (() -> Unit)?,
    onOpenDrawer: () -> Unit,
) {
    // The bar has a fixed 56dp height, and the leading button and title share one centred row.
    // maxLines = 1 keeps a long station name from making the bar grow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(headerColor())
            .height(56.dp)
            .padding(horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Whether the back arrow or the menu button appears depends only on whether onBack is
        // null. Callers pass null only when no station view is open.
        if (onBack != null) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = OnHeader)
            }
        } else {
            // The menu button is the only way to open the drawer, because swipe gestures are
            // enabled only while the drawer is already open.
            IconButton(onClick = onOpenDrawer) {
                Icon(Icons.Filled.Menu, contentDescription = "Menu", tint = OnHeader)
            }
        }
        // The title takes its text and one-line limit from the caller; the colour and weight are
        // fixed here.
        Text(
            text = title,
            color = OnHeader,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1
        )
    }
}

/**
 * Wraps NavigationDrawerItem so a selected item is filled with headerColor() and uses OnHeader for
 * its text and icon, matching the top bar. Unselected colours stay at the library defaults, and
 * every item gets the same 12dp side inset as the divider.
 */
@Composable
private fun DrawerMenuItem(icon: ImageVector, label: String, selected: Boolean, onClick: () -> Unit) {
    NavigationDrawerItem(
        icon = { Icon(icon, contentDescription = null) },
        label = { Text(label) },
        selected = selected,
        onClick = onClick,
        modifier = Modifier.padding(horizontal = 12.dp),
        colors = NavigationDrawerItemDefaults.colors(
            selectedContainerColor = headerColor(),
            selectedTextColor = OnHeader,
            selectedIconColor = OnHeader
        )
    )
}
