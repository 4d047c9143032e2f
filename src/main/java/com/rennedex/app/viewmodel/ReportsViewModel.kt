package com.rennedex.app.viewmodel

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeDao
import com.rennedex.app.data.IncomeEntryWithSource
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Derives yearly income reports from every stored entry, filtered by the selected year and
 * recomputed in the selected currency. Each of the three report flows collects the year filter on
 * its own.
 */
class ReportsViewModel(
    private val incomeDao: IncomeDao,
    private val preferences: DesktopPreferences,
    private val coroutineScope: CoroutineScope
) {
    /**
     * The preferences' own flow is exposed directly, and each report recomputes whenever it emits.
     */
    val selectedCurrency: StateFlow<Currency> = preferences.currency

    /**
     * Starts at the current year, taken from the device clock in the default time zone.
     */
    private val _selectedYear = MutableStateFlow(Calendar.getInstance().get(Calendar.YEAR))
    val selectedYear: StateFlow<Int> = _selectedYear.asStateFlow()

    /**
     * The DAO stays subscribed for 5 seconds after the last collector leaves, so brief
     * resubscriptions reuse the same upstream. The value is emptyList until the first query result
     * arrives.
     */
    val allEntries: StateFlow<List<IncomeEntryWithSource>> = incomeDao.getAllEntriesWithSource()
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Lists each year once, newest first. With no entries it still offers the current year, so a
     * picker always has one choice.
     */
    val availableYears: StateFlow<List<Int>> = allEntries
        .map { entries ->
            if (entries.isEmpty()) listOf(Calendar.getInstance().get(Calendar.YEAR))
            else entries.map {
                Calendar.getInstance().apply { timeInMillis = it.entry.timestamp }.get(Calendar.YEAR)
            }.distinct().sortedDescending()
        }
        .stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), listOf(Calendar.getInstance().get(Calendar.YEAR)))

    /**
     * This is a plain cold flow, so each stateIn below collects it separately and the filter runs
     * once per report. Years are read in the default time zone.
     */
    private val yearEntries: Flow<List<IncomeEntryWithSource>> = combine(allEntries, _selectedYear) { entries, year ->
        entries.filter {
            val cal = Calendar.getInstance().apply { timeInMillis = it.entry.timestamp }
            cal.get(Calendar.YEAR) == year
        }
    }

    /**
     * Null when the selected year has no entries, which lets the screen tell "no data" apart from
     * zero totals.
     */
    val annualSummary: StateFlow<AnnualSummary?> = combine(yearEntries, selectedCurrency) { entries, currency ->
        if (entries.isEmpty()) return@combine null

        // Raw entry amounts are summed first, and only the sums are passed through conversion.
        val totalBase = entries.sumOf { it.entry.amount }
        val totalDisplay = preferences.convertToDisplayAmount(totalBase, currency)

        // Keys are Calendar months, from 0 for January to 11 for December. Only months that have
        // entries appear.
        val monthlyGroups = entries.groupBy {
            val cal = Calendar.getInstance().apply { timeInMillis = it.entry.timestamp }
            cal.get(Calendar.MONTH)
        }

        val monthlySums = monthlyGroups.mapValues { (_, monthEntries) ->
            monthEntries.sumOf { it.entry.amount }
        }

        // On a tie, maxByOrNull keeps the first maximum, and groupBy keeps first-appearance order.
        // So the tied month whose entry comes earliest in the list wins.
        val bestMonthEntry = monthlySums.maxByOrNull { it.value }
        val bestMonthIndex = bestMonthEntry?.key ?: 0
        val bestMonthBaseAmount = bestMonthEntry?.value ?: 0.0
        val bestMonthDisplayAmount = preferences.convertToDisplayAmount(bestMonthBaseAmount, currency)

        // Day 1 keeps short months from rolling over into the next one
        val cal = Calendar.getInstance().apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, bestMonthIndex)
        }
        // The month name follows the default locale and is then capitalized, since some locales
        // give lower-case names.
        val bestMonthName = SimpleDateFormat("MMMM", Locale.getDefault()).format(cal.time)

        // Groups by the source object itself, so a null source forms its own group, reported as
        // "Unknown".
        val sourceSums = entries.groupBy { it.source }.mapValues { (_, sourceEntries) ->
            sourceEntries.sumOf { it.entry.amount }
        }

        val bestSourceEntry = sourceSums.maxByOrNull { it.value }
        val bestSourceName = bestSourceEntry?.key?.name ?: "Unknown"
        val bestSourceBaseAmount = bestSourceEntry?.value ?: 0.0
        val bestSourceDisplayAmount = preferences.convertToDisplayAmount(bestSourceBaseAmount, currency)

        // Divides by the number of months with income, not by 12. For example, 300 earned across
        // March and May gives an average of 150.
        val activeMonthsCount = monthlyGroups.keys.size.coerceAtLeast(1)
        // Averages the converted total, so the result is in the display currency.
        val monthlyAverage = totalDisplay / activeMonthsCount

        AnnualSummary(
            totalDisplay,
            monthlyAverage,
            bestMonthName.replaceFirstChar { it.uppercase() },
            bestMonthDisplayAmount,
            bestSourceName,
            bestSourceDisplayAmount
        )
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Always produces twelve rows, January to December. Months with no entries get a zero total
     * and an empty source list.
     */
    val monthlyBreakdown: StateFlow<List<MonthReportData>> = combine(yearEntries, selectedCurrency) { entries, currency ->
        val result = ArrayList<MonthReportData>()
        val monthlyGroups = entries.groupBy {
            val cal = Calendar.getInstance().apply { timeInMillis = it.entry.timestamp }
            cal.get(Calendar.MONTH)
        }

        for (monthIndex in 0..11) {
            val monthEntries = monthlyGroups[monthIndex] ?: emptyList()
            val monthBaseTotal = monthEntries.sumOf { it.entry.amount }
            val monthDisplayTotal = preferences.convertToDisplayAmount(monthBaseTotal, currency)

            // Each month's sources are sorted by converted total, largest first.
            val sourceBreakdown = monthEntries.groupBy { it.source }.map { (source, sourceEntries) ->
                val sourceBaseTotal = sourceEntries.sumOf { it.entry.amount }
                SourceBreakdown(
                    sourceName = source?.name ?: "Unknown",
                    color = source?.color,
                    iconEmoji = source?.iconEmoji,
                    logoUri = source?.logoUri,
                    total = preferences.convertToDisplayAmount(sourceBaseTotal, currency)
                )
            }.sortedByDescending { it.total }

            // Only day and month are set, and the year and time stay at now. That is enough to
            // format a month name.
            val cal = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.MONTH, monthIndex)
            }
            val monthName = SimpleDateFormat("MMMM", Locale.getDefault()).format(cal.time)

            result.add(
                MonthReportData(
                    monthName = monthName.replaceFirstChar { it.uppercase() },
                    monthIndex = monthIndex,
                    total = monthDisplayTotal,
                    sourceBreakdown = sourceBreakdown
                )
            )
        }
        result
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Gives whole-year totals per source, largest first, with the same null-source handling as the
     * monthly rows.
     */
    val yearlySourceBreakdown: StateFlow<List<SourceBreakdown>> = combine(yearEntries, selectedCurrency) { entries, currency ->
        entries.groupBy { it.source }.map { (source, sourceEntries) ->
            val baseTotal = sourceEntries.sumOf { it.entry.amount }
            SourceBreakdown(
                sourceName = source?.name ?: "Unknown",
                color = source?.color,
                iconEmoji = source?.iconEmoji,
                logoUri = source?.logoUri,
                total = preferences.convertToDisplayAmount(baseTotal, currency)
            )
        }.sortedByDescending { it.total }
    }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Accepts any year. A year without entries yields a null summary and twelve zero months.
     */
    fun selectYear(year: Int) {
        _selectedYear.value = year
    }
}
