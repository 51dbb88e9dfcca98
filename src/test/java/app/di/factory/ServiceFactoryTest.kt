/*
 * Robolectric tests of ServiceFactory, each building one kind from SourceBinding or
 * ContextProvider inputs and checking what the product holds. The single-argument form must give a
 * new LocalDatabaseHelper on every get, opening minesweeper.db at version 1. Kinds 1 and 2 must
 * pass their sources straight into a KeyValueStore and a SettingsFetcher. A ContextProvider must
 * give a TimedContext with wall and uptime clocks.
 */
package app.di.factory

import android.os.SystemClock
import appcontext.ContextProvider
import bindings.SourceBinding
import contexts.TimedContext
import dispatch.DispatchContext
import functions.KindedFunction
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sessions.ApplicationDetails
import sessions.SessionDataSerializer
import settings.SettingsFetcher
import store.KeyValueStore

@RunWith(RobolectricTestRunner::class)
class ServiceFactoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun kindZeroOpensTheLocalDatabase() {
        val factory = ServiceFactory(SourceBinding(context))
        val helper = factory.get() as LocalDatabaseHelper
        assertEquals("minesweeper.db", helper.databaseName)
        // writableDatabase is what creates and opens the file and stamps the version checked next.
        val database = helper.writableDatabase
        assertTrue(database.isOpen)
        assertEquals(1, database.version)
        // Each get returns a new helper rather than a cached one.
        assertNotSame(helper, factory.get())
    }

    @Test
    fun otherKindsBuildFromTheirSources() {
        // This executor runs tasks inline, so nothing in the test waits on another thread.
        val dispatch = DispatchContext(Executor { it.run() })
        val serializer = SessionDataSerializer()
        val store = ServiceFactory(SourceBinding(context), SourceBinding(dispatch), SourceBinding(serializer), 1).get() as KeyValueStore
        assertSame(serializer, store.serializer)
        // The store's corruption handler wraps a KindedFunction whose target is the same
        // serializer instance.
        assertSame(serializer, (store.corruptionHandler.wrapped as KindedFunction).target)
        assertSame(dispatch, store.scope.context)
        assertSame(context, store.fileProducer.context)

        val details = ApplicationDetails()
        val fetcher = ServiceFactory(SourceBinding(dispatch), SourceBinding(details), SourceBinding(store), 2).get() as SettingsFetcher
        assertEquals(listOf(dispatch, details, store), listOf(fetcher.dispatchContext, fetcher.applicationDetails, fetcher.store))

        val timed = ServiceFactory(ContextProvider(context)).get() as TimedContext
        assertSame(context, timed.context)
        // Wall time is only checked to within a second, since it is read at a different moment.
        // Exact equality for uptime relies on elapsedRealtime not advancing between the two reads
        // under Robolectric.
        assertTrue(Math.abs(System.currentTimeMillis() - timed.wallTime.millis()) < 1000)
        assertEquals(SystemClock.elapsedRealtime(), timed.uptime.millis())
    }
}
