/*
 * Stores income sources and income entries in a local SQLite file through JDBC and exposes them
 * through an IncomeDao object. The constructor creates the parent folder and the two tables with
 * an index before any query runs. Each DAO call opens its own connection and closes it when done.
 * Reads that return a Flow re-run their SQL each time the shared trigger emits, and every write
 * method emits on that trigger after its statement. Observers therefore receive a freshly queried
 * list or total after each insert, update, delete or clear made through this object.
 */
package com.rennedex.app.data

import java.io.File
import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet
import java.sql.Statement
import java.sql.Types
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flowOn

/**
 * Desktop SQLite database accessed over JDBC.
 */
class DesktopDatabase(private val dbPath: String) {

    /**
     * Acts as a change signal: replay = 1 means a new collector receives the last Unit at once and
     * runs its query on subscription. A SharedFlow does not drop repeated equal values the way a
     * StateFlow would, so each later Unit causes another query. DROP_OLDEST lets tryEmit succeed
     * while a collector is still busy with the previous signal, so no change is lost.
     */
    private val connectionTrigger = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Runs in declaration order, so connectionTrigger is already set up when it is used here.
     */
    init {
        // Initialize trigger
        connectionTrigger.tryEmit(Unit)

        // Create folder if it doesn't exist
        val dbFile = File(dbPath)
        // SQLite can create a missing database file but not its missing directories. parentFile is
        // null when dbPath has no directory part, and then nothing is created.
        dbFile.parentFile?.mkdirs()

        // Initialize schema tables
        getConnection().use { conn ->
            conn.createStatement().use { stmt ->
                stmt.execute(
                    """
                    CREATE TABLE IF NOT EXISTS income_sources (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        name TEXT NOT NULL,
                        color INTEGER,
                        iconEmoji TEXT,
                        logoUri TEXT
                    )
                    """.trimIndent()
                )
                // source_id points at income_sources.id, so the sources table has to be created
                // first in this block.
                stmt.execute(
                    """
                    CREATE TABLE IF NOT EXISTS income_entries (
                        id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        source_id INTEGER NOT NULL,
                        amount REAL NOT NULL,
                        timestamp INTEGER NOT NULL,
                        note TEXT,
                        FOREIGN KEY(source_id) REFERENCES income_sources(id) ON UPDATE NO ACTION ON DELETE CASCADE
                    )
                    """.trimIndent()
                )
                // Indexes source_id, the column that the entry queries join on.
                stmt.execute(
                    "CREATE INDEX IF NOT EXISTS index_income_entries_source_id ON income_entries (source_id)"
                )
            }
        }
    }

    /**
     * Opens a new connection on every call, and the caller must close it. Every method here wraps
     * it in use. SQLite enforces foreign keys per connection, so each one turns them on for the
     * ON DELETE CASCADE of income_entries.
     */
    fun getConnection(): Connection {
        // Loads the SQLite JDBC driver class so that DriverManager can resolve the jdbc:sqlite
        // URL.
        Class.forName("org.sqlite.JDBC")
        return DriverManager.getConnection("jdbc:sqlite:$dbPath", Properties().apply { setProperty("foreign_keys", "true") })
    }

    /**
     * Called after each write so that every collecting read flow runs its query again.
     */
    fun triggerUpdate() {
        connectionTrigger.tryEmit(Unit)
    }

    /**
     * Maps the current row of an income_sources query. A NULL color stays null rather than 0.
     */
    private fun toIncomeSource(rs: ResultSet): IncomeSource {
        val color = rs.getLong("color").takeUnless { rs.wasNull() }
        return IncomeSource(
            id = rs.getLong("id"),
            name = rs.getString("name"),
            color = color,
            iconEmoji = rs.getString("iconEmoji"),
            logoUri = rs.getString("logoUri")
        )
    }

    /**
     * Maps the current row of an entry query with the joined s_ columns. When the source row is
     * gone those columns are NULL, and the entry gets a source named "Unknown" with its old id.
     */
    private fun toIncomeEntryWithSource(rs: ResultSet): IncomeEntryWithSource {
        val entry = IncomeEntry(
            id = rs.getLong("id"),
            sourceId = rs.getLong("source_id"),
            amount = rs.getDouble("amount"),
            timestamp = rs.getLong("timestamp"),
            note = rs.getString("note")
        )
        val color = rs.getLong("s_color").takeUnless { rs.wasNull() }
        val source = IncomeSource(
            id = entry.sourceId,
            name = rs.getString("s_name") ?: "Unknown",
            color = color,
            iconEmoji = rs.getString("s_emoji"),
            logoUri = rs.getString("s_logo")
        )
        return IncomeEntryWithSource(entry, source)
    }

    /**
     * DAO implementation that runs queries directly over JDBC.
     */
    val incomeDao: IncomeDao = object : IncomeDao {

        // Nothing runs until the flow is collected. Because of flowOn, the trigger collection and
        // the SQL run on Dispatchers.IO, and the collector receives a new list for each trigger
        // emission.
        override fun getAllSources(): Flow<List<IncomeSource>> = kotlinx.coroutines.flow.flow {
            // This collect does not finish on its own, so the returned flow stays active until its
            // collector is cancelled.
            connectionTrigger.collect {
                val list = mutableListOf<IncomeSource>()
                getConnection().use { conn ->
                    conn.createStatement().use { stmt ->
                        val rs = stmt.executeQuery("SELECT * FROM income_sources ORDER BY name ASC")
                        while (rs.next()) {
                            list.add(toIncomeSource(rs))
                        }
                    }
                }
                // Emits a new list object each time, including an empty list when the table has no
                // rows.
                emit(list)
            }
        }.flowOn(Dispatchers.IO)

        // Runs a single query without a Flow on the caller's thread, so it does not react to later
        // changes.
        override fun getSourceById(id: Long): IncomeSource? =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement("SELECT * FROM income_sources WHERE id = ?")
                pstmt.setLong(1, id)
                val rs = pstmt.executeQuery()
                // Returns null when no row has this id. Only the first row is read, which is
                // enough because id is the primary key.
                if (rs.next()) {
                    toIncomeSource(rs)
                } else null
            }

        // Returns the new row id read from the generated keys, or 0L if the driver returned no
        // key.
        override fun insertSource(source: IncomeSource): Long =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement(
                    "INSERT INTO income_sources (name, color, iconEmoji, logoUri) VALUES (?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS
                )
                pstmt.setString(1, source.name)
                // Writes an explicit SQL NULL when color is null, because setLong only takes a
                // non-null value.
                if (source.color != null) pstmt.setLong(2, source.color) else pstmt.setNull(2, Types.INTEGER)
                pstmt.setString(3, source.iconEmoji)
                pstmt.setString(4, source.logoUri)
                pstmt.executeUpdate()
                val generatedKeys = pstmt.generatedKeys
                val newId = if (generatedKeys.next()) generatedKeys.getLong(1) else 0L
                // Fires after the insert has run, so collectors re-query and see the new row.
                triggerUpdate()
                newId
            }

        // Returns the number of rows changed: 1 when the id exists and 0 when it does not. The
        // trigger fires in both cases.
        override fun updateSource(source: IncomeSource): Int =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement(
                    "UPDATE income_sources SET name = ?, color = ?, iconEmoji = ?, logoUri = ? WHERE id = ?"
                )
                pstmt.setString(1, source.name)
                if (source.color != null) pstmt.setLong(2, source.color) else pstmt.setNull(2, Types.INTEGER)
                pstmt.setString(3, source.iconEmoji)
                pstmt.setString(4, source.logoUri)
                pstmt.setLong(5, source.id)
                val rowsAffected = pstmt.executeUpdate()
                triggerUpdate()
                rowsAffected
            }

        // Matches on id alone. The other fields of source are ignored. ON DELETE CASCADE removes
        // the source's entries with it.
        override fun deleteSource(source: IncomeSource): Int =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement("DELETE FROM income_sources WHERE id = ?")
                pstmt.setLong(1, source.id)
                val rowsAffected = pstmt.executeUpdate()
                triggerUpdate()
                rowsAffected
            }

        // The LEFT JOIN keeps an entry even when no source row matches its source_id. In that case
        // the s_ columns are null. The aliases give the source columns names that differ from the
        // entry columns. Rows come newest first by timestamp.
        override fun getAllEntriesWithSource(): Flow<List<IncomeEntryWithSource>> = kotlinx.coroutines.flow.flow {
            connectionTrigger.collect {
                val list = mutableListOf<IncomeEntryWithSource>()
                getConnection().use { conn ->
                    conn.createStatement().use { stmt ->
                        val rs = stmt.executeQuery(
                            """
                            SELECT e.*, s.name as s_name, s.color as s_color, s.iconEmoji as s_emoji, s.logoUri as s_logo 
                            FROM income_entries e 
                            LEFT JOIN income_sources s ON e.source_id = s.id 
                            ORDER BY e.timestamp DESC
                            """.trimIndent()
                        )
                        // Reads every row, so the whole result set is held in memory before it is
                        // emitted.
                        while (rs.next()) {
                            list.add(toIncomeEntryWithSource(rs))
                        }
                    }
                }
                emit(list)
            }
        }.flowOn(Dispatchers.IO)

        // Both bounds are inclusive. With startDate 100 and endDate 200, entries at timestamps
        // 100, 150 and 200 are returned, and an entry at 201 is not. A startDate greater than
        // endDate gives an empty list.
        override fun getEntriesWithSourceBetween(startDate: Long, endDate: Long): Flow<List<IncomeEntryWithSource>> = kotlinx.coroutines.flow.flow {
            connectionTrigger.collect {
                val list = mutableListOf<IncomeEntryWithSource>()
                getConnection().use { conn ->
                    val pstmt = conn.prepareStatement(
                        """
                        SELECT e.*, s.name as s_name, s.color as s_color, s.iconEmoji as s_emoji, s.logoUri as s_logo 
                        FROM income_entries e 
                        LEFT JOIN income_sources s ON e.source_id = s.id 
                        WHERE e.timestamp >= ? AND e.timestamp <= ? 
                        ORDER BY e.timestamp DESC
                        """.trimIndent()
                    )
                    // The ? placeholders are numbered from 1 in the order they appear in the SQL.
                    pstmt.setLong(1, startDate)
                    pstmt.setLong(2, endDate)
                    val rs = pstmt.executeQuery()
                    while (rs.next()) {
                        list.add(toIncomeEntryWithSource(rs))
                    }
                }
                emit(list)
            }
        }.flowOn(Dispatchers.IO)

        // Emits null when the table is empty, because SQL SUM over zero rows returns NULL.
        override fun getTotalEarnings(): Flow<Double?> = kotlinx.coroutines.flow.flow {
            connectionTrigger.collect {
                var total: Double? = null
                getConnection().use { conn ->
                    conn.createStatement().use { stmt ->
                        val rs = stmt.executeQuery("SELECT SUM(amount) FROM income_entries")
                        if (rs.next()) {
                            // getDouble returns 0.0 for a NULL value, so the wasNull check on the
                            // next line tells an empty table (null) apart from entries that add up
                            // to zero. For example, amounts 5.0 and -5.0 give 0.0, not null.
                            val value = rs.getDouble(1)
                            total = if (rs.wasNull()) null else value
                        }
                    }
                }
                emit(total)
            }
        }.flowOn(Dispatchers.IO)

        // Uses the same inclusive timestamp range as getEntriesWithSourceBetween and the same null
        // rule when no rows fall in the range.
        override fun getTotalEarningsBetween(startDate: Long, endDate: Long): Flow<Double?> = kotlinx.coroutines.flow.flow {
            connectionTrigger.collect {
                var total: Double? = null
                getConnection().use { conn ->
                    val pstmt = conn.prepareStatement(
                        "SELECT SUM(amount) FROM income_entries WHERE timestamp >= ? AND timestamp <= ?"
                    )
                    pstmt.setLong(1, startDate)
                    pstmt.setLong(2, endDate)
                    val rs = pstmt.executeQuery()
                    if (rs.next()) {
                        val value = rs.getDouble(1)
                        total = if (rs.wasNull()) null else value
                    }
                }
                emit(total)
            }
        }.flowOn(Dispatchers.IO)

        // Any id in entry is ignored, and the database assigns the id. The return value is the
        // generated key, or 0L if no key came back.
        override fun insertEntry(entry: IncomeEntry): Long =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement(
                    "INSERT INTO income_entries (source_id, amount, timestamp, note) VALUES (?, ?, ?, ?)",
                    Statement.RETURN_GENERATED_KEYS
                )
                pstmt.setLong(1, entry.sourceId)
                pstmt.setDouble(2, entry.amount)
                pstmt.setLong(3, entry.timestamp)
                pstmt.setString(4, entry.note)
                pstmt.executeUpdate()
                val generatedKeys = pstmt.generatedKeys
                // Reads the first column of the first generated-key row, which holds the new
                // AUTOINCREMENT id.
                val newId = if (generatedKeys.next()) generatedKeys.getLong(1) else 0L
                triggerUpdate()
                newId
            }

        // Overwrites all four columns of the row with the given id and returns how many rows
        // changed.
        override fun updateEntry(entry: IncomeEntry): Int =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement(
                    "UPDATE income_entries SET source_id = ?, amount = ?, timestamp = ?, note = ? WHERE id = ?"
                )
                pstmt.setLong(1, entry.sourceId)
                pstmt.setDouble(2, entry.amount)
                pstmt.setLong(3, entry.timestamp)
                pstmt.setString(4, entry.note)
                pstmt.setLong(5, entry.id)
                val rowsAffected = pstmt.executeUpdate()
                triggerUpdate()
                rowsAffected
            }

        // Deletes by id only and returns 1 or 0.
        override fun deleteEntry(entry: IncomeEntry): Int =
            getConnection().use { conn ->
                val pstmt = conn.prepareStatement("DELETE FROM income_entries WHERE id = ?")
                pstmt.setLong(1, entry.id)
                val rowsAffected = pstmt.executeUpdate()
                triggerUpdate()
                rowsAffected
            }

        // Removes every entry and returns how many rows were deleted. Sources are not touched.
        override fun clearAllEntries(): Int =
            getConnection().use { conn ->
                val rowsAffected = conn.createStatement().executeUpdate("DELETE FROM income_entries")
                triggerUpdate()
                rowsAffected
            }

        // Removes every source and returns the count. ON DELETE CASCADE removes their entries too.
        override fun clearAllSources(): Int =
            getConnection().use { conn ->
                val rowsAffected = conn.createStatement().executeUpdate("DELETE FROM income_sources")
                triggerUpdate()
                rowsAffected
            }
    }
}
