/*
 * Returns a callback that forwards src to viewModel.deleteSource only when invoked, not when
 * built.
 */
package com.rennedex.app.ui.screens

import com.rennedex.app.data.IncomeSource
import com.rennedex.app.viewmodel.SettingsViewModel

internal fun SourcesScreenDeleteSource(
    viewModel: SettingsViewModel,
    src: IncomeSource
): () -> Unit = { viewModel.deleteSource(src) }
