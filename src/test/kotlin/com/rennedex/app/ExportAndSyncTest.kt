/*
 * Tests the CSV and report export on three fixed entries given out of date order. It also tests
 * the Drive sync service against a local folder named by system properties, where the modification
 * times of the database file and the backup decide which side wins.
 */
package com.rennedex.app

import com.rennedex.app.data.Currency
import com.rennedex.app.data.DesktopDriveSyncService
import com.rennedex.app.data.IncomeEntry
import com.rennedex.app.data.IncomeEntryWithSource
import com.rennedex.app.data.IncomeSource
import com.rennedex.app.utils.ExportHelper
import com.rennedex.app.utils.englishStrings
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ExportAndSyncTest {
    /**
     * A source name with a comma, and below a note with a comma and a newline, check how each
     * export writes text.
     */
    private val uber = IncomeSource(1, "Uber, Inc")
    private val wolt = IncomeSource(2, "Wolt")
    private val entries = listOf(
        IncomeEntryWithSource(IncomeEntry(1, 1, 1234.5, at(2026, 3, 5, 9), "a,b\nc"), uber),
        IncomeEntryWithSource(IncomeEntry(2, 2, 40.0, at(2026, 11, 20, 18)), wolt),
        IncomeEntryWithSource(IncomeEntry(3, 1, 80.0, at(2026, 11, 15, 8), "nov"), uber)
    )

    @Test
    fun `CSV has the translated header in the currency and one row per entry, newest first`() {
        val out = ByteArrayOutputStream()
        ExportHelper.generateCsv(out, entries, Currency.RSD, englishStrings)
        // Expected output: a byte order mark, a header naming the currency, rows newest first, and
        // amounts with two decimals and not converted (40.0 stays 40.00 under RSD). An empty note
        // is an empty field, and commas and newlines become spaces, so the first source's name
        // gets two spaces where ", " was. trimEnd drops the final line break so lines() yields no
        // empty last item.
        assertEquals(
            listOf(
                "\uFEFFDate,Source,Note,Amount (RSD)",
                "2026-11-20 18:00,Wolt,,40.00",
                "2026-11-15 08:00,Uber  Inc,nov,80.00",
                "2026-03-05 09:00,Uber  Inc,a b c,1234.50"
            ),
            out.toString(Charsets.UTF_8).trimEnd().lines()
        )
    }

    @Test
    fun `the report file totals all entries and each source`() {
        val out = ByteArrayOutputStream()
        ExportHelper.generatePdf(out, entries, listOf(uber, wolt), Currency.EUR, englishStrings)
        val text = out.toString(Charsets.UTF_8)
        // The output is searched as plain text: 1234.5 + 40 + 80 = 1354.50 in all, and 1234.5 + 80
        // = 1314.50 for the first source, whose comma is kept here.
        assertTrue("Total Earnings: 1354.50 EUR" in text)
        assertTrue("- Uber, Inc: 1314.50 EUR" in text && "- Wolt: 40.00 EUR" in text)
    }

    @Test
    fun `Drive sync uploads a newer local file, restores a newer backup, and does nothing signed out`() = runBlocking<Unit> {
        val drive = tempDir()
        System.setProperty("rennedex.drive.dir", drive.path)
        System.setProperty("rennedex.google.account", "me@example.com")
        val db = File(tempDir(), "rennedex.db").apply { writeText("local v1"); setLastModified(1_000_000_000_000) }
        var changes = 0
        val service = DesktopDriveSyncService(db) { changes++ }
        // The backup path joins the drive folder, the account name and the database file name.
        val backup = File(drive, "me@example.com/rennedex.db")

        // Signed out, sync writes no backup. After signIn a second instance reports the same
        // account, and the first sync uploads the local file without firing the change callback.
        service.sync()
        assertFalse(backup.exists())
        service.signIn()
        assertEquals("me@example.com", DesktopDriveSyncService(db) {}.getSignedInUserEmail())
        service.sync()
        assertEquals("local v1", backup.readText())
        assertEquals(0, changes)

        // A backup 100 seconds newer than the local file is copied over it and fires the callback
        // once.
        backup.writeText("backup v2")
        backup.setLastModified(1_000_000_100_000)
        service.sync()
        assertEquals("backup v2" to 1, db.readText() to changes)

        // After signOut, a newer local write is not uploaded and a new instance reports signed
        // out.
        service.signOut()
        db.writeText("local v3")
        service.sync()
        assertEquals("backup v2", backup.readText())
        assertFalse(DesktopDriveSyncService(db) {}.isUserSignedIn())
    }
}
