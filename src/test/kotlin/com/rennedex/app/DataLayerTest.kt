/*
 * Checks the data layer against real files: the income DAO on a database in a fresh temporary
 * folder, and the preferences on a properties file that is reloaded from disk. The two top-level
 * helpers build local-time timestamps and new temporary folders, both for this class and for the
 * other test classes in the package.
 */
package com.rennedex.app

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopDatabase
import com.rennedex.app.data.DesktopPreferences
import com.rennedex.app.data.IncomeEntry
import com.rennedex.app.data.IncomeSource
import java.io.File
import java.nio.file.Files
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * clear() wipes every field, so minutes, seconds and milliseconds are zero rather than taken from
 * the current time. Calendar months count from zero, so month 1 becomes 0. The default time zone
 * applies.
 */
fun at(year: Int, month: Int, day: Int, hour: Int = 12): Long =
    Calendar.getInstance().apply { clear(); set(year, month - 1, day, hour, 0) }.timeInMillis

/**
 * Each call makes a new, uniquely named folder under the system temp directory; nothing here
 * deletes it.
 */
fun tempDir(): File = Files.createTempDirectory("rennedex").toFile()

class DataLayerTest {
    // Built per instance, so each test object gets its own empty database.
    private val dao = DesktopDatabase(File(tempDir(), "db/test.db").path).incomeDao

    @Test
    fun `sources are added, read, updated and deleted`() = runBlocking<Unit> {
        val id = dao.insertSource(IncomeSource(name = "Wolt", color = null, iconEmoji = "W"))
        dao.insertSource(IncomeSource(name = "Uber", color = 0xFF00E676))
        // Sources come back sorted by name, not in insertion order.
        assertEquals(listOf("Uber", "Wolt"), dao.getAllSources().first().map { it.name })
        assertNull(dao.getSourceById(id)!!.color)
        // copy keeps the id, so the update rewrites the row read above.
        dao.updateSource(dao.getSourceById(id)!!.copy(name = "Glovo", logoUri = "/x.png"))
        assertEquals("/x.png", dao.getSourceById(id)!!.logoUri)
        dao.deleteSource(dao.getSourceById(id)!!)
        assertEquals(listOf("Uber"), dao.getAllSources().first().map { it.name })
    }

    @Test
    fun `entries between two dates include both ends and totals sum them`() = runBlocking<Unit> {
        val source = dao.insertSource(IncomeSource(name = "Uber"))
        val start = at(2026, 11, 1, 0)
        val end = at(2026, 11, 30, 23)
        // Both ends of the range are covered, plus one millisecond on either side. Only 10 and 20
        // fall inside, listed newest first and totalling 30, while the all-time total is 1 + 10 +
        // 20 + 100 = 131.
        listOf(start - 1 to 1.0, start to 10.0, end to 20.0, end + 1 to 100.0).forEach { (time, amount) ->
            dao.insertEntry(IncomeEntry(sourceId = source, amount = amount, timestamp = time))
        }
        assertEquals(listOf(20.0, 10.0), dao.getEntriesWithSourceBetween(start, end).first().map { it.entry.amount })
        assertEquals(30.0, dao.getTotalEarningsBetween(start, end).first())
        assertEquals(131.0, dao.getTotalEarnings().first())
    }

    @Test
    fun `deleting a source deletes its entries and clearing empties both tables`() = runBlocking<Unit> {
        val source = dao.insertSource(IncomeSource(name = "Uber"))
        val kept = dao.insertSource(IncomeSource(name = "Wolt"))
        dao.insertEntry(IncomeEntry(sourceId = source, amount = 5.0, timestamp = at(2026, 1, 1), note = "n"))
        dao.insertEntry(IncomeEntry(sourceId = kept, amount = 7.0, timestamp = at(2026, 1, 2), note = "k"))
        // Deleting the first source also removes its entry, leaving only note k and a total of 7.
        // Once both tables are cleared, the total is null rather than 0.
        dao.deleteSource(dao.getSourceById(source)!!)
        assertEquals(listOf("k"), dao.getAllEntriesWithSource().first().map { it.entry.note })
        assertEquals(7.0, dao.getTotalEarnings().first())
        dao.clearAllEntries()
        dao.clearAllSources()
        assertTrue(dao.getAllEntriesWithSource().first().isEmpty())
        assertNull(dao.getTotalEarnings().first())
    }

    @Test
    fun `preferences convert EUR and RSD and keep their values across a reload`() {
        val file = File(tempDir(), "prefs/preferences.properties")
        val preferences = DesktopPreferences(file)
        assertEquals(Currency.EUR, preferences.currency.value)
        assertEquals("el", preferences.language.value)
        // Defaults are EUR and el. Both conversions use 117 RSD per EUR: 10 EUR shows as 1170 RSD
        // and 234 RSD entered is stored as 2 EUR, while EUR input is kept as is.
        assertEquals(1170.0, preferences.convertToDisplayAmount(10.0, Currency.RSD))
        assertEquals(2.0, preferences.convertFromInputAmount(234.0, Currency.RSD))
        assertEquals(7.5, preferences.convertFromInputAmount(7.5, Currency.EUR))
        preferences.setCurrency(Currency.RSD)
        preferences.setLanguage("en")
        preferences.setBiometricEnabled(true)
        // A new instance on the same file reads back all three values written above.
        val reloaded = DesktopPreferences(file)
        assertEquals(Triple(Currency.RSD, "en", true), Triple(reloaded.currency.value, reloaded.language.value, reloaded.isBiometricEnabled.value))
    }
}
