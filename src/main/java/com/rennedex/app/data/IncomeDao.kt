/*
 * Declares storage operations for income sources and their entries. Inserts return a Long, while
 * updates, deletes and clears return an Int. Lists and earnings totals come back as Flows, and the
 * totals can be null.
 */
package com.rennedex.app.data

import kotlinx.coroutines.flow.Flow

interface IncomeDao {
    // Sources
    fun getAllSources(): Flow<List<IncomeSource>>

    fun getSourceById(id: Long): IncomeSource?

    fun insertSource(source: IncomeSource): Long

    fun updateSource(source: IncomeSource): Int

    fun deleteSource(source: IncomeSource): Int

    fun clearAllSources(): Int

    // Entries
    fun getAllEntriesWithSource(): Flow<List<IncomeEntryWithSource>>

    fun getEntriesWithSourceBetween(startDate: Long, endDate: Long): Flow<List<IncomeEntryWithSource>>

    fun insertEntry(entry: IncomeEntry): Long

    fun updateEntry(entry: IncomeEntry): Int

    fun deleteEntry(entry: IncomeEntry): Int

    fun clearAllEntries(): Int

    fun getTotalEarnings(): Flow<Double?>

    fun getTotalEarningsBetween(startDate: Long, endDate: Long): Flow<Double?>
}
