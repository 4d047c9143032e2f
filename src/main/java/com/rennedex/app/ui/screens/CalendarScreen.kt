/*
 * The calendar tab: the dashboard's selected month as a Monday-first grid of days with each day's
 * total. Picking a day lists its entries through CalendarScreenItemLambda, each with delete.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.utils.Formatter
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.DashboardViewModel
import java.util.Calendar

/** The icon of a calendar row's delete button. */
internal fun calendarIconContent(): @Composable () -> Unit = {
    Icon(Icons.Default.Delete, contentDescription = null, tint = Color.White.copy(alpha = 0.6f), modifier = Modifier.size(16.dp))
}

/**
 * The grid is built as one flat list: offset nulls followed by the month's days, then cut into
 * weeks of seven. The day list below the grid comes from the same dailyEarnings value, so the grid
 * and the list always show the same numbers.
 */
@Composable
fun CalendarScreen(viewModel: DashboardViewModel) {
    val strings = LocalAppStrings.current
    // Kept as a State object, not a delegated value, because the same State is handed to
    // CalendarScreenItemLambda; the grid reads currencyState.value directly.
    val currencyState = viewModel.selectedCurrency.collectAsState()
    val month by viewModel.selectedMonth.collectAsState()
    val days by viewModel.dailyEarnings.collectAsState()
    // Keyed on month, so the selection goes back to null whenever selectedMonth emits a different
    // month, and a day number is never carried into another month.
    var selectedDay by remember(month) { mutableStateOf<Int?>(null) }
    // Calendar.DAY_OF_WEEK runs Sunday=1..Saturday=7; the grid starts on Monday.
    val offset = (month.get(Calendar.DAY_OF_WEEK) + 5) % 7
    // Example: a month whose DAY_OF_WEEK is 4 (Wednesday) gives (4 + 5) % 7 = 2 blank cells for
    // Monday and Tuesday; Sunday (1) gives 6 and Monday (2) gives 0.
    val cells = List(offset) { null } + days

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        MonthSelector(viewModel, month)
        Row(Modifier.fillMaxWidth()) {
            strings.dayAbbreviations.forEach {
                Text(it, color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp, modifier = Modifier.weight(1f), textAlign = androidx.compose.ui.text.style.TextAlign.Center)
            }
        }
        // The last chunk can hold fewer than seven cells; getOrNull returns null for the missing
        // places, so every row still has seven equal-weight boxes and the columns stay lined up
        // with the day names.
        cells.chunked(7).forEach { week ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                (0 until 7).forEach { i ->
                    val day = week.getOrNull(i)
                    // The Box is drawn even for null cells, which keeps blank places the same size
                    // as real days.
                    Box(Modifier.weight(1f).aspectRatio(2.2f)) {
                        // Only real days are clickable; leading blanks and the places after the
                        // last day stay empty.
                        if (day != null) Column(
                            Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp))
                                .background(if (selectedDay == day.dayOfMonth) MaterialTheme.colorScheme.primary.copy(alpha = 0.3f) else MaterialTheme.colorScheme.surface)
                                .clickable { selectedDay = day.dayOfMonth }.padding(6.dp)
                        ) {
                            Text("${day.dayOfMonth}", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            // A day with a total of 0.0 shows only its number, so days without
                            // earnings stay quiet.
                            if (day.total > 0.0) Text(Formatter.formatCurrencyNoDecimals(day.total, currencyState.value.symbol), color = Color(0xFF00E676), fontSize = 11.sp)
                        }
                    }
                }
            }
        }
        // When nothing is selected, selectedDay is null and matches no dayOfMonth, so the list is
        // empty.
        val entries: List<IncomeEntryWithSource> = days.firstOrNull { it.dayOfMonth == selectedDay }?.entries ?: emptyList()
        // The message shows only after a day is picked; before that, the area below the grid stays
        // blank.
        if (selectedDay != null && entries.isEmpty()) Text(strings.noEntries, color = Color.White.copy(alpha = 0.5f))
        // Built again on each recomposition, so it always sees the current entries and currency.
        val itemLambda = CalendarScreenItemLambda(entries, viewModel, currencyState)
        // weight(1f) gives the list the height left under the grid, so it scrolls inside the
        // screen instead of pushing the grid away.
        LazyColumn(Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keys come from entry.id, so when an entry is deleted the remaining rows keep their
            // identity instead of being matched by position.
            items(
                entries.size,
                key = CalendarItemKey({ (it as IncomeEntryWithSource).entry.id }, entries),
                contentType = CalendarItemContentType(CalendarDefaultKey, entries)
            ) { i -> itemLambda.invoke(this, i) }
        }
    }
}
