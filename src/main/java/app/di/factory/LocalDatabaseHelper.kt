/*
 * A SQLiteOpenHelper whose create and upgrade hooks do nothing. Opening it only yields an empty
 * database stamped with the given version. The null argument selects the default cursor factory.
 */
package app.di.factory

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's local database. It has no tables of its own yet.
 */
class LocalDatabaseHelper(context: Context, name: String, version: Int) :
    SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
