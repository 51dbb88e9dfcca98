/*
 * Robolectric tests of ActionRunnable, which takes a target and a kind and, when run, performs the
 * action that kind selects on that target. Each test builds targets of one family, runs one or
 * more kinds against them and asserts on their state afterwards. The families are event relays,
 * workers, a task scheduler, bottom sheet and drag helpers, an auto-scroller, widgets, back
 * presses, LiveData and the invalidation tracker. The top-level worker and activity classes supply
 * the fixed or failing behaviour the tests need.
 */
package app.task

import actions.KindAction
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.workers.ConstraintTrackingWorker
import autoscroll.AutoScroller
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import dragging.DragHelper
import events.StatusEvent
import futures.SettableFuture
import futurestate.FailedState
import handlers.KindHandler
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import listeners.EventDispatcher
import listeners.ResultDispatcher
import listeners.SignalDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import persistence.AppDatabase
import persistence.ChangeTracker
import persistence.ObserverEntry
import publishers.ResetPublisher
import publishers.StatusPublisher
import publishers.UpdatePublisher
import scheduling.Backend
import scheduling.Task
import scheduling.TaskQueue
import scheduling.TaskScheduler
import sheets.SettleTracker
import updates.UpdateEvent
import widgets.DropDownList
import workcore.WorkManagerCore
import workcore.WorkSpec
import workflow.FailureResult
import workflow.RetryResult

/**
 * A worker whose doWork always returns done; it serves as the delegate that succeeds.
 */
class DoneWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Any = "done"
}

/**
 * A worker whose startWork throws at once, exercising the constraint tracker's failure and retry
 * paths.
 */
class ThrowingWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    override fun startWork(): SettableFuture = throw IllegalStateException("startWork")
}

/**
 * An activity whose superOnBackPressed throws the given error, so kind 10 can be tested against
 * specific exception messages.
 */
class FailingBack(private val error: RuntimeException) : ComponentActivity() {
    override fun superOnBackPressed() = throw error
}

@RunWith(RobolectricTestRunner::class)
class ActionRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Runs tasks on the calling thread, so worker callbacks finish before the assertions.
     */
    private val direct = Executor { it.run() }

    /**
     * Builds WorkerParameters with both executors inline; the id matters for tracking, which
     * registers a WorkSpec under it.
     */
    private fun params(input: Map<String, Any?> = emptyMap(), id: UUID = UUID.randomUUID()) =
        WorkerParameters(id, Data(input), direct, direct, WorkerFactory())

    @Test
    fun relaysHandTheirEventsToTheTarget() {
        val events = mutableListOf<Any?>()
        val target = object : ResultDispatcher, EventDispatcher, SignalDispatcher, StatusPublisher, UpdatePublisher, ResetPublisher {
            override fun dispatchResult(action: KindAction) { events.add("result ${action.kind}") }
            override fun dispatchEvent(handler: KindHandler) { events.add("event ${handler.kind}") }
            override fun dispatchSignal(signal: Any?) { events.add("signal $signal") }
            override fun publishStatus(event: StatusEvent) { events.add("status") }
            override fun publishUpdate(event: UpdateEvent) { events.add("update") }
            override fun publishReset(reset: Any?) { events.add("reset $reset") }
        }
        // The kinds each call one target method. The expected list shows that 21 and 40 both
        // publish a null reset, and that the action and handler passed carry kinds 3 and 4.
        listOf(0, 1, 2, 19, 20, 21, 40).forEach { ActionRunnable(target, it).run() }
        assertEquals(listOf("result 3", "event 4", "signal null", "status", "update", "reset null", "reset null"), events)
    }

    @Test
    fun workersSettleTheirFutures() {
        val finished = CoroutineWorker(direct)
        finished.future.set("value")
        // Setting the future leaves the job alone; only cancelling the future cancels the job, as
        // checked next.
        assertFalse(finished.job.cancelled)
        val cancelled = CoroutineWorker(direct)
        cancelled.future.cancel()
        assertTrue(cancelled.job.cancelled)

        val worker = DoneWorker(context, params())
        // With inline executors, doWork is expected to have run by the time startWork returns.
        worker.startWork()
        assertEquals("done", worker.future.value)
        val failing = object : Worker(context, params()) {
            override fun doWork(): Any = throw IOException("broken")
        }
        failing.startWork()
        // An exception from doWork must settle the future in a FailedState holding it as cause.
        assertEquals("broken", (failing.future.value as FailedState).cause.message)
    }

    /**
     * Registers a WorkSpec with the given constraint checks under a new id. Then builds a
     * ConstraintTrackingWorker whose input names the delegate class, or null.
     */
    private fun tracking(className: String?, vararg constraints: (Context) -> Boolean): ConstraintTrackingWorker {
        val id = UUID.randomUUID()
        WorkManagerCore.getInstance(context).database.workSpecs().specs[id.toString()] = WorkSpec(id.toString(), constraints.toList())
        val input = mapOf("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME" to className)
        return ConstraintTrackingWorker(context, params(input, id))
    }

    /**
     * startWork is expected to hand back an already settled future, since everything runs inline.
     */
    private fun result(worker: ConstraintTrackingWorker): Any? = worker.startWork().value

    @Test
    fun constraintTrackingStartsTheDelegateWhenMet() {
        // If all constraints are met, the delegate runs and its result passes through. A null or
        // unknown class name fails, and any unmet constraint gives a retry and sets
        // areConstraintsUnmet. A delegate whose startWork throws fails, or retries if constraints
        // were already marked unmet.
        assertEquals("done", result(tracking(DoneWorker::class.java.name, { true })))
        assertTrue(result(tracking(null)) is FailureResult)
        assertTrue(result(tracking("no.such.Worker")) is FailureResult)
        val unmet = tracking(DoneWorker::class.java.name, { true }, { false })
        assertTrue(result(unmet) is RetryResult)
        assertTrue(unmet.areConstraintsUnmet)
        assertTrue(result(tracking(ThrowingWorker::class.java.name)) is FailureResult)
        assertTrue(result(tracking(ThrowingWorker::class.java.name).apply { areConstraintsUnmet = true }) is RetryResult)
    }

    @Test
    fun schedulerDrainsAndExecutesAgainOnFailure() {
        val messages = mutableListOf<String>()
        val logger = TaskScheduler.logger
        // FINE level lets the scheduler's start and finish messages reach the handler.
        logger.level = Level.FINE
        logger.addHandler(object : Handler() {
            // Synchronised because the pool thread logs while the test thread reads the list
            // later.
            override fun publish(record: LogRecord) { synchronized(messages) { messages.add(record.message) } }
            override fun flush() {}
            override fun close() {}
        })
        // A single thread keeps the tasks in queue order.
        val pool = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        val scheduler = TaskScheduler(Backend(pool))
        val ran = mutableListOf<String>()
        val queue = TaskQueue("q")
        scheduler.readyTasks.add(Task("one", queue) { ran.add("one") })
        scheduler.readyTasks.add(Task("boom", queue) { throw IOException("boom") })
        scheduler.readyTasks.add(Task("two", queue) { ran.add("two") })
        // Kind 5 must rethrow the IOException from boom, yet two still runs on the pool, as the
        // later assertions require.
        assertThrows(IOException::class.java) { ActionRunnable(scheduler, 5).run() }
        pool.shutdown()
        // Waits for the pool so ran and the log are complete before checking.
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf("one", "two"), ran)
        // Strips the elapsed-time part, such as " in 12 ms", so the messages compare exactly.
        val logged = synchronized(messages) { messages.map { it.replace(Regex(" in \\d+ .s"), "") } }
        assertTrue(logged.containsAll(listOf("q starting: one", "q finished run: one", "q failed a run: boom", "q finished run: two")))
    }

    @Test
    fun bottomSheetAndDragHelperSettle() {
        val view = View(context)
        val behavior = BottomSheetBehavior<View>().apply { state = 2 }
        val tracker = SettleTracker(view, behavior).apply { posted = true; targetState = 3 }
        // With no drag helper attached, kind 6 moves the behavior to targetState and clears
        // posted.
        ActionRunnable(tracker, 6).run()
        assertEquals(3, behavior.state)
        assertFalse(tracker.posted)

        val helper = DragHelper(view).apply { dragState = 2 }
        // A 100 px scroll over 1000 ms keeps the helper busy, so the next run leaves state 2 and
        // posts again.
        helper.scroller.startScroll(0, 0, 0, 100, 1000)
        behavior.viewDragHelper = helper
        behavior.state = 2
        ActionRunnable(tracker, 6).run()
        assertTrue(tracker.posted)
        assertEquals(2, behavior.state)
        // Kind 9 on the helper itself returns dragState to 0.
        ActionRunnable(helper, 9).run()
        assertEquals(0, helper.dragState)
    }

    @Test
    fun autoScrollerScrollsTheListThenStops() {
        // A zero divider and a fixed 200 by 300 layout make the scrolled offset computable from
        // row height.
        val list = ListView(context).apply { dividerHeight = 0 }
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, (1..100).map { "$it" })
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 200, 300)
        // needsCancel is set so the test can check that the first run consumes it.
        val scroller = AutoScroller(list).apply { animating = true; needsCancel = true }
        val now = AnimationUtils.currentAnimationTimeMillis()
        // The last step is placed 16 ms back, and deltaY sets the speed.
        scroller.ramp.apply { rampStartTime = now - 1000; deltaTime = now - 16; deltaY = 10f }
        ActionRunnable(scroller, 8).run()
        // 16 ms at full ramp (factor 1) and 10 px per ms
        assertEquals(160, list.firstVisiblePosition * list.getChildAt(0).height - list.getChildAt(0).top)
        // The first run consumes needsCancel and keeps animating.
        assertFalse(scroller.needsCancel)
        assertTrue(scroller.animating)

        // Stops once the ramp-down (500 ms) after the stop time has passed
        scroller.ramp.rampStopTime = now
        // A real sleep of 600 ms lets the animation clock pass stopTime plus the ramp-down.
        android.os.SystemClock.sleep(600)
        ActionRunnable(scroller, 8).run()
        assertFalse(scroller.animating)
    }

    @Test
    fun viewKindsActOnTheirViews() {
        // Five pages, with page 2 current and scroll state 2.
        val pager = ViewPager(context).apply { pages = (0..4).map { View(context) }; currentItem = 2; setScrollState(2) }
        // Kind 12 is expected to end scrolling at state 0 with three child views left.
        ActionRunnable(pager, 12).run()
        assertEquals(0 to 3, pager.pagerScrollState to pager.childCount)

        val input = TextInputLayout(context)
        var clicked = false
        input.endLayout.endIconView.setOnClickListener { clicked = true }
        // Kind 13 must click the end icon.
        ActionRunnable(input, 13).run()
        assertTrue(clicked)

        val dropDown = DropDownList(context).apply { hoverResolver = Runnable {}; selectorEnabled = false }
        // Kind 14 must drop hoverResolver and re-enable the selector.
        ActionRunnable(dropDown, 14).run()
        assertTrue(dropDown.hoverResolver == null && dropDown.selectorEnabled)

        val search = SearchView.SearchAutoComplete(context).apply { hasPendingShowSoftInputRequest = true }
        // Kind 15 must show the soft keyboard for the pending request and clear the flag.
        ActionRunnable(search, 15).run()
        assertTrue(shadowOf(context.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        assertFalse(search.hasPendingShowSoftInputRequest)

        val presenter = ActionMenuPresenter()
        // Kind 16 must show the overflow through the presenter of the toolbar's menu view.
        ActionRunnable(Toolbar().apply { menuView = ActionMenuView().apply { this.presenter = presenter } }, 16).run()
        assertTrue(presenter.overflowShowing)
        // Without a menu view, kind 16 must not throw.
        ActionRunnable(Toolbar(), 16).run()
    }

    @Test
    fun backPressSwallowsOnlyTheKnownMessages() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A plain back press finishes the activity.
        ActionRunnable(activity, 10).run()
        assertTrue(activity.isFinishing)
        // Only these two exact messages are swallowed; any other message of the same exception
        // type escapes.
        ActionRunnable(FailingBack(IllegalStateException("Can not perform this action after onSaveInstanceState")), 10).run()
        ActionRunnable(FailingBack(NullPointerException("Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")), 10).run()
        assertThrows(IllegalStateException::class.java) { ActionRunnable(FailingBack(IllegalStateException("other")), 10).run() }
        assertThrows(NullPointerException::class.java) { ActionRunnable(FailingBack(NullPointerException("other")), 10).run() }
    }

    @Test
    fun liveDataTakesThePostedValue() {
        val liveData = LiveData()
        liveData.pendingData = "posted"
        // Kind 11 must move pendingData into value, raise version to 1 and reset pendingData to
        // NOT_SET.
        ActionRunnable(liveData, 11).run()
        assertEquals("posted" to 1, liveData.value to liveData.version)
        assertSame(LiveData.NOT_SET, liveData.pendingData)
    }

    /**
     * Builds a ChangeTracker whose log table then takes rows for ids 1 and 3 flagged invalidated
     * and id 2 not, and marks a refresh pending.
     */
    private fun tracker(database: SQLiteDatabase): ChangeTracker {
        val tracker = ChangeTracker(AppDatabase(database))
        tracker.ensureInitialized()
        listOf(1 to 1, 2 to 0, 3 to 1).forEach {
            database.execSQL("INSERT INTO room_table_modification_log VALUES (?, ?)", arrayOf(it.first, it.second))
        }
        tracker.pendingRefresh.set(true)
        return tracker
    }

    // In a transaction, so that the query runs on the connection that holds the temp table
    private fun invalidated(database: SQLiteDatabase): Int {
        database.beginTransaction()
        try {
            return database.rawQuery("SELECT COUNT(*) FROM room_table_modification_log WHERE invalidated = 1", null)
                .use { it.moveToFirst(); it.getInt(0) }
        } finally {
            database.endTransaction()
        }
    }

    @Test
    fun invalidationTrackerReadsAndResetsTheLog() {
        // create(null) makes an in-memory database.
        val memory = SQLiteDatabase.create(null)
        // readInvalidatedIds must return the flagged ids 1 and 3 and reset their flags, leaving
        // none invalidated.
        assertEquals(setOf(1, 3), ActionRunnable(tracker(memory), 17).readInvalidatedIds())
        assertEquals(0, invalidated(memory))
        memory.close()

        // The file is deleted first so every run starts fresh.
        val file = File(context.cacheDir, "wal.db").apply { delete() }
        val wal = SQLiteDatabase.openOrCreateDatabase(file, null).apply { enableWriteAheadLogging() }
        // The same run is checked on an in-memory database and on a write-ahead-logging file
        // database.
        for (database in listOf(SQLiteDatabase.create(null), wal)) {
            val tracker = tracker(database)
            val heard = mutableListOf<Set<String>>()
            // The observer maps id 1 to games and id 2 to scores; id 2 is not flagged and id 3 has
            // no name, so only games is heard.
            tracker.observers["watcher"] = ObserverEntry(mapOf(1 to "games", 2 to "scores")) { heard += it }
            ActionRunnable(tracker, 17).run()
            assertEquals(listOf(setOf("games")), heard)
            assertEquals(0, invalidated(database))
            // A completed run clears pendingRefresh.
            assertFalse(tracker.pendingRefresh.get())
            database.close()
        }

        val open = SQLiteDatabase.create(null)
        val inTransaction = tracker(open)
        open.beginTransaction()
        // Inside an open transaction the run must leave both flagged rows untouched.
        ActionRunnable(inTransaction, 17).run()
        open.endTransaction()
        assertEquals(2, invalidated(open))
        open.close()

        val closed = SQLiteDatabase.create(null)
        val tracker = tracker(closed)
        closed.close()
        // On a closed database the run must log the ROOM message instead of throwing.
        ActionRunnable(tracker, 17).run()
        assertEquals("Cannot run invalidation tracker. Is the db closed?", ShadowLog.getLogsForTag("ROOM").single().msg)
    }
}
