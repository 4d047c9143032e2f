/*
 * Pairs a month's display name with its total amount as a value object.
 */
package com.rennedex.app.viewmodel

data class MonthData(
    val monthName: String,
    val total: Double
)
