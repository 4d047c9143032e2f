/*
 * Holds a month's name and index, its total, and a per-source breakdown list.
 */
package com.rennedex.app.viewmodel

data class MonthReportData(
    val monthName: String,
    val monthIndex: Int,
    val total: Double,
    val sourceBreakdown: List<SourceBreakdown>
)
