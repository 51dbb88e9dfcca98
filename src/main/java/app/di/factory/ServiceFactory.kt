/*
 * Builds one of four kinds of object on demand from three injected sources, and the integer kind
 * fixed at construction decides which one. The general constructor takes all three sources and any
 * kind. The two shorter constructors fix kind 0 or 3 and fill the second and third sources from
 * shared defaults. Each call to get() reads all three sources again and builds a new object from
 * them, keeping no result of its own.
 */
package app.di.factory

import android.content.Context

import appcontext.ContextProvider

import bindings.BindingFactory
import bindings.SourceBinding

import contexts.TimedContext

import dispatch.DispatchContext

import functions.KindedFunction

import general.KindedWrapper

import jobs.ScopeBuilder

import provision.Source

import sessions.ApplicationDetails
import sessions.SessionDataSerializer
import sessions.StoreFactory
import sessions.StoreFileProducer

import settings.SettingsFetcher

import store.KeyValueStore

import timing.TimeSource
import timing.TimeSources

import wiring.Creator

class ServiceFactory : Creator, BindingFactory {
    @JvmField
    val kind: Int

    @JvmField
    val providerA: Source

    @JvmField
    val providerB: Source

    @JvmField
    val providerC: Source

    constructor(providerA: SourceBinding, providerB: SourceBinding, providerC: SourceBinding, kind: Int) {
        this.kind = kind
        this.providerA = providerA
        this.providerB = providerB
        this.providerC = providerC
    }

    // Database name and version come from the shared defaults
    constructor(providerA: Source) {
        kind = 0
        this.providerA = providerA
        providerB = DatabaseDefaults.nameSource
        providerC = DatabaseDefaults.versionSource
    }

    // Both time sources come from the shared defaults
    constructor(providerA: ContextProvider) {
        kind = 3
        this.providerA = providerA
        providerB = TimeSources.wallTimeSource
        providerC = TimeSources.uptimeSource
    }

    /**
     * Casts each source's value to the type the chosen branch expects, so a source wired to the
     * wrong kind fails with ClassCastException when get() is called, not at construction. Kind 1
     * also wraps the serializer and builds a scope from the dispatcher before handing them to
     * StoreFactory.create.
     */
    override fun get(): Any {
        return when (kind) {
            0 -> {
                val context = providerA.get() as Context
                val name = providerB.get() as String
                val version = providerC.get() as Int
                LocalDatabaseHelper(context, name, version)
            }
            1 -> {
                val appContext = providerA.get() as Context
                val blockingDispatcher = providerB.get() as DispatchContext
                val sessionDataSerializer = providerC.get() as SessionDataSerializer
                StoreFactory.create(
                    sessionDataSerializer,
                    KindedWrapper(KindedFunction(sessionDataSerializer, 6), 29),
                    ScopeBuilder.fromContext(blockingDispatcher),
                    StoreFileProducer(appContext, 1)
                )
            }
            2 -> {
                val dispatchContext = providerA.get() as DispatchContext
                val applicationDetails = providerB.get() as ApplicationDetails
                val keyValueStore = providerC.get() as KeyValueStore
                SettingsFetcher(dispatchContext, applicationDetails, keyValueStore)
            }
            else -> {
                // Any kind other than 0, 1 or 2 lands here, including the 3 set by the
                // ContextProvider constructor.
                val context = providerA.get() as Context
                val wallTime = providerB.get() as TimeSource
                val uptime = providerC.get() as TimeSource
                TimedContext(context, wallTime, uptime)
            }
        }
    }
}
