// Stand-in for Room's database and InvalidationTracker, on Android's SQLite: the tracker keeps a
// log of modified tables and resets it once read.
package persistence

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import iteration.EntryMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import queries.KindedQuery

class WritableDatabase(val sqliteDatabase: SQLiteDatabase) {
    fun beginTransactionNonExclusive() = sqliteDatabase.beginTransactionNonExclusive()

    fun setTransactionSuccessful() = sqliteDatabase.setTransactionSuccessful()

    fun endTransaction() = sqliteDatabase.endTransaction()
}

class OpenHelper(private val database: SQLiteDatabase) {
    fun getWritableDatabase(): WritableDatabase = WritableDatabase(database)
}

class AppDatabase(private val database: SQLiteDatabase) {
    val closeLock = ReentrantReadWriteLock()
    val openHelper = OpenHelper(database)
    val writeAheadLogging: Boolean
        get() = database.isWriteAheadLoggingEnabled

    fun query(query: KindedQuery): Cursor = database.rawQuery(query.sql, null)
}

/** An observer and the tables that it watches by id; it hears the names of those invalidated. */
class ObserverEntry(private val tables: Map<Int, String>, private val observer: (Set<String>) -> Unit) {
    fun notifyByTableInvalidStatus(invalidatedIds: Set<Int>) {
        val invalidated = tables.filterKeys { it in invalidatedIds }.values.toSet()
        if (invalidated.isNotEmpty()) {
            observer(invalidated)
        }
    }
}

class ResetStatement(private val database: SQLiteDatabase, private val sql: String) {
    fun executeUpdate(): Int = database.compileStatement(sql).use { it.executeUpdateDelete() }
}

class ChangeTracker(val appDatabase: AppDatabase) {
    val pendingRefresh = AtomicBoolean(false)
    val observers = EntryMap()
    lateinit var resetStatement: ResetStatement
    private var initialized = false

    /** Makes the modification log on first use. */
    fun ensureInitialized(): Boolean {
        if (!initialized) {
            val database = appDatabase.openHelper.getWritableDatabase().sqliteDatabase
            // Only the log table is made here; Room also adds triggers that mark tables
            // invalidated, so nothing fills this log.
            database.execSQL(
                "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log " +
                    "(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)"
            )
            resetStatement = ResetStatement(
                database,
                "UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1"
            )
            initialized = true
        }
        // Always true here; Room's InvalidationTracker returns false while the database is not
        // open or not yet initialized.
        return true
    }
}
