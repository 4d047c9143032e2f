/*
 * Holds every user-visible text label as one immutable String property, grouped by screen:
 * navigation, dashboard, calendar, history, export, reports, security, account sync and source
 * editing. The class has no logic and no default values, so building an instance means supplying
 * every label. The only field that is not a String is dayAbbreviations, a List<String> whose
 * length and order the class does not check.
 */
package com.rennedex.app.utils

/**
 * Because no parameter has a default, adding a field makes every constructor call fail to compile
 * until it passes the new label. The generated equals and copy compare or copy every field,
 * including the list.
 */
data class AppStrings(
    // Navigation
    val dashboard: String,
    val calendar: String,
    val history: String,
    val settings: String,
    val addEntry: String,

    // General
    val language: String,
    val changeLanguage: String,
    val month: String,
    val totalEarnings: String,
    val totalThisMonth: String,
    val totalPreviousMonth: String,
    val source: String,
    val amount: String,
    val save: String,
    val cancel: String,
    val close: String,
    val delete: String,
    val edit: String,
    val note: String,
    val noEntries: String,

    // Sources
    val addSource: String,
    val sourceName: String,
    val emojiOptional: String,
    val colorOptional: String,

    // Settings
    val clearAllData: String,
    val areYouSureDeleteData: String,
    val confirm: String,
    val chooseColor: String,

    // Dashboard
    val addIncome: String,
    val breakdownBySource: String,
    val monthlyEarnings: String,
    val noData: String,
    val vsPreviousMonth: String,

    // History
    val date: String,

    // Calendar
    val dayAbbreviations: List<String>,

    // Export
    val export: String,
    val exportPdf: String,
    val exportCsv: String,
    val exportDescription: String,
    val exportSuccess: String,
    val exportError: String,

    val totalBalance: String,
    val reports: String,
    val annualSummary: String,
    val monthlyAverage: String,
    val bestMonth: String,
    val bestSource: String,
    val year: String,
    val security: String,
    val appLock: String,
    val appLockDescription: String,
    val unlockApp: String,
    val authenticateToUnlock: String,

    val generalSettings: String,
    val signInWithGoogle: String,
    val signOut: String,
    val syncNow: String,
    val connectedAs: String,
    val syncStatus: String,
    val selectSource: String,
    val noteOptional: String,
    val selectLogo: String,
    val selectEmoji: String,
    val selectColor: String,
    val editSource: String,
    val monthlyBreakdown: String,
    val currency: String
)
