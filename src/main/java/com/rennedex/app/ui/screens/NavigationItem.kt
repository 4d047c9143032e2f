/*
 * Pairs a desktop tab with the title and icon that represent it.
 */
package com.rennedex.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

data class NavigationItem(
    val tab: DesktopTab,
    val title: String,
    val icon: ImageVector
)
