/*
 * Holds every user-visible text label as one immutable String property, grouped by screen:
 * navigation, dashboard, calendar, history, export, reports, security, account sync and source
 * editing. The class has no logic and no default values, so building an instance means supplying
 * every label. The only field that is not a String is dayAbbreviations, a List<String> whose
 * length and order the class does not check.
 */
package com.rennedex.app.utils

import androidx.compose.runtime.staticCompositionLocalOf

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
    val sources: String,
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

/*
 * Defines two complete sets of UI text, one Greek and one English, as AppStrings values, and
 * exposes the active set to Compose through a composition local. Both sets fill the same named
 * fields, so code that reads a label such as save gets it in whichever language is provided. In
 * each set, the changeLanguage field names the opposite language, so a language toggle can show
 * what tapping it will switch to.
 */

/**
 * This Greek set is also the default that LocalAppStrings returns when no provider supplies a
 * value. Its dayAbbreviations list holds seven two-letter abbreviations in the same
 * Monday-to-Sunday order as the English list, so code that picks a day from either list by
 * position gets the same day.
 */
val greekStrings = AppStrings(
    dashboard = "Dashboard",
    calendar = "Ημερολόγιο",
    history = "Ιστορικό",
    sources = "Πηγές",
    addEntry = "Προσθήκη Εσόδου",
    language = "Γλώσσα",
    // Label of the language to switch to
    changeLanguage = "English",
    month = "Μήνας",
    totalEarnings = "Συνολικά Έσοδα",
    totalThisMonth = "Έσοδα Μήνα",
    totalPreviousMonth = "Προηγούμενος Μήνας",
    source = "Πηγή",
    amount = "Ποσό",
    save = "Αποθήκευση",
    cancel = "Ακύρωση",
    close = "Κλείσιμο",
    delete = "Διαγραφή",
    edit = "Επεξεργασία",
    note = "Σημείωση",
    noEntries = "Δεν υπάρχουν έσοδα",
    addSource = "Προσθήκη Πηγής",
    sourceName = "Όνομα Πηγής",
    emojiOptional = "Emoji (Προαιρετικό)",
    colorOptional = "Χρώμα (Προαιρετικό)",
    clearAllData = "Διαγραφή Όλων",
    areYouSureDeleteData = "Είστε σίγουροι ότι θέλετε να διαγράψετε όλα τα δεδομένα;",
    confirm = "Επιβεβαίωση",
    chooseColor = "Αλλαγή χρώματος",
    addIncome = "Νέο Έσοδο",
    breakdownBySource = "ΚΑΤΑΝΟΜΗ ΑΝΑ ΔΟΥΛΕΙΑ",
    monthlyEarnings = "ΜΗΝΙΑΙΑ ΕΣΟΔΑ",
    noData = "Δεν υπάρχουν δεδομένα",
    vsPreviousMonth = "vs προηγούμενο μήνα",
    date = "Ημερομηνία",
    dayAbbreviations = listOf("ΔΕ", "ΤΡ", "ΤΕ", "ΠΕ", "ΠΑ", "ΣΑ", "ΚΥ"),
    export = "Εξαγωγή",
    exportPdf = "Εξαγωγή σε PDF (Αναφορά)",
    exportCsv = "Εξαγωγή σε Excel (CSV)",
    exportDescription = "Επιλέξτε τη μορφή αρχείου για την εξαγωγή των δεδομένων...",
    exportSuccess = "Η εξαγωγή ολοκληρώθηκε με επιτυχία!",
    exportError = "Σφάλμα κατά την εξαγωγή.",
    totalBalance = "Συνολικό Υπόλοιπο",
    reports = "Ετήσια Αναφορά",
    annualSummary = "ΕΤΗΣΙΑ ΣΥΝΟΨΗ",
    monthlyAverage = "Μηνιαίος Μέσος Όρος",
    bestMonth = "Καλύτερος Μήνας",
    bestSource = "Καλύτερη Πηγή",
    year = "Έτος",
    security = "Ασφάλεια",
    appLock = "Κλείδωμα Εφαρμογής",
    appLockDescription = "Ξεκλείδωμα με δακτυλικό αποτύπωμα, μοτίβο ή κωδικό",
    unlockApp = "Ξεκλείδωμα Εφαρμογής",
    authenticateToUnlock = "Επαληθεύστε την ταυτότητά装饰 για να ξεκλειδώσετε την εφαρμογή",
    generalSettings = "Ρυθμίσεις",
    signInWithGoogle = "Σύνδεση με Google",
    signOut = "Αποσύνδεση",
    syncNow = "Συγχρονισμός",
    connectedAs = "Συνδεδεμένος ως:",
    syncStatus = "Κατάσταση:",
    selectSource = "Επιλογή Πηγής",
    noteOptional = "Σημείωση (Προαιρετικό)",
    selectLogo = "Επιλογή Λογοτύπου",
    selectEmoji = "Επιλογή Emoji",
    selectColor = "Επιλογή Χρώματος",
    editSource = "Επεξεργασία Πηγής",
    monthlyBreakdown = "Μηνιαία Ανάλυση",
    currency = "Νόμισμα"
)

/**
 * This is the English counterpart of greekStrings and fills the same fields under the same names.
 * Switching which set is provided therefore changes every label that is read through
 * LocalAppStrings at once.
 */
val englishStrings = AppStrings(
    dashboard = "Dashboard",
    calendar = "Calendar",
    history = "History",
    sources = "Sources",
    addEntry = "Add Entry",
    language = "Language",
    // Label of the language to switch to
    changeLanguage = "Ελληνικά",
    month = "Month",
    totalEarnings = "Total Earnings",
    totalThisMonth = "This Month",
    totalPreviousMonth = "Previous Month",
    source = "Source",
    amount = "Amount",
    save = "Save",
    cancel = "Cancel",
    close = "Close",
    delete = "Delete",
    edit = "Edit",
    note = "Note",
    noEntries = "No entries yet",
    addSource = "Add Source",
    sourceName = "Source Name",
    emojiOptional = "Emoji (Optional)",
    colorOptional = "Color (Optional)",
    clearAllData = "Clear All Data",
    areYouSureDeleteData = "Are you sure you want to clear all data?",
    confirm = "Confirm",
    chooseColor = "Change color",
    addIncome = "Add Income",
    breakdownBySource = "BREAKDOWN BY SOURCE",
    monthlyEarnings = "MONTHLY EARNINGS",
    noData = "No data available",
    vsPreviousMonth = "vs previous month",
    date = "Date",
    dayAbbreviations = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU"),
    export = "Export",
    exportPdf = "Export to PDF (Report)",
    exportCsv = "Export to Excel (CSV)",
    exportDescription = "Select the file format to export your data:",
    exportSuccess = "Export completed successfully!",
    exportError = "Error during export.",
    totalBalance = "Total Balance",
    reports = "Annual Reports",
    annualSummary = "ANNUAL SUMMARY",
    monthlyAverage = "Monthly Average",
    bestMonth = "Best Month",
    bestSource = "Best Source",
    year = "Year",
    security = "Security",
    appLock = "App Lock",
    appLockDescription = "Unlock with fingerprint, pattern, or passcode",
    unlockApp = "Unlock App",
    authenticateToUnlock = "Verify your identity to unlock the app",
    generalSettings = "Settings",
    signInWithGoogle = "Sign in with Google",
    signOut = "Sign Out",
    syncNow = "Sync Now",
    connectedAs = "Connected as:",
    syncStatus = "Status:",
    selectSource = "Select Source",
    noteOptional = "Note (Optional)",
    selectLogo = "Select Logo",
    selectEmoji = "Select Emoji",
    selectColor = "Select Color",
    editSource = "Edit Source",
    monthlyBreakdown = "Monthly Breakdown",
    currency = "Currency"
)

/**
 * This composition local holds the current AppStrings, and screens read it through
 * LocalAppStrings.current. It is created with staticCompositionLocalOf, so Compose does not track
 * individual reads, and providing a different set recomposes the whole subtree under the provider.
 * That trade-off suits a value that changes only when the language is switched. If no
 * CompositionLocalProvider sits above a reader, the lambda's greekStrings is returned, so Greek is
 * the fallback language.
 */
val LocalAppStrings = staticCompositionLocalOf { greekStrings }
