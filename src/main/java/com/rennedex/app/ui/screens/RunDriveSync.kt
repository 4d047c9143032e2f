/*
 * Suspends while the Drive service runs one sync, and changes no UI state.
 */
package com.rennedex.app.ui.screens

import com.rennedex.app.data.DesktopDriveSyncService

internal suspend fun runDriveSync(driveSyncService: DesktopDriveSyncService) {
    driveSyncService.sync()
}
