/*
 * The reports tab: a year chosen among the years that have entries, the annual summary, the
 * monthly breakdown as MonthReportItem cards and the year's breakdown by source. Export writes
 * every entry, in the selected currency, as ExportHelper's plain-text report or as CSV to a file
 * the user picks, and shows whether it worked.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.rennedex.app.utils.ExportHelper
import com.rennedex.app.utils.Formatter
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.DashboardViewModel
import com.rennedex.app.viewmodel.MonthReportData
import com.rennedex.app.viewmodel.ReportsViewModel
import java.io.File
import javax.swing.JFileChooser

/**
 * Year, summary, month and source data come from ReportsViewModel; sources come from AppViewModel,
 * and the amount conversion for export comes from DashboardViewModel.
 */
@Composable
fun ReportsScreen(viewModel: ReportsViewModel, appViewModel: AppViewModel, dashboardViewModel: DashboardViewModel) {
    val strings = LocalAppStrings.current
    // Kept as a State object for MonthReportItem, with a delegated value next to it for direct
    // reads.
    val currencyState = viewModel.selectedCurrency.collectAsState()
    val currency by currencyState
    val years by viewModel.availableYears.collectAsState()
    val year by viewModel.selectedYear.collectAsState()
    val summary by viewModel.annualSummary.collectAsState()
    val months by viewModel.monthlyBreakdown.collectAsState()
    val yearlySources by viewModel.yearlySourceBreakdown.collectAsState()
    val allEntries by viewModel.allEntries.collectAsState()
    // Sources are passed to the text report only; the CSV call does not take them.
    val sources by appViewModel.allSources.collectAsState(emptyList())
    var showExportDialog by remember { mutableStateOf(false) }
    var exportMessage by remember { mutableStateOf<String?>(null) }

    // Runs on the UI thread and blocks while the Swing save dialog is open. pdf = true writes
    // generatePdf's output under the default name RenneDex_report.txt; false writes CSV.
    fun export(pdf: Boolean) {
        // The export dialog is closed first, so it is gone even when the file dialog is cancelled.
        showExportDialog = false
        val chooser = JFileChooser().apply { selectedFile = File(if (pdf) "RenneDex_report.txt" else "RenneDex_export.csv") }
        // With no parent window, the chooser opens on its own; cancelling returns without changing
        // exportMessage.
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return
        // Each entry is copied with its amount converted to the selected currency, so the file has
        // the same numbers as the screen while the stored entries stay in EUR.
        val entries = allEntries.map { it.copy(entry = it.entry.copy(amount = dashboardViewModel.convertToDisplayAmount(it.entry.amount))) }
        // Any exception from opening or writing the file gives exportError; use closes the stream
        // in both cases.
        exportMessage = try {
            chooser.selectedFile.outputStream().use {
                if (pdf) ExportHelper.generatePdf(it, entries, sources, currency, strings)
                else ExportHelper.generateCsv(it, entries, currency, strings)
            }
            strings.exportSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            strings.exportError
        }
    }

    // The whole tab is one LazyColumn: header, summary and source breakdown are single items, and
    // months are keyed items after them.
    LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(strings.reports, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                Text(strings.year, color = Color.White.copy(alpha = 0.6f))
                // One chip per year that has entries; choosing one calls selectYear, which drives
                // the summary, the months and the source breakdown.
                years.forEach { FilterChip(selected = it == year, onClick = { viewModel.selectYear(it) }, label = { Text("$it") }) }
                Button(onClick = { showExportDialog = true }) {
                    Icon(Icons.Default.Share, contentDescription = null)
                    Text(strings.export)
                }
            }
            // The colour is chosen by comparing the message with the exportSuccess text.
            exportMessage?.let { Text(it, color = if (it == strings.exportSuccess) Color(0xFF00E676) else Color(0xFFFF5252)) }
        }
        item {
            SectionCard(strings.annualSummary) {
                // The local copy lets the null check smart-cast, which a delegated property does
                // not allow.
                val s = summary
                if (s == null) Text(strings.noData, color = Color.White.copy(alpha = 0.5f))
                else Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${strings.totalEarnings}: ${Formatter.formatCurrency(s.totalEarnings, currency.symbol)}", color = Color.White, fontWeight = FontWeight.Bold)
                    Text("${strings.monthlyAverage}: ${Formatter.formatCurrency(s.monthlyAverage, currency.symbol)}", color = Color.White)
                    Text("${strings.bestMonth}: ${s.bestMonthName} (${Formatter.formatCurrency(s.bestMonthAmount, currency.symbol)})", color = Color.White)
                    Text("${strings.bestSource}: ${s.bestSourceName} (${Formatter.formatCurrency(s.bestSourceAmount, currency.symbol)})", color = Color.White)
                }
            }
        }
        item { BreakdownCard(strings.breakdownBySource, yearlySources, currency.symbol) }
        item { Text(strings.monthlyBreakdown, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, fontWeight = FontWeight.SemiBold) }
        // Created again on each recomposition with the current months and strings.
        val monthItem = MonthReportItem(months, strings, currencyState)
        // Keys come from monthIndex, so each month card keeps its identity when the year changes.
        items(
            months.size,
            key = ReportsScreenItemKey({ (it as MonthReportData).monthIndex }, months),
            contentType = ReportsScreenItemContentType(ReportsScreenDefaultKey, months)
        ) { i -> monthItem(this, i) }
    }

    // Both export buttons call export, which closes this dialog; the confirm slot only cancels.
    if (showExportDialog) AlertDialog(
        onDismissRequest = { showExportDialog = false },
        title = { Text(strings.export) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(strings.exportDescription)
                Button(onClick = { export(pdf = true) }, modifier = Modifier.fillMaxWidth()) { Text(strings.exportPdf) }
                Button(onClick = { export(pdf = false) }, modifier = Modifier.fillMaxWidth()) { Text(strings.exportCsv) }
            }
        },
        confirmButton = { TextButton(onClick = { showExportDialog = false }) { Text(strings.cancel) } }
    )
}
