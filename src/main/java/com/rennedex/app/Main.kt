/*
 * Desktop entry point that creates the database, preferences and Drive sync service once per
 * application, then shares one DAO, one preferences object and one coroutine scope among four view
 * models. The sync service gets a callback that calls triggerUpdate on the database. On launch it
 * syncs once if a user is already signed in. The window then picks Greek or English strings from
 * the selected language and provides them to the UI under a fixed dark theme.
 */
package com.rennedex.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.compose.ui.window.Window

import com.rennedex.app.data.DesktopDatabase
import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.ui.screens.RenneDexDesktopApp
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.utils.englishStrings
import com.rennedex.app.utils.greekStrings
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.DashboardViewModel
import com.rennedex.app.viewmodel.ReportsViewModel
import com.rennedex.app.viewmodel.SettingsViewModel

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun main() = application {
    val homeDir = System.getProperty("user.home")
    // Both files sit in a .rennedex folder under the user's home directory, and the database path
    // goes to both DesktopDatabase and the sync service, so they work on the same file.
    val dbFile = File(homeDir, ".rennedex/rennedex_database_v3.db")
    val prefsFile = File(homeDir, ".rennedex/preferences.properties")
    
    // Wrapping each object in remember keeps one instance across recompositions of the application
    // scope instead of building a new one every time.
    val database = remember { DesktopDatabase(dbFile.absolutePath) }
    val preferences = remember { DesktopPreferences(prefsFile) }
    val driveSyncService = remember { 
        DesktopDriveSyncService(dbFile) {
            database.triggerUpdate()
        }
    }
    // SupervisorJob keeps one failed child coroutine from cancelling the others, and
    // Dispatchers.Main runs the work on the UI thread.
    val scope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    
    val appViewModel = remember { AppViewModel(database.incomeDao, preferences, scope) }
    val dashboardViewModel = remember { DashboardViewModel(database.incomeDao, preferences, scope, driveSyncService) }
    val reportsViewModel = remember { ReportsViewModel(database.incomeDao, preferences, scope) }
    val settingsViewModel = remember { SettingsViewModel(database.incomeDao, preferences, scope) }
    
    // Sync once on start when a user is already signed in
    LaunchedEffect(Unit) {
        if (driveSyncService.isUserSignedIn()) {
            driveSyncService.sync()
        }
    }
    
    val windowState = rememberWindowState(width = 1200.dp, height = 850.dp)
    
    Window(
        onCloseRequest = ::exitApplication,
        state = windowState,
        title = "RenneDex",
        icon = painterResource("icon.png")
    ) {
        // collectAsState recomposes the window whenever the view model emits a new language code.
        val language by appViewModel.selectedLanguage.collectAsState()
        // Only "el" selects Greek; any other value, including an empty string, falls back to
        // English.
        val strings = if (language == "el") greekStrings else englishStrings
        
        MaterialTheme(
            colorScheme = darkColorScheme(
                primary = Color(0xFF00E676),
                background = Color(0xFF0F151E),
                onBackground = Color.White,
                surface = Color(0xFF1A2332),
                onSurface = Color.White
            )
        ) {
            // Screens below this point read their text from LocalAppStrings, so a language change
            // swaps the text without recreating the view models.
            CompositionLocalProvider(LocalAppStrings provides strings) {
                RenneDexDesktopApp(appViewModel, dashboardViewModel, reportsViewModel, settingsViewModel, driveSyncService)
            }
        }
    }
}
