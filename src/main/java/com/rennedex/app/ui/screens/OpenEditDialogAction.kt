/*
 * A callback that records an item as the entry to edit and then sets the edit dialog flag. The
 * selection is written before the flag, so it is already in place when the dialog is shown.
 */
package com.rennedex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rennedex.app.data.IncomeEntryWithSource

internal class OpenEditDialogAction(
    private val item: IncomeEntryWithSource,
    private val entryToEdit: MutableState<IncomeEntryWithSource?>,
    private val showEditDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        entryToEdit.value = item
        showEditDialog.value = true
    }
}
