/*
 * Lists the six top-level desktop screens that navigation can select.
 */
package com.rennedex.app.ui.screens

enum class DesktopTab {
    DASHBOARD, CALENDAR, HISTORY, REPORTS, SOURCES, SETTINGS
}
