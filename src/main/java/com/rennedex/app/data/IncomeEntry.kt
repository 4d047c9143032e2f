/*
 * One income amount at a timestamp, linked to a source by sourceId.
 */
package com.rennedex.app.data

data class IncomeEntry(
    val id: Long = 0,
    val sourceId: Long,
    val amount: Double,
    val timestamp: Long,
    val note: String? = null
)
