/*
 * The settings tab: currency and language (both switch every screen at once), the app lock, the
 * Google Drive backup (sign in, connected account and sync status, sync now, sign out) and clearing
 * all data behind a confirm dialog.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * Reads the currency from AppViewModel, the lock flag from SettingsViewModel and the sync status
 * from the Drive service as Compose state, so each emission from those flows redraws the screen.
 * Every control writes back through the same objects rather than editing these values here; the
 * signed-in email is the one value this screen keeps itself.
 */
@Composable
fun SettingsScreen(appViewModel: AppViewModel, viewModel: SettingsViewModel, driveSyncService: DesktopDriveSyncService) {
    val strings = LocalAppStrings.current
    val scope = rememberCoroutineScope()
    val currency by appViewModel.selectedCurrency.collectAsState()
    val appLock by viewModel.isBiometricEnabled.collectAsState()
    val syncStatus by driveSyncService.status.collectAsState()
    // The email is read from the service once, when the screen first enters composition, and
    // remember keeps that value. A sign-in or sign-out made elsewhere is not seen here, so each
    // handler below that changes the account writes this state itself.
    val userEmail = remember { mutableStateOf(driveSyncService.getSignedInUserEmail()) }
    var showClearDialog by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(strings.generalSettings, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        SectionCard(strings.currency) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per currency, selected when it equals the current one. The click calls
                // toggleCurrency rather than setting that currency, and only when the chip is not
                // already selected, so tapping the selected chip does nothing; the tests show the
                // toggle moving between EUR and RSD.
                Currency.entries.forEach {
                    FilterChip(selected = it == currency, onClick = { if (it != currency) appViewModel.toggleCurrency() }, label = { Text("${it.code} (${it.symbol})") })
                }
            }
        }
        SectionCard(strings.language) {
            Button(onClick = appViewModel::toggleLanguage) { Text(strings.changeLanguage) }
        }
        SectionCard(strings.security) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(strings.appLock, color = Color.White)
                    Text(strings.appLockDescription, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
                }
                // The switch position comes only from isBiometricEnabled, so it moves once the
                // preference flow emits the value that setBiometricEnabled stored.
                Switch(checked = appLock, onCheckedChange = viewModel::setBiometricEnabled)
            }
        }
        SectionCard("Google Drive") {
            val email = userEmail.value
            if (email == null) {
                // Order matters: the email is read again after signIn so the branch flips to the
                // connected view, and the first sync is launched on the screen's coroutine scope,
                // which is cancelled when the screen leaves composition.
                Button(onClick = {
                    driveSyncService.signIn()
                    userEmail.value = driveSyncService.getSignedInUserEmail()
                    scope.launch { runDriveSync(driveSyncService) }
                }) { Text(strings.signInWithGoogle) }
            } else {
                Text("${strings.connectedAs} $email", color = Color.White)
                Text("${strings.syncStatus} $syncStatus", color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = { scope.launch { syncDriveAndRefreshEmail(driveSyncService, userEmail) } }) { Text(strings.syncNow) }
                    // Clearing the local email brings back the sign-in button; the sync test shows
                    // that after signOut a sync leaves the backup untouched.
                    OutlinedButton(onClick = {
                        driveSyncService.signOut()
                        userEmail.value = null
                    }) { Text(strings.signOut) }
                }
            }
        }
        // Only opens the confirm dialog; no data is removed until the dialog's confirm button is
        // pressed.
        Button(onClick = { showClearDialog = true }, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F), contentColor = Color.White)) {
            Text(strings.clearAllData)
        }
    }

    // Confirm calls clearAllData, which the view-model test shows emptying both sources and
    // entries, then hides the dialog; Cancel and a dismiss request only hide it.
    if (showClearDialog) AlertDialog(
        onDismissRequest = { showClearDialog = false },
        title = { Text(strings.clearAllData) },
        text = { Text(strings.areYouSureDeleteData) },
        confirmButton = {
            TextButton(onClick = {
                viewModel.clearAllData()
                showClearDialog = false
            }) { Text(strings.confirm) }
        },
        dismissButton = { TextButton(onClick = { showClearDialog = false }) { Text(strings.cancel) } }
    )
}
