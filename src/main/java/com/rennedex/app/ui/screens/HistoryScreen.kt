/*
 * The history tab: every entry, newest first, as table rows with edit and delete. Edit opens a
 * dialog that changes the amount (typed in the selected currency) and the note through
 * DashboardViewModel.updateEntry.
 */
package com.rennedex.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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

import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.utils.Formatter
import com.rennedex.app.utils.LocalAppStrings
import com.rennedex.app.viewmodel.AppViewModel
import com.rennedex.app.viewmodel.DashboardViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Entries come from AppViewModel, while currency conversion and changes go through
 * DashboardViewModel, so both view models must be passed in.
 */
@Composable
fun HistoryScreen(appViewModel: AppViewModel, viewModel: DashboardViewModel) {
    val strings = LocalAppStrings.current
    val currency by viewModel.selectedCurrency.collectAsState()
    // The initial emptyList means the table shows the empty message until the first emission
    // arrives.
    val entries by appViewModel.allEntries.collectAsState(emptyList())
    // The sorting is done again on every recomposition, on the whole list.
    val sorted = entries.sortedByDescending { it.entry.timestamp }
    // Both states are passed as MutableState objects, so the row action can set the entry and open
    // the dialog, and the dialog can close itself.
    val entryToEdit = remember { mutableStateOf<IncomeEntryWithSource?>(null) }
    val showEditDialog = remember { mutableStateOf(false) }
    // Times are shown in the default locale and time zone, down to the minute.
    val dateFormat = remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(strings.history, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        if (sorted.isEmpty()) Text(strings.noEntries, color = Color.White.copy(alpha = 0.5f))
        LazyColumn(Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Keys come from entry.id, so editing or deleting one entry does not reuse another
            // row's state.
            items(
                sorted.size,
                key = HistoryItemKey({ (it as IncomeEntryWithSource).entry.id }, sorted),
                contentType = HistoryItemContentType(HistoryDefaultKey, sorted)
            ) { i ->
                val item = sorted[i]
                // Each row is a bordered Surface, so the rows read as table lines.
                Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface, border = TableRowDefaults.rowBorder()) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(dateFormat.format(item.entry.timestamp), color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, modifier = Modifier.width(140.dp))
                        Text("${item.source.iconEmoji ?: "💼"} ${item.source.name}", color = Color.White, fontSize = 13.sp, modifier = Modifier.width(200.dp))
                        Text(item.entry.note ?: "", color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, modifier = Modifier.weight(1f))
                        // Amounts are stored in EUR; convertToDisplayAmount gives the value in the
                        // selected currency before formatting.
                        Text(Formatter.formatCurrency(viewModel.convertToDisplayAmount(item.entry.amount), currency.symbol), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        // remember(item) keeps the same action object while the entry is
                        // unchanged, so the button's onClick stays the same between
                        // recompositions.
                        IconButton(onClick = remember(item) { OpenEditDialogAction(item, entryToEdit, showEditDialog) }) { Icon(Icons.Default.Edit, contentDescription = strings.edit) }
                        // Deletion starts straight from the row, with no confirmation step.
                        IconButton(onClick = remember(viewModel, item) { HistoryDeleteEntryAction(viewModel, item) }) { Icon(Icons.Default.Delete, contentDescription = strings.delete) }
                    }
                }
            }
        }
    }
    // The dialog needs both the flag and a chosen entry; closing it clears only the flag, so
    // entryToEdit keeps the last entry.
    val editing = entryToEdit.value
    if (showEditDialog.value && editing != null) EditEntryDialog(viewModel, editing, showEditDialog)
}

/**
 * The text fields are keyed on item, so opening the dialog for another entry starts from that
 * entry's values.
 */
@Composable
private fun EditEntryDialog(viewModel: DashboardViewModel, item: IncomeEntryWithSource, showEditDialog: MutableState<Boolean>) {
    val strings = LocalAppStrings.current
    val currency by viewModel.selectedCurrency.collectAsState()
    // Locale.US makes the separator a dot, so the prefilled text parses back without changes.
    // Example: 12.5 is shown as "12.50".
    var amount by remember(item) { mutableStateOf(String.format(Locale.US, "%.2f", viewModel.convertToDisplayAmount(item.entry.amount))) }
    var note by remember(item) { mutableStateOf(item.entry.note ?: "") }
    // The same comma-to-dot rule as the add dialog.
    val value = amount.replace(',', '.').toDoubleOrNull()
    AlertDialog(
        onDismissRequest = { showEditDialog.value = false },
        title = { Text("${strings.edit}: ${item.source.name}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Unlike the add dialog, an empty amount counts as an error here, and Save stays
                // disabled.
                OutlinedTextField(amount, { amount = it }, label = { Text("${strings.amount} (${currency.symbol})") }, singleLine = true, isError = value == null)
                OutlinedTextField(note, { note = it }, label = { Text(strings.noteOptional) }, singleLine = true)
            }
        },
        confirmButton = {
            TextButton(enabled = value != null, onClick = {
                viewModel.updateEntry(item.entry, value!!, note.ifBlank { null })
                showEditDialog.value = false
            }) { Text(strings.save) }
        },
        dismissButton = { TextButton(onClick = { showEditDialog.value = false }) { Text(strings.cancel) } }
    )
}
