/*
 * The dashboard tab: the selected month with previous/next, this month's and the previous month's
 * totals with the change between them, the all-time total, the month's and the all-time breakdown
 * by source, the monthly earnings of the current year and the month's daily earnings. "Add income"
 * opens a dialog that stores a new entry through DashboardViewModel.insertEntry.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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

import com.rennedex.app.data.IncomeSource
import com.rennedex.app.utils.Formatter
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.DashboardViewModel
import com.rennedex.app.viewmodel.SourceBreakdown
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Every figure on this screen is read from a DashboardViewModel flow and printed with the selected
 * currency's symbol; the screen itself only computes the month-over-month change and the bar
 * fractions.
 */
@Composable
fun DashboardScreen(viewModel: DashboardViewModel) {
    val strings = LocalAppStrings.current
    val currency by viewModel.selectedCurrency.collectAsState()
    val month by viewModel.selectedMonth.collectAsState()
    val thisMonth by viewModel.selectedMonthEarnings.collectAsState()
    val previousMonth by viewModel.previousMonthEarnings.collectAsState()
    val allTime by viewModel.allTimeEarnings.collectAsState()
    val breakdown by viewModel.breakdownBySource.collectAsState()
    val allTimeBreakdown by viewModel.allTimeBreakdownBySource.collectAsState()
    val monthly by viewModel.monthlyEarnings.collectAsState()
    val daily by viewModel.dailyEarnings.collectAsState()
    // Plain remember: the dialog's open state is lost if the screen leaves composition, for
    // example on a tab change.
    var showAddDialog by remember { mutableStateOf(false) }

    // The cards are taller than a typical window, so the whole column scrolls.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
            MonthSelector(viewModel, month)
            Button(onClick = { showAddDialog = true }) {
                Icon(Icons.Default.Add, contentDescription = null)
                Text(strings.addIncome)
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Percent change against the previous month, or null when the previous month is 0.0,
            // which avoids dividing by zero. Example: this month 150, previous 120 gives (150 −
            // 120) / 120 × 100 = 25; this month 90 gives −25.
            val change = if (previousMonth > 0.0) (thisMonth - previousMonth) / previousMonth * 100 else null
            SectionCard(strings.totalThisMonth, Modifier.weight(1f)) {
                AmountText(Formatter.formatCurrency(thisMonth, currency.symbol))
                // A change of exactly 0 counts as growth: it gets the "+" sign and the green
                // colour. A negative change gets no "+" because the minus sign comes from the
                // number itself.
                if (change != null) Text(
                    "${if (change >= 0) "+" else ""}${Formatter.formatValue(change, 1)}% ${strings.vsPreviousMonth}",
                    color = if (change >= 0) Color(0xFF00E676) else Color(0xFFFF5252), fontSize = 12.sp
                )
            }
            SectionCard(strings.totalPreviousMonth, Modifier.weight(1f)) { AmountText(Formatter.formatCurrency(previousMonth, currency.symbol)) }
            SectionCard(strings.totalEarnings, Modifier.weight(1f)) { AmountText(Formatter.formatCurrency(allTime, currency.symbol)) }
        }
        BreakdownCard(strings.breakdownBySource, breakdown, currency.symbol)
        // The same card as above, fed with all-time data and a combined title.
        BreakdownCard("${strings.totalEarnings} · ${strings.breakdownBySource}", allTimeBreakdown, currency.symbol)
        SectionCard(strings.monthlyEarnings) {
            // Bars are scaled to the largest month, so that month fills its track; with no months,
            // max is 0.0 and BarRow draws no fill.
            val max = monthly.maxOfOrNull { it.total } ?: 0.0
            monthly.forEach { BarRow(it.monthName, it.total, max, Formatter.formatCurrency(it.total, currency.symbol)) }
        }
        // A hand-drawn column chart of the selected month, one column per element of daily.
        SectionCard(strings.month) {
            val max = daily.maxOfOrNull { it.total } ?: 0.0
            Row(Modifier.fillMaxWidth().height(120.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
                daily.forEach { day ->
                    Column(Modifier.weight(1f).fillMaxHeight(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                        // Bar height is fraction × 0.8 of the column, so a full bar still leaves
                        // room for the day label. Example: max 200 and a day of 50 give 0.25 × 0.8
                        // = 0.2, about 24dp of the 120dp row.
                        val fraction = if (max > 0) (day.total / max).toFloat() else 0f
                        // Days with no earnings get no Box at all, so only the label shows.
                        if (fraction > 0f) Box(Modifier.fillMaxWidth().fillMaxHeight(fraction * 0.8f).background(MaterialTheme.colorScheme.primary))
                        Text("${day.dayOfMonth}", fontSize = 9.sp, color = Color.White.copy(alpha = 0.5f))
                    }
                }
            }
        }
    }
    // Placed outside the scrolling Column so the dialog is not part of the scrolled content; the
    // callback only closes it.
    if (showAddDialog) AddIncomeDialog(viewModel) { showAddDialog = false }
}

/**
 * Shared with CalendarScreen, so the month chosen on either tab is the same selectedMonth.
 */
@Composable
internal fun MonthSelector(viewModel: DashboardViewModel, month: Calendar) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = viewModel::previousMonth) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null, tint = Color.White) }
        // "LLLL" is the standalone month name in the default locale; the first character is
        // uppercased because some locales return month names in lower case.
        Text(
            SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.time).replaceFirstChar { it.uppercase() },
            color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        IconButton(onClick = viewModel::nextMonth) { Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.White) }
    }
}

@Composable
internal fun SectionCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier comes first, so a weight passed in by the totals row combines with the
    // card's own width, clip and padding.
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(MaterialTheme.colorScheme.surface).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Content is placed under this title in the same Column and gets the same 8dp spacing.
        Text(title, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        content()
    }
}

@Composable
private fun AmountText(text: String) = Text(text, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)

/** One bar per source, largest first, or noData when there are no entries. */
@Composable
internal fun BreakdownCard(title: String, breakdown: List<SourceBreakdown>, symbol: String) = SectionCard(title) {
    if (breakdown.isEmpty()) Text(LocalAppStrings.current.noData, color = Color.White.copy(alpha = 0.5f))
    // Each bar is scaled to the first element's total, which makes the first bar full when the
    // list is largest first. first() is only reached inside forEach, so an empty list never calls
    // it.
    breakdown.forEach { BarRow(it.label(), it.total, breakdown.first().total, Formatter.formatCurrency(it.total, symbol), it.color) }
}

/**
 * Sources without an emoji get the briefcase, matching the rows in the history table and the add
 * dialog.
 */
internal fun SourceBreakdown.label() = "${iconEmoji ?: "💼"} $sourceName"

@Composable
internal fun BarRow(label: String, value: Double, max: Double, amount: String, color: Long? = null) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(label, color = Color.White, fontSize = 13.sp, modifier = Modifier.width(160.dp))
        Box(Modifier.weight(1f).height(10.dp).clip(RoundedCornerShape(5.dp)).background(Color.White.copy(alpha = 0.05f))) {
            // A max of 0 gives no fill instead of a division by zero.
            val fraction = if (max > 0) (value / max).toFloat() else 0f
            // The stored colour is a Long; toInt() keeps its low 32 bits as an ARGB Int for Color.
            // Example: 0xFF00E676 becomes opaque green. Without a colour, the bar uses the theme's
            // primary.
            if (fraction > 0f) Box(Modifier.fillMaxWidth(fraction).fillMaxHeight().background(color?.let { Color(it.toInt()) } ?: MaterialTheme.colorScheme.primary))
        }
        Text(amount, color = Color.White, fontSize = 13.sp, modifier = Modifier.width(130.dp))
    }
}

/**
 * The amount is typed in the selected currency; insertEntry converts it to EUR. The date is typed
 * as yyyy-MM-dd and keeps the current time of day. Nothing is saved without a source, a number
 * or a valid date.
 */
@Composable
private fun AddIncomeDialog(viewModel: DashboardViewModel, onDismiss: () -> Unit) {
    val strings = LocalAppStrings.current
    val currency by viewModel.selectedCurrency.collectAsState()
    val sources by viewModel.allSources.collectAsState()
    // No source is chosen at first, which keeps Save disabled until one is clicked.
    var source by remember { mutableStateOf<IncomeSource?>(null) }
    var amount by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
    // into the next year. The format is remembered, so it is created once per dialog.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false } }
    // The field starts with today's date in the same format it is parsed with.
    var date by remember { mutableStateOf(dateFormat.format(System.currentTimeMillis())) }
    // A comma is accepted as the decimal separator: "12,5" is read as 12.5. Text that is not a
    // number gives null.
    val value = amount.replace(',', '.').toDoubleOrNull()
    // parse throws on text it cannot read; runCatching turns that into null, which both marks the
    // field as an error and disables Save.
    val day = runCatching { dateFormat.parse(date) }.getOrNull()

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(strings.addIncome) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(strings.selectSource, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp)
                // One clickable row per source; the row equal to the chosen source is highlighted.
                sources.forEach { src ->
                    Text(
                        "${src.iconEmoji ?: "💼"} ${src.name}",
                        color = Color.White,
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                            .background(if (src == source) MaterialTheme.colorScheme.primary.copy(alpha = 0.3f) else Color.Transparent)
                            .clickable { source = src }.padding(8.dp)
                    )
                }
                // Red only when something was typed and it does not parse, so the empty field is
                // not shown as an error when the dialog opens.
                OutlinedTextField(amount, { amount = it }, label = { Text("${strings.amount} (${currency.symbol})") }, singleLine = true, isError = amount.isNotEmpty() && value == null)
                OutlinedTextField(note, { note = it }, label = { Text(strings.noteOptional) }, singleLine = true)
                // Unlike the amount, the date is red whenever it does not parse, even when it is
                // empty.
                OutlinedTextField(date, { date = it }, label = { Text(strings.date) }, singleLine = true, isError = day == null)
            }
        },
        confirmButton = {
            TextButton(enabled = source != null && value != null && day != null, onClick = {
                val timestamp = Calendar.getInstance().apply {
                    // day is non-null here because the button is enabled only when it parses. Only
                    // year, month and day are copied onto the current Calendar, so the entry keeps
                    // the current time of day.
                    val picked = Calendar.getInstance().apply { time = day!! }
                    set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
                }.timeInMillis
                viewModel.insertEntry(source!!.id, value!!, note.ifBlank { null }, timestamp)
                onDismiss()
            }) { Text(strings.save) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(strings.cancel) } }
    )
}
