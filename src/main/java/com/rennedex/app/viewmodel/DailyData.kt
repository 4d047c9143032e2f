/*
 * Pairs a day-of-month number with a total and that day's income entries.
 */
package com.rennedex.app.viewmodel

import com.rennedex.app.data.IncomeEntryWithSource

data class DailyData(
    val dayOfMonth: Int,
    val total: Double,
    val entries: List<IncomeEntryWithSource>
)
