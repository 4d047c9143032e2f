/*
 * Immutable value holding yearly total and monthly average earnings, plus the top month and top
 * source with their amounts.
 */
package com.rennedex.app.viewmodel

data class AnnualSummary(
    val totalEarnings: Double,
    val monthlyAverage: Double,
    val bestMonthName: String,
    val bestMonthAmount: Double,
    val bestSourceName: String,
    val bestSourceAmount: Double
)
