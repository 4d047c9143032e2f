/*
 * A no-argument callback that asks the dashboard view model to delete the entry wrapped by one
 * history item.
 */
package com.rennedex.app.ui.screens

import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.viewmodel.DashboardViewModel

internal class HistoryDeleteEntryAction(
    private val viewModel: DashboardViewModel,
    private val item: IncomeEntryWithSource
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteEntry(item.entry)
    }
}
