/*
 * Defines two complete sets of UI text, one Greek and one English, as AppStrings values, and
 * exposes the active set to Compose through a composition local. Both sets fill the same named
 * fields, so code that reads a label such as save gets it in whichever language is provided. In
 * each set, the otherLanguage field names the opposite language, so a language toggle can show
 * what tapping it will switch to.
 */
package com.rennedex.app.utils

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * This Greek set is also the default that LocalAppStrings returns when no provider supplies a
 * value. Its weekdays list holds seven two-letter abbreviations in the same Monday-to-Sunday order
 * as the English list, so code that picks a day from either list by position gets the same day.
 */
val greekStrings = AppStrings(
    dashboard = "Dashboard",
    calendar = "Ημερολόγιο",
    history = "Ιστορικό",
    sources = "Πηγές",
    addEntry = "Προσθήκη Εσόδου",
    language = "Γλώσσα",
    // Label of the language to switch to
    otherLanguage = "English",
    month = "Μήνας",
    totalEarnings = "Συνολικά Έσοδα",
    thisMonth = "Έσοδα Μήνα",
    prevMonth = "Προηγούμενος Μήνας",
    source = "Πηγή",
    amount = "Ποσό",
    save = "Αποθήκευση",
    cancel = "Ακύρωση",
    close = "Κλείσιμο",
    delete = "Διαγραφή",
    edit = "Επεξεργασία",
    note = "Σημείωση",
    noData = "Δεν υπάρχουν έσοδα",
    addSource = "Προσθήκη Πηγής",
    sourceName = "Όνομα Πηγής",
    sourceEmoji = "Emoji (Προαιρετικό)",
    sourceColor = "Χρώμα (Προαιρετικό)",
    clearAll = "Διαγραφή Όλων",
    confirmClear = "Είστε σίγουροι ότι θέλετε να διαγράψετε όλα τα δεδομένα;",
    confirm = "Επιβεβαίωση",
    changeColor = "Αλλαγή χρώματος",
    addIncome = "Νέο Έσοδο",
    breakdownBySource = "ΚΑΤΑΝΟΜΗ ΑΝΑ ΔΟΥΛΕΙΑ",
    dailyIncome = "ΜΗΝΙΑΙΑ ΕΣΟΔΑ",
    noIncome = "Δεν υπάρχουν δεδομένα",
    prevMonthVs = "vs προηγούμενο μήνα",
    day = "Ημερομηνία",
    weekdays = listOf("ΔΕ", "ΤΡ", "ΤΕ", "ΠΕ", "ΠΑ", "ΣΑ", "ΚΥ"),
    export = "Εξαγωγή",
    exportPdf = "Εξαγωγή σε PDF (Αναφορά)",
    exportExcel = "Εξαγωγή σε Excel (CSV)",
    selectExportFormat = "Επιλέξτε τη μορφή αρχείου για την εξαγωγή των δεδομένων...",
    exportSuccess = "Η εξαγωγή ολοκληρώθηκε με επιτυχία!",
    exportError = "Σφάλμα κατά την εξαγωγή.",
    totalAmount = "Συνολικό Υπόλοιπο",
    reports = "Ετήσια Αναφορά",
    yearlySummary = "ΕΤΗΣΙΑ ΣΥΝΟΨΗ",
    avgMonthly = "Μηνιαίος Μέσος Όρος",
    bestMonth = "Καλύτερος Μήνας",
    bestSource = "Καλύτερη Πηγή",
    year = "Έτος",
    security = "Ασφάλεια",
    appLock = "Κλείδωμα Εφαρμογής",
    appLockDesc = "Ξεκλείδωμα με δακτυλικό αποτύπωμα, μοτίβο ή κωδικό",
    unlockTitle = "Ξεκλείδωμα Εφαρμογής",
    unlockSubtitle = "Επαληθεύστε την ταυτότητά装饰 για να ξεκλειδώσετε την εφαρμογή",
    settings = "Ρυθμίσεις",
    connectGoogle = "Σύνδεση με Google",
    disconnectGoogle = "Αποσύνδεση",
    syncNow = "Συγχρονισμός",
    syncAccountLabel = "Συνδεδεμένος ως:",
    syncStatusLabel = "Κατάσταση:",
    selectSource = "Επιλογή Πηγής",
    noteOptional = "Σημείωση (Προαιρετικό)",
    selectLogo = "Επιλογή Λογοτύπου",
    emojiOptional = "Επιλογή Emoji",
    colorOptional = "Επιλογή Χρώματος",
    editSource = "Επεξεργασία Πηγής",
    yearlyBreakdown = "Μηνιαία Ανάλυση",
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
    otherLanguage = "Ελληνικά",
    month = "Month",
    totalEarnings = "Total Earnings",
    thisMonth = "This Month",
    prevMonth = "Previous Month",
    source = "Source",
    amount = "Amount",
    save = "Save",
    cancel = "Cancel",
    close = "Close",
    delete = "Delete",
    edit = "Edit",
    note = "Note",
    noData = "No entries yet",
    addSource = "Add Source",
    sourceName = "Source Name",
    sourceEmoji = "Emoji (Optional)",
    sourceColor = "Color (Optional)",
    clearAll = "Clear All Data",
    confirmClear = "Are you sure you want to clear all data?",
    confirm = "Confirm",
    changeColor = "Change color",
    addIncome = "Add Income",
    breakdownBySource = "BREAKDOWN BY SOURCE",
    dailyIncome = "MONTHLY EARNINGS",
    noIncome = "No data available",
    prevMonthVs = "vs previous month",
    day = "Date",
    weekdays = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU"),
    export = "Export",
    exportPdf = "Export to PDF (Report)",
    exportExcel = "Export to Excel (CSV)",
    selectExportFormat = "Select the file format to export your data:",
    exportSuccess = "Export completed successfully!",
    exportError = "Error during export.",
    totalAmount = "Total Balance",
    reports = "Annual Reports",
    yearlySummary = "ANNUAL SUMMARY",
    avgMonthly = "Monthly Average",
    bestMonth = "Best Month",
    bestSource = "Best Source",
    year = "Year",
    security = "Security",
    appLock = "App Lock",
    appLockDesc = "Unlock with fingerprint, pattern, or passcode",
    unlockTitle = "Unlock App",
    unlockSubtitle = "Verify your identity to unlock the app",
    settings = "Settings",
    connectGoogle = "Sign in with Google",
    disconnectGoogle = "Sign Out",
    syncNow = "Sync Now",
    syncAccountLabel = "Connected as:",
    syncStatusLabel = "Status:",
    selectSource = "Select Source",
    noteOptional = "Note (Optional)",
    selectLogo = "Select Logo",
    emojiOptional = "Select Emoji",
    colorOptional = "Select Color",
    editSource = "Edit Source",
    yearlyBreakdown = "Monthly Breakdown",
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
