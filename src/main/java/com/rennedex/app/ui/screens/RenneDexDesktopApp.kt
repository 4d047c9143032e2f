/*
 * The desktop window's content: a navigation rail over the six DesktopTab screens, with the
 * selected tab's screen beside it. When the app lock is on at start, an unlock screen comes first
 * and the tabs show only after the device check succeeds.
 */
package com.rennedex.app.ui.screens

import androidx.compose.material3.Surface
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.stubs.DeviceAuthenticatorStandIn
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.DashboardViewModel
import com.rennedex.app.viewmodel.ReportsViewModel
import com.rennedex.app.viewmodel.SettingsViewModel

/**
 * dashboardViewModel is shared by the Dashboard, Calendar, History and Reports tabs, so the
 * selected month and currency are the same on all of them.
 */
@Composable
fun RenneDexDesktopApp(
    appViewModel: AppViewModel,
    dashboardViewModel: DashboardViewModel,
    reportsViewModel: ReportsViewModel,
    settingsViewModel: SettingsViewModel,
    driveSyncService: DesktopDriveSyncService
) {
    val strings = LocalAppStrings.current
    // Read once: turning the lock on in Settings takes effect on the next start.
    var unlocked by remember { mutableStateOf(!settingsViewModel.isBiometricEnabled.value) }
    // The tab is kept only in memory, so each start opens the dashboard.
    var selectedTab by remember { mutableStateOf(DesktopTab.DASHBOARD) }

    // Surface gives every screen onBackground as its content colour (icons, plain text).
    Surface(color = MaterialTheme.colorScheme.background) { Box(Modifier.fillMaxSize()) {
        // While locked, only the unlock column is composed; return@Box skips the rail and every
        // screen, so no data is shown before unlocking.
        if (!unlocked) {
            Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(Icons.Default.Lock, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(64.dp))
                Text(strings.authenticateToUnlock, color = Color.White, fontSize = 16.sp)
                // unlocked takes the result of the check, so only a successful check opens the
                // tabs.
                Button(onClick = { unlocked = DeviceAuthenticatorStandIn.authenticate() }) { Text(strings.unlockApp) }
            }
            return@Box
        }
        // The order of this list is the order of the rail. Titles come from strings, so a language
        // change relabels the rail.
        val navigationItems = listOf(
            NavigationItem(DesktopTab.DASHBOARD, strings.dashboard, Icons.Default.Dashboard),
            NavigationItem(DesktopTab.CALENDAR, strings.calendar, Icons.Default.CalendarMonth),
            NavigationItem(DesktopTab.HISTORY, strings.history, Icons.Default.History),
            NavigationItem(DesktopTab.REPORTS, strings.reports, Icons.Default.Assessment),
            NavigationItem(DesktopTab.SOURCES, strings.sources, Icons.Default.Category),
            NavigationItem(DesktopTab.SETTINGS, strings.generalSettings, Icons.Default.Settings)
        )
        Row(Modifier.fillMaxSize()) {
            // The rail uses the surface colour, so it stands apart from the background behind the
            // screens.
            NavigationRail(containerColor = MaterialTheme.colorScheme.surface) {
                navigationItems.forEach { item ->
                    NavigationRailItem(
                        selected = selectedTab == item.tab,
                        onClick = { selectedTab = item.tab },
                        icon = { Icon(item.icon, contentDescription = item.title) },
                        label = { Text(item.title, fontSize = 11.sp) }
                    )
                }
            }
            // weight(1f) gives the screen all the width beside the rail, with 24dp padding on
            // every side.
            Box(Modifier.weight(1f).fillMaxSize().padding(24.dp)) {
                // Only the selected screen is in composition. Switching tabs drops the other
                // screens' remembered state, such as the calendar's selected day or an open edit
                // dialog.
                when (selectedTab) {
                    DesktopTab.DASHBOARD -> DashboardScreen(dashboardViewModel)
                    DesktopTab.CALENDAR -> CalendarScreen(dashboardViewModel)
                    DesktopTab.HISTORY -> HistoryScreen(appViewModel, dashboardViewModel)
                    DesktopTab.REPORTS -> ReportsScreen(reportsViewModel, appViewModel, dashboardViewModel)
                    DesktopTab.SOURCES -> SourcesScreen(settingsViewModel)
                    DesktopTab.SETTINGS -> SettingsScreen(appViewModel, settingsViewModel, driveSyncService)
                }
            }
        }
    } }
}
