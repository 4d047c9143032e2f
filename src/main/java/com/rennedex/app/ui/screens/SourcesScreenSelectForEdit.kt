/*
 * Returns a callback that writes source into the shared edit-selection state, which Compose
 * readers observe.
 */
package com.rennedex.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rennedex.app.data.IncomeSource

internal fun SourcesScreenSelectForEdit(
    selectedSourceForEdit: MutableState<IncomeSource?>,
    source: IncomeSource
): () -> Unit = { selectedSourceForEdit.value = source }
