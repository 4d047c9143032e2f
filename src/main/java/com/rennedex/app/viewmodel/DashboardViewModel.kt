/*
 * Builds the income dashboard's state from IncomeDao flows: period totals, per-source breakdowns,
 * a twelve-month series and per-day sums, each converted into the currency chosen in preferences.
 * Each derived value combines a DAO flow with selectedCurrency and is shared on the injected scope
 * through stateIn, which keeps it alive for five seconds after the last collector leaves. The
 * selected month is the one piece of mutable state, and flows tied to that month re-query through
 * flatMapLatest whenever it changes. Write methods launch on the same scope and convert the typed
 * amount with convertFromInputAmount before storing it.
 */
package com.rennedex.app.viewmodel

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeDao
import com.rennedex.app.data.IncomeEntry
import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.data.IncomeSource
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DashboardViewModel(
    private val incomeDao: IncomeDao,
    private val preferences: DesktopPreferences,
    private val coroutineScope: CoroutineScope,
    private val driveSyncService: DesktopDriveSyncService,
) {
    
    val selectedCurrency: StateFlow<Currency> = preferences.currency

    /**
     * Starts at the first day of the current month at midnight. The value is always replaced by a
     * new Calendar and never changed in place, because StateFlow skips a value that equals the
     * current one.
     */
    private val _selectedMonth = MutableStateFlow(getStartOfCurrentMonth())
    val selectedMonth: StateFlow<Calendar> = _selectedMonth.asStateFlow()

    /**
     * Covers the selected month from its first millisecond to its last. flatMapLatest cancels the
     * old query when the month changes. This flow is not shared, so each flow built on it runs its
     * own query.
     */
    val selectedMonthEntries: Flow<List<IncomeEntryWithSource>> = _selectedMonth.flatMapLatest { month ->
        val endOfMonth = getEndOfMonth(month)
        incomeDao.getEntriesWithSourceBetween(month.timeInMillis, endOfMonth.timeInMillis)
    }

    val selectedMonthEarnings: StateFlow<Double> = selectedMonthEntries.combine(selectedCurrency) { entries, currency ->
        val rawTotal = entries.sumOf { it.entry.amount }
        preferences.convertToDisplayAmount(rawTotal, currency)
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), 0.0)

    /**
     * The clone keeps day 1 at midnight, so subtracting one month gives the start of the prior
     * month. For example, 1 March becomes 1 February 00:00, and the end is 28 or 29 February at
     * 23:59:59.999. A null total from the DAO becomes 0.0.
     */
    val previousMonthEarnings: StateFlow<Double> = _selectedMonth.flatMapLatest { month ->
        val prevMonth = month.clone() as Calendar
        prevMonth.add(Calendar.MONTH, -1)
        val endOfPrevMonth = getEndOfMonth(prevMonth)
        incomeDao.getTotalEarningsBetween(prevMonth.timeInMillis, endOfPrevMonth.timeInMillis)
            .map { it ?: 0.0 }
    }.combine(selectedCurrency) { rawTotal, currency ->
        preferences.convertToDisplayAmount(rawTotal, currency)
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), 0.0)

    /**
     * Sums every stored entry, with a null total treated as 0.0, and shows the result in the
     * current currency.
     */
    val allTimeEarnings: StateFlow<Double> = incomeDao.getTotalEarnings()
        .map { it ?: 0.0 }
        .combine(selectedCurrency) { rawTotal, currency ->
            preferences.convertToDisplayAmount(rawTotal, currency)
        }
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), 0.0)
    
    /**
     * Groups the month's entries by their source value. All entries whose source is null fall into
     * one group labelled "Unknown". The largest converted total comes first.
     */
    val breakdownBySource: StateFlow<List<SourceBreakdown>> =
        selectedMonthEntries.combine(selectedCurrency) { entries, currency ->
            entries
                .groupBy { it.source }
                .map { (source, entriesForSource) ->
                    SourceBreakdown(
                        sourceName = source?.name ?: "Unknown",
                        color = source?.color,
                        iconEmoji = source?.iconEmoji,
                        logoUri = source?.logoUri,
                        total = preferences.convertToDisplayAmount(entriesForSource.sumOf { it.entry.amount }, currency),
                    )
                }
                .sortedByDescending { it.total }
        }
            .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Works the same way as breakdownBySource, but over every entry rather than only the selected
     * month's.
     */
    val allTimeBreakdownBySource: StateFlow<List<SourceBreakdown>> =
        incomeDao.getAllEntriesWithSource()
            .combine(selectedCurrency) { entries, currency ->
                entries
                    .groupBy { it.source }
                    .map { (source, entriesForSource) ->
                        SourceBreakdown(
                            sourceName = source?.name ?: "Unknown",
                            color = source?.color,
                            iconEmoji = source?.iconEmoji,
                            logoUri = source?.logoUri,
                            total = preferences.convertToDisplayAmount(entriesForSource.sumOf { it.entry.amount }, currency),
                        )
                    }
                    .sortedByDescending { it.total }
            }
            .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Yields twelve items, January through December of the current calendar year. The year is
     * read each time combine runs.
     */
    val monthlyEarnings: StateFlow<List<MonthData>> = incomeDao.getAllEntriesWithSource()
        .combine(selectedCurrency) { allEntries, currency ->
            val sdf = SimpleDateFormat("MMM", Locale.getDefault())
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            (0..11).map { monthOffset ->
                val calendar = Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.YEAR, currentYear)
                    set(Calendar.MONTH, monthOffset)
                }
                // The month label depends on the default locale. The first letter is upper-cased
                // when the MonthData is built.
                val monthName = sdf.format(calendar.time)

                // Each of the twelve months scans the full entry list again, and the check matches
                // both year and month.
                val monthEntries = allEntries.filter {
                    val entryCalendar = Calendar.getInstance().apply {
                        timeInMillis = it.entry.timestamp
                    }
                    entryCalendar.get(Calendar.YEAR) == currentYear &&
                        entryCalendar.get(Calendar.MONTH) == monthOffset
                }

                MonthData(
                    monthName = monthName.replaceFirstChar { char -> char.uppercase() },
                    total = preferences.convertToDisplayAmount(monthEntries.sumOf { it.entry.amount }, currency)
                )
            }
        }
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Returns one DailyData for every day of the selected month. Days with no entries get a total
     * of 0 and an empty list. For a February in a leap year this gives 29 items.
     */
    val dailyEarnings: StateFlow<List<DailyData>> =
        selectedMonthEntries.combine(selectedCurrency) { entries, currency ->
            val groupedEntries = entries.groupBy {
                Calendar.getInstance().apply { timeInMillis = it.entry.timestamp }.get(Calendar.DAY_OF_MONTH)
            }
            // The day count comes from the month value read when combine runs, not from the
            // entries themselves.
            val endCalendar = getEndOfMonth(_selectedMonth.value)
            val maxDays = endCalendar.get(Calendar.DAY_OF_MONTH)

            (1..maxDays).map { day ->
                val dayEntries = groupedEntries[day] ?: emptyList()
                DailyData(
                    dayOfMonth = day,
                    total = preferences.convertToDisplayAmount(dayEntries.sumOf { it.entry.amount }, currency),
                    entries = dayEntries
                )
            }
        }
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allSources: StateFlow<List<IncomeSource>> = incomeDao.getAllSources()
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Uses whatever currency is selected at the moment of the call.
     */
    fun convertToDisplayAmount(amount: Double): Double =
        preferences.convertToDisplayAmount(amount, selectedCurrency.value)

    fun convertFromInputAmount(amount: Double): Double =
        preferences.convertFromInputAmount(amount, selectedCurrency.value)

    /**
     * The clone keeps the old instance untouched so that the assignment emits. Calendar.add
     * carries into the year, so December moves to January of the next year.
     */
    fun nextMonth() {
        val nextMonth = _selectedMonth.value.clone() as Calendar
        nextMonth.add(Calendar.MONTH, 1)
        _selectedMonth.value = nextMonth
    }

    fun previousMonth() {
        val prevMonth = _selectedMonth.value.clone() as Calendar
        prevMonth.add(Calendar.MONTH, -1)
        _selectedMonth.value = prevMonth
    }

    private fun getStartOfCurrentMonth(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Keeps the time zone of the input. getActualMaximum supplies that month's real length, from
     * 28 to 31.
     */
    private fun getEndOfMonth(startOfMonth: Calendar): Calendar {
        return (startOfMonth.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            set(Calendar.MILLISECOND, 999)
        }
    }

    /**
     * The conversion uses the currency selected when the coroutine runs. A Drive sync runs only
     * after the insert finishes and only if a user is signed in.
     */
    fun insertEntry(sourceId: Long, displayAmount: Double, note: String?, timestamp: Long) {
        coroutineScope.launch {
            val amountInBase = preferences.convertFromInputAmount(displayAmount, selectedCurrency.value)
            incomeDao.insertEntry(
                IncomeEntry(
                    sourceId = sourceId,
                    amount = amountInBase,
                    timestamp = timestamp,
                    note = note,
                ),
            )
            if (driveSyncService.isUserSignedIn()) {
                driveSyncService.sync()
            }
        }
    }

    /**
     * Deletes the entry and does not trigger a Drive sync.
     */
    fun deleteEntry(entry: IncomeEntry) {
        coroutineScope.launch {
            incomeDao.deleteEntry(entry)
        }
    }

    /**
     * copy keeps every other field of the entry, such as source and timestamp. Only amount and
     * note change, and no Drive sync follows.
     */
    fun updateEntry(entry: IncomeEntry, displayAmount: Double, note: String?) {
        coroutineScope.launch {
            val amountInBase = preferences.convertFromInputAmount(displayAmount, selectedCurrency.value)
            incomeDao.updateEntry(
                entry.copy(
                    amount = amountInBase,
                    note = note,
                ),
            )
        }
    }
}
