/*
 * Runs a Drive sync and then stores the signed-in user's email in the given state. If sync throws,
 * the email is not updated.
 */
package com.rennedex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rennedex.app.data.DesktopDriveSyncService

internal suspend fun syncDriveAndRefreshEmail(
    driveSyncService: DesktopDriveSyncService,
    userEmailState: MutableState<String?>
) {
    driveSyncService.sync()
    userEmailState.value = driveSyncService.getSignedInUserEmail()
}
