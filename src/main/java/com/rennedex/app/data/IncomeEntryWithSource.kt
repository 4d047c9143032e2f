/*
 * Pairs an income entry with its source for the joined queries.
 */
package com.rennedex.app.data

data class IncomeEntryWithSource(
    val entry: IncomeEntry,
    val source: IncomeSource
)
