/*
 * Returns a callback that stores the given row's source into the shared edit-selection state.
 */
package com.rennedex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rennedex.app.data.IncomeSource

internal fun SourcesScreenSelectForEditRow(
    selectedSourceForEdit: MutableState<IncomeSource?>,
    it: IncomeSource
): () -> Unit = { selectedSourceForEdit.value = it }
