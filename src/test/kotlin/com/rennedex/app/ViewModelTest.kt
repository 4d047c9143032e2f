/*
 * Exercises the view models over a real database and preferences file sharing one temporary
 * folder, with their coroutines on a background scope that is cancelled after each test. Results
 * arrive through flows, so each check waits with awaitValue for the expected value instead of
 * reading once. The Drive service points at the same database file and calls triggerUpdate when it
 * reports a change.
 */
package com.rennedex.app

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopDatabase
import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeEntry
import com.rennedex.app.data.IncomeSource
import com.rennedex.app.ui.screens.CalendarDeleteEntryAction
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.DashboardViewModel
import com.rennedex.app.viewmodel.ReportsViewModel
import com.rennedex.app.viewmodel.SettingsViewModel
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/** Waits until the flow shows what the test expects; a wrong value ends in a timeout. */
suspend fun <T> Flow<T>.awaitValue(check: (T) -> Boolean): T = withTimeout(10_000) { first(check) }

class ViewModelTest {
    private val dir = tempDir()
    private val database = DesktopDatabase(File(dir, "test.db").path)
    private val dao = database.incomeDao
    private val preferences = DesktopPreferences(File(dir, "preferences.properties"))
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the rest; stop() cancels the
     * whole scope after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val driveSyncService = DesktopDriveSyncService(File(dir, "test.db")) { database.triggerUpdate() }

    @AfterTest
    fun stop() = scope.cancel()

    /**
     * Goes back the given number of months and then sets day 10, which every month has, so such
     * entries land at index 9 of a month's days. Setting the day after add also undoes any
     * clamping, such as from the 31st into a shorter month. The time of day stays the current one.
     */
    private fun monthsAgo(months: Int): Long =
        Calendar.getInstance().apply { add(Calendar.MONTH, -months); set(Calendar.DAY_OF_MONTH, 10) }.timeInMillis

    @Test
    fun `added income in RSD moves this month, last month, the change and both breakdowns`() = runBlocking<Unit> {
        // With RSD selected, input is divided by 117 for storage, so 1170, 2340 and 585 become 10,
        // 20 and 5. Totals come back multiplied: this month 1170 + 2340 = 3510, last month 585,
        // and all time 4095. The all-time breakdown gives the first source 1170 + 585 = 1755, and
        // breakdowns are ordered largest total first.
        preferences.setCurrency(Currency.RSD)
        val uber = dao.insertSource(IncomeSource(name = "Uber"))
        val wolt = dao.insertSource(IncomeSource(name = "Wolt"))
        val viewModel = DashboardViewModel(dao, preferences, scope, driveSyncService)
        viewModel.insertEntry(uber, 1170.0, "tips", monthsAgo(0))
        viewModel.insertEntry(wolt, 2340.0, null, monthsAgo(0))
        viewModel.insertEntry(uber, 585.0, null, monthsAgo(1))

        viewModel.selectedMonthEarnings.awaitValue { it == 3510.0 }
        viewModel.previousMonthEarnings.awaitValue { it == 585.0 }
        viewModel.allTimeEarnings.awaitValue { it == 4095.0 }
        val breakdown = viewModel.breakdownBySource.awaitValue { it.size == 2 }
        assertEquals(listOf("Wolt" to 2340.0, "Uber" to 1170.0), breakdown.map { it.sourceName to it.total })
        val allTimeBreakdown = viewModel.allTimeBreakdownBySource.awaitValue { it.size == 2 }
        assertEquals(listOf("Wolt" to 2340.0, "Uber" to 1755.0), allTimeBreakdown.map { it.sourceName to it.total })
        assertEquals(setOf(10.0, 20.0, 5.0), dao.getAllEntriesWithSource().first().map { it.entry.amount }.toSet())

        // previousMonth moves the selected month back one, so its total becomes last month's 585;
        // nextMonth returns it to 3510.
        viewModel.previousMonth()
        viewModel.selectedMonthEarnings.awaitValue { it == 585.0 }
        viewModel.nextMonth()
        viewModel.selectedMonthEarnings.awaitValue { it == 3510.0 }
    }

    @Test
    fun `history edits an entry's amount and note, and delete removes an entry`() = runBlocking<Unit> {
        val source = dao.insertSource(IncomeSource(name = "Uber"))
        dao.insertEntry(IncomeEntry(sourceId = source, amount = 100.0, timestamp = monthsAgo(0), note = "first"))
        dao.insertEntry(IncomeEntry(sourceId = source, amount = 30.0, timestamp = monthsAgo(1)))
        val viewModel = DashboardViewModel(dao, preferences, scope, driveSyncService)
        // Entries come newest first, so the first is this month's entry and the second is last
        // month's.
        val (newest, oldest) = dao.getAllEntriesWithSource().first().map { it.entry }

        // A fresh preferences file defaults to EUR, so 120.5 is stored unchanged and the edited
        // entry equals a copy with only the amount and note changed. triggerUpdate is called
        // before waiting, as after the settings edits below.
        viewModel.updateEntry(newest, 120.5, "edited")
        viewModel.deleteEntry(oldest)
        database.triggerUpdate()
        val left = dao.getAllEntriesWithSource().awaitValue { it.size == 1 && it[0].entry.note == "edited" }
        assertEquals(newest.copy(amount = 120.5, note = "edited"), left.single().entry)
    }

    @Test
    fun `the calendar lists each day of the month with its entries and deletes one`() = runBlocking<Unit> {
        val source = dao.insertSource(IncomeSource(name = "Uber"))
        val viewModel = DashboardViewModel(dao, preferences, scope, driveSyncService)
        viewModel.insertEntry(source, 40.0, null, monthsAgo(0))
        viewModel.insertEntry(source, 2.0, null, monthsAgo(0))
        viewModel.insertEntry(source, 7.0, null, monthsAgo(1))

        // dailyEarnings has one item per day of the current month. Index 9 is day 10, which holds
        // 40 + 2 = 42, while last month's 7 does not appear. Deleting the 2.0 entry through the
        // calendar action leaves 40 and one entry.
        val days = viewModel.dailyEarnings.awaitValue { it.getOrNull(9)?.entries?.size == 2 }
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), days.size)
        assertEquals(listOf(10 to 42.0), days.filter { it.total > 0.0 }.map { it.dayOfMonth to it.total })
        CalendarDeleteEntryAction(viewModel, days[9].entries.first { it.entry.amount == 2.0 }).invoke()
        viewModel.dailyEarnings.awaitValue { it[9].total == 40.0 && it[9].entries.size == 1 }
    }

    @Test
    fun `the annual report sums the selected year by month and source`() = runBlocking<Unit> {
        // In the chosen year, the third month holds 100 and 50, the 50 at 23:00 on its last day,
        // and 30 falls at midnight on the first of the sixth month. The 999 falls in the year
        // before, so it only adds that year to availableYears.
        val uber = IncomeSource(id = dao.insertSource(IncomeSource(name = "Uber")), name = "Uber")
        val wolt = dao.insertSource(IncomeSource(name = "Wolt"))
        dao.insertEntry(IncomeEntry(sourceId = uber.id, amount = 100.0, timestamp = at(2025, 3, 5)))
        dao.insertEntry(IncomeEntry(sourceId = wolt, amount = 50.0, timestamp = at(2025, 3, 31, 23)))
        dao.insertEntry(IncomeEntry(sourceId = uber.id, amount = 30.0, timestamp = at(2025, 6, 1, 0)))
        dao.insertEntry(IncomeEntry(sourceId = wolt, amount = 999.0, timestamp = at(2024, 12, 31, 23)))
        val viewModel = ReportsViewModel(dao, preferences, scope)

        viewModel.availableYears.awaitValue { it.containsAll(listOf(2025, 2024)) }
        viewModel.selectYear(2025)
        // The year totals 180. The monthly average is 180 / 2 = 90, the total over the two months
        // that have entries; the best month is 100 + 50 = 150 and the best source 100 + 30 = 130.
        val summary = viewModel.annualSummary.awaitValue { it?.totalEarnings == 180.0 }!!
        assertEquals(listOf(90.0, 150.0, 130.0), listOf(summary.monthlyAverage, summary.bestMonthAmount, summary.bestSourceAmount))
        assertEquals("Uber", summary.bestSourceName)
        // There are always twelve months, whatever the data. Index 2 is the third month and index
        // 5 the sixth, and the yearly source list is ordered largest total first.
        val months = viewModel.monthlyBreakdown.awaitValue { it.sumOf { month -> month.total } == 180.0 }
        assertEquals(12, months.size)
        assertEquals(listOf("Uber" to 100.0, "Wolt" to 50.0), months[2].sourceBreakdown.map { it.sourceName to it.total }.sortedBy { it.first })
        assertEquals(listOf("Uber" to 30.0), months[5].sourceBreakdown.map { it.sourceName to it.total })
        val yearly = viewModel.yearlySourceBreakdown.awaitValue { it.size == 2 }
        assertEquals(listOf("Uber" to 130.0, "Wolt" to 50.0), yearly.map { it.sourceName to it.total })
    }

    @Test
    fun `sources are added and updated through settings, and clear all empties everything`() = runBlocking<Unit> {
        // addSource stores all four values, and updateSource with nulls clears the colour, emoji
        // and logo. clearAllData then empties sources and entries alike. setBiometricEnabled is
        // written to the file, since a fresh instance reads it back.
        val viewModel = SettingsViewModel(dao, preferences, scope)
        viewModel.addSource("Wolt", 0xFF2196F3, "W", "/tmp/logo.png")
        val added = viewModel.sources.awaitValue { it.size == 1 }.single()
        assertEquals(IncomeSource(added.id, "Wolt", 0xFF2196F3, "W", "/tmp/logo.png"), added)
        viewModel.updateSource(added, "Glovo", null, null, null)
        database.triggerUpdate()
        viewModel.sources.awaitValue { it.singleOrNull()?.name == "Glovo" && it[0].color == null }
        dao.insertEntry(IncomeEntry(sourceId = added.id, amount = 1.0, timestamp = monthsAgo(0)))

        viewModel.clearAllData()
        database.triggerUpdate()
        viewModel.sources.awaitValue { it.isEmpty() }
        dao.getAllEntriesWithSource().awaitValue { it.isEmpty() }
        viewModel.setBiometricEnabled(true)
        assertEquals(true, DesktopPreferences(File(dir, "preferences.properties")).isBiometricEnabled.value)
    }

    @Test
    fun `currency and language toggle back and forth and are kept`() = runBlocking<Unit> {
        // Unconfined runs the language toggle's coroutine to its end, file written, before the call returns.
        val viewModel = AppViewModel(dao, preferences, CoroutineScope(Dispatchers.Unconfined))
        // Each toggle flips between EUR and RSD and between el and en. The currency change is read
        // at once from selectedCurrency, and a reload shows both values kept.
        viewModel.toggleCurrency()
        viewModel.toggleLanguage()
        viewModel.selectedLanguage.awaitValue { it == "en" }
        assertEquals(Currency.RSD, viewModel.selectedCurrency.value)
        val reloaded = DesktopPreferences(File(dir, "preferences.properties"))
        assertEquals(Currency.RSD to "en", reloaded.currency.value to reloaded.language.value)
        viewModel.toggleCurrency()
        viewModel.toggleLanguage()
        viewModel.selectedLanguage.awaitValue { it == "el" }
        assertEquals(Currency.EUR, viewModel.selectedCurrency.value)
    }
}
