/*
 * Supplies the database file name and schema version wrapped as Source values; ServiceFactoryTest
 * expects minesweeper.db at version 1.
 */
package app.di.factory

import bindings.SourceBinding
import provision.Source

/**
 * Name and version of the local database, as sources for ServiceFactory.
 */
object DatabaseDefaults {
    val nameSource: Source = SourceBinding("minesweeper.db")
    val versionSource: Source = SourceBinding(1)
}
