/*
 * Runs one of many unrelated small jobs, picked by the kind passed with its target, so a single
 * Runnable class can be posted to handlers, executors and views. run() casts target to the type
 * its kind expects and does that work, and any kind beyond the listed ones falls through to the
 * reset publisher. Three kinds reschedule this same instance: the task loop on failure, the
 * auto-scroller on each animation frame and the game timer every second. Because of that, target
 * and kind stay fixed for the object's lifetime. readInvalidatedIds is called from the
 * change-tracking kind and needs target to be a ChangeTracker.
 */
package app.task

import actions.KindAction

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.activity.ComponentActivity
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.viewpager.widget.ViewPager
import androidx.work.CoroutineWorker
import androidx.work.Worker
import androidx.work.impl.workers.ConstraintTrackingWorker

import autoscroll.AutoScroller

import app.swipe.ui.SingleView

import com.selnevel.minesweeper.swipe.SwipeActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import constraints.ConstraintsChecker

import dragging.DragHelper

import events.StatusEvent

import futures.KindedCallback

import futurestate.CancelledState

import handlers.KindHandler

import iteration.EntryIterator

import java.io.IOException
import java.io.StringWriter
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

import jobs.CancellableJob

import com.google.gson.Gson
import com.google.gson.JsonIOException

import com.google.gson.stream.JsonWriter

import listeners.EventDispatcher
import listeners.ResultDispatcher
import listeners.SignalDispatcher

import model.CellState
import model.GameState

import persistence.ChangeTracker
import persistence.ObserverEntry

import publishers.ResetPublisher
import publishers.StatusPublisher
import publishers.UpdatePublisher

import queries.KindedQuery

import scheduling.TaskScheduler

import sheets.SettleTracker

import tasklogging.TaskLogging

import updates.UpdateEvent

import widgets.DropDownList

import workcore.WorkManagerCore

import workflow.FailureResult
import workflow.RetryResult
import workflow.WorkLog

/**
 * target must have the type that its kind's branch casts to. A mismatch only shows up as
 * ClassCastException when run() executes.
 */
class ActionRunnable(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as ResultDispatcher).dispatchResult(KindAction(3))
            }
            1 -> {
                (target as EventDispatcher).dispatchEvent(KindHandler(4))
            }
            2 -> {
                (target as SignalDispatcher).dispatchSignal(null)
            }
            3 -> {
                val coroutineWorker = target as CoroutineWorker
                // Cancels the coroutine job once the worker's future has reached the cancelled
                // state. If the future is in any other state, nothing happens.
                if (coroutineWorker.future.value is CancelledState) {
                    (coroutineWorker.job as CancellableJob).cancel(null)
                }
            }
            4 -> {
                val worker = target as Worker
                // A Throwable from worker.doWork() goes to worker.future.setException instead of
                // escaping run(). A normal result goes to worker.future.set.
                try {
                    val result = worker.doWork()
                    worker.future.set(result)
                } catch (exception: Throwable) {
                    worker.future.setException(exception)
                }
            }
        5 -> {
            val scheduler = target as TaskScheduler
            // Loops until awaitNextTask returns null. Each task is taken under the scheduler's
            // monitor but run outside it, so other threads can use the scheduler while a task
            // runs.
            while (true) {
                val task = synchronized(scheduler) { scheduler.awaitNextTask() } ?: break
                val queue = task.queue!!
                val loggerToUse = TaskScheduler.logger
                val isFineLoggable = loggerToUse.isLoggable(Level.FINE)
                // Holds the start time in nanoseconds only when FINE logging is on. Otherwise it
                // stays -1 and no duration is computed or logged.
                var nanoDuration = -1L
                if (isFineLoggable) {
                    nanoDuration = System.nanoTime()
                    TaskLogging.log(task, queue, "starting")
                }
                try {
                    TaskScheduler.runTask(scheduler, task)
                } catch (throwable: Throwable) {
                    // On failure this same runnable is handed back to the pool before the
                    // throwable is rethrown, so another thread carries on draining tasks while
                    // this one ends. The finally block logs the failed run's duration either way.
                    try {
                        (scheduler.backend.wrapped as ThreadPoolExecutor).execute(this)
                        throw throwable
                    } finally {
                        if (isFineLoggable) {
                            val ns = System.nanoTime() - nanoDuration
                            TaskLogging.log(task, queue, "failed a run in ${TaskLogging.formatDuration(ns)}")
                        }
                    }
                }
                if (isFineLoggable) {
                    val ns = System.nanoTime() - nanoDuration
                    TaskLogging.log(task, queue, "finished run in ${TaskLogging.formatDuration(ns)}")
                }
            }
        }
        6 -> {
            val tracker = target as SettleTracker
            // Clears posted first so the tracker can post this runnable again. While the drag
            // helper is still settling, settleTo continues toward targetState. Once it has stopped
            // and the state is still 2, the target state is applied directly.
            tracker.posted = false
            val behavior = tracker.behavior as BottomSheetBehavior<*>
            val vh = behavior.viewDragHelper
            if (vh != null && vh.keepSettling()) {
                tracker.settleTo(tracker.targetState)
            } else if (behavior.state == 2) {
                behavior.setStateInternal(tracker.targetState)
            }
        }
        7 -> {
            val worker = target as ConstraintTrackingWorker
            // Reads the delegate worker's class name from the input data. The as? cast yields null
            // for a missing or non-string value, which isEmpty treats like an empty name, so the
            // worker fails.
            val className = worker.getInputData().keyValueMap.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME") as? String
            if (android.text.TextUtils.isEmpty(className)) {
                WorkLog.get().error(ConstraintTrackingWorker.TAG, "No worker to delegate to.")
                worker.future.set(FailureResult())
            } else {
                worker.delegate = worker.getWorkerFactory().createWorkerWithDefaultFallback(worker.getApplicationContext(), className, worker.workerParameters)
                if (worker.delegate == null) {
                    WorkLog.get().debug(ConstraintTrackingWorker.TAG, "No worker to delegate to.")
                    worker.future.set(FailureResult())
                } else {
                    // Without a stored work spec for this worker's id there is nothing to check
                    // constraints against, so the worker fails, as in the two earlier
                    // missing-delegate cases.
                    val workSpec = WorkManagerCore.getInstance(worker.getApplicationContext()).database.workSpecs().findSpec(worker.getId().toString())
                    if (workSpec == null) {
                        worker.future.set(FailureResult())
                    } else {
                        // Constraints are evaluated for this one spec only. If they are all met,
                        // the delegate starts; if not, a retry is requested instead of a failure.
                        val constraintController = ConstraintsChecker(worker.getApplicationContext(), worker.getTaskExecutor(), worker)
                        constraintController.replaceSpecs(listOf(workSpec))
                        if (constraintController.allMet(worker.getId().toString())) {
                            WorkLog.get().debug(ConstraintTrackingWorker.TAG, "Constraints met for delegate $className")
                            try {
                                val innerFuture = worker.delegate.startWork()
                                // The delegate's future reports back through a callback run on the
                                // background executor, so run() returns without waiting for the
                                // delegate to finish.
                                innerFuture.addListener(KindedCallback(worker, innerFuture, 11, false), worker.getBackgroundExecutor())
                            } catch (throwable: Throwable) {
                                val logs = WorkLog.get()
                                val logTag = ConstraintTrackingWorker.TAG
                                logs.debugWithErrors(logTag, "Delegated worker $className threw exception in startWork.", arrayOf(throwable))
                                // If startWork throws, areConstraintsUnmet, read under lock,
                                // decides between retry and failure.
                                synchronized(worker.lock) {
                                    if (worker.areConstraintsUnmet) {
                                        WorkLog.get().debug(logTag, "Constraints were unmet, Retrying.")
                                        worker.future.set(RetryResult())
                                    } else {
                                        worker.future.set(FailureResult())
                                    }
                                }
                            }
                        } else {
                            WorkLog.get().debug(ConstraintTrackingWorker.TAG, "Constraints not met for delegate $className. Requesting retry.")
                            worker.future.set(RetryResult())
                        }
                    }
                }
            }
        }
        8 -> {
            val scroller = target as AutoScroller
            if (scroller.animating) {
                // Each frame does work only while animating is true. needsReset restarts the ramp
                // from the current animation time with no stop time, and deltaTime starts at that
                // same time, so the first frame scrolls by roughly zero.
                val shouldReset = scroller.needsReset
                val ramp = scroller.ramp
                if (shouldReset) {
                    scroller.needsReset = false
                    val startTime = AnimationUtils.currentAnimationTimeMillis()
                    ramp.rampStartTime = startTime
                    ramp.rampStopTime = -1L
                    ramp.deltaTime = startTime
                    ramp.stopValue = 0.5f
                }
                // Stops once a ramp-down has begun and the current time has passed rampStopTime
                // plus effectiveRampDown, or when shouldAnimate() returns false. No frame is
                // reposted in that case, so the loop ends.
                if (ramp.rampStopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > ramp.rampStopTime + ramp.effectiveRampDown || !scroller.shouldAnimate()) {
                    scroller.animating = false
                } else {
                    val isNewSequence = scroller.needsCancel
                    val viewHolder = scroller.targetView
                    if (isNewSequence) {
                        scroller.needsCancel = false
                        val uptimeMillis = android.os.SystemClock.uptimeMillis()
                        // Action 3 is MotionEvent.ACTION_CANCEL. Sending it once at the start of a
                        // sequence makes the target view drop its ongoing touch gesture before
                        // scrolling takes over.
                        val cancelEvent = android.view.MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0)
                        viewHolder.onTouchEvent(cancelEvent)
                        cancelEvent.recycle()
                    }
                    if (ramp.deltaTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }
                    val axisDelta = AnimationUtils.currentAnimationTimeMillis()
                    val velocityProgress = ramp.rampValue(axisDelta)
                    val timeDelta = axisDelta - ramp.deltaTime
                    ramp.deltaTime = axisDelta
                    // Scroll distance is elapsed milliseconds times 4v − 4v² times deltaY, where v
                    // is the ramp value. v=0.5 gives a factor of 1.0 and v=0.25 gives 0.75, so
                    // with 16 ms elapsed and v=0.5 the list moves 16 × deltaY pixels, truncated to
                    // Int.
                    scroller.listView.scrollListBy((timeDelta * (4.0f * velocityProgress + -4.0f * velocityProgress * velocityProgress) * ramp.deltaY).toInt())
                    // Reposting on the next animation frame keeps the scroll running until the
                    // stop condition above ends it.
                    viewHolder.postOnAnimation(this)
                }
            }
        }
        9 -> {
            (target as DragHelper).updateDragState(0x0)
        }
        10 -> {
            try {
                // Only these two exceptions are swallowed, and only when their message text
                // matches exactly. Any other IllegalStateException or NullPointerException is
                // rethrown.
                ComponentActivity.`access$001`(target as ComponentActivity)
            } catch (e: IllegalStateException) {
                if (!android.text.TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
                    throw e
                }
            } catch (e: NullPointerException) {
                if (!android.text.TextUtils.equals(e.message, "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    throw e
                }
            }
        }
        11 -> {
            val liveData = target as LiveData
            // The pending value is swapped for NOT_SET under dataLock and then delivered with
            // setValue outside the lock, so the lock is not held during delivery.
            val dataSnapshot: Any?
            synchronized(liveData.dataLock) {
                dataSnapshot = liveData.pendingData
                liveData.pendingData = LiveData.NOT_SET
            }
            liveData.setValue(dataSnapshot)
        }
        12 -> {
            val vp = target as ViewPager
            // Scroll state is set to 0 before populate() recomputes the pages.
            vp.setScrollState(0x0)
            vp.populate()
        }
        13 -> {
            // Performs a click on the end icon, then jumps its drawables to the current state so
            // no state transition animation remains.
            val triggerView = (target as TextInputLayout).endLayout.endIconView
            triggerView.performClick()
            triggerView.jumpDrawablesToCurrentState()
        }
        14 -> {
            val spinner = target as DropDownList
            spinner.hoverResolver = null
            spinner.drawableStateChanged()
        }
        15 -> {
            val searchAutoComplete = target as SearchAutoComplete
            // Shows the soft keyboard only while a request is still pending, then clears the flag
            // so repeated posts do nothing.
            if (searchAutoComplete.hasPendingShowSoftInputRequest) {
                val imm = searchAutoComplete.context.getSystemService("input_method") as InputMethodManager
                imm.showSoftInput(searchAutoComplete, 0x0)
                searchAutoComplete.hasPendingShowSoftInputRequest = false
            }
        }
        16 -> {
            val menuView = (target as Toolbar).menuView
            // Either the menu view or its presenter may be null; in that case the overflow is not
            // shown.
            if (menuView != null) {
                val presenter = menuView.presenter
                if (presenter != null) {
                    presenter.showOverflow()
                }
            }
        }
        17 -> {
            val database = target as ChangeTracker
            // Holds the read side of the close lock for the whole refresh, so the database is not
            // closed mid-read. IllegalStateException and SQLiteException from the refresh are
            // logged instead of thrown.
            val readLock = database.appDatabase.closeLock.readLock()
            var invalidatedIds: Set<Int>? = null
            readLock.lock()
            try {
                if (database.ensureInitialized()) {
                    // compareAndSet lets only one run consume a requested refresh. If the database
                    // is already in a transaction, the flag is still cleared and nothing is read.
                    if (database.pendingRefresh.compareAndSet(true, false)) {
                        if (!(database.appDatabase.openHelper.getWritableDatabase().sqliteDatabase as SQLiteDatabase).inTransaction()) {
                            // In write-ahead logging mode the read and reset happen inside a
                            // non-exclusive transaction, committed through
                            // setTransactionSuccessful.
                            if (!database.appDatabase.writeAheadLogging) {
                                invalidatedIds = readInvalidatedIds()
                            } else {
                                val writableDb = database.appDatabase.openHelper.getWritableDatabase()
                                writableDb.beginTransactionNonExclusive()
                                try {
                                    invalidatedIds = readInvalidatedIds()
                                    writableDb.setTransactionSuccessful()
                                } finally {
                                    writableDb.endTransaction()
                                }
                            }
                        }
                    }
                }
            } catch (exception: IllegalStateException) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", exception)
            } catch (exception: SQLiteException) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", exception)
            } finally {
                readLock.unlock()
            }
            // Observers are notified after the read lock is released, under the observers'
            // monitor, and only when at least one table id was invalidated.
            if (invalidatedIds != null && !invalidatedIds.isEmpty()) {
                synchronized(database.observers) {
                    val iterator = database.observers.iterator() as EntryIterator
                    while (iterator.hasNext()) {
                        ((iterator.next() as Map.Entry<*, *>).value as ObserverEntry).notifyByTableInvalidStatus(invalidatedIds)
                    }
                }
            }
            return
        }
        18 -> {
            val activity = target as SwipeActivity
            // When timerRunning is false the runnable returns without reposting, which stops the
            // ticking.
            if (activity.timerRunning) {
                // Seconds roll over at 60 into elapsedMinutes. For example, 59 becomes 60, which
                // resets to 0 and adds 1 to elapsedMinutes.
                activity.elapsedSeconds++
                if (activity.elapsedSeconds == 60) {
                    activity.elapsedSeconds = 0
                    activity.elapsedMinutes++
                }
                
                // Update the timer display with current game state
                val binding = activity.binding
                val minutes = activity.elapsedMinutes
                val seconds = activity.elapsedSeconds
                val grid = binding.grid
                grid.savedMinutes = minutes
                grid.savedSeconds = seconds
                
                // Array for Cell class
                val cells = Array(grid.xLength) { x ->
                    Array(grid.yLength) { y -> CellState(0, 0, 0) }
                }
                // Copies each child view's state into cells[x][y]. The array is indexed column
                // first, while the children are laid out row by row.
                for (x in 0 until grid.xLength) {
                    for (y in 0 until grid.yLength) {
                        // The child index is row-major, y × columnCount + x. With 9 columns, x=2
                        // and y=3 gives child 29.
                        val cell = grid.getChildAt(y * grid.columnCount + x) as SingleView
                        cells[x][y] = CellState(cell.logicState, cell.viewState, cell.around)
                    }
                }
                
                // Save updated game state to SharedPreferences
                val state = GameState(cells, grid.goods, grid.difficulty, grid.savedMinutes, grid.savedSeconds)
                val mapper = Gson()
                val writer = StringWriter()
                try {
                    // HTML escaping follows the Gson instance's setting. Lenient output is off,
                    // and null fields are omitted from the JSON.
                    val jsonWriter = JsonWriter(writer)
                    jsonWriter.isHtmlSafe = mapper.htmlSafe()
                    jsonWriter.isLenient = false
                    jsonWriter.serializeNulls = false
                    mapper.toJson(state, GameState::class.java, jsonWriter)
                } catch (exception: IOException) {
                    // IOException is rethrown as the unchecked JsonIOException.
                    throw JsonIOException(exception)
                }
                val json = writer.toString()
                val prefs = grid.prefs
                val editor = prefs.edit()
                // The JSON string replaces any earlier value stored under game_state, and apply()
                // writes it without blocking this thread.
                editor.putString("game_state", json)
                editor.apply()
                
                activity.updateCounters()
                // Reposts itself one second later, so the counters advance once per tick while the
                // timer runs.
                activity.handler.postDelayed(this, 1000)
            }
            return
        }
        19 -> {
            (target as StatusPublisher).publishStatus(StatusEvent())
        }
        20 -> {
            (target as UpdatePublisher).publishUpdate(UpdateEvent())
        }
        else -> {
            (target as ResetPublisher).publishReset(null)
        }
    }
    }
    
    /**
     * Collects the first column of every row flagged invalidated = 1 and closes the cursor even if
     * reading throws. resetStatement runs only when at least one id was found, so an empty result
     * leaves the log untouched and returns an empty set.
     */
    fun readInvalidatedIds(): HashSet<Int> {
        val invalidatedIds = HashSet<Int>()
        val tracker = target as ChangeTracker
        val cursor = tracker.appDatabase.query(KindedQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 7))
        try {
            while (cursor.moveToNext()) {
                invalidatedIds.add(cursor.getInt(0))
            }
        } finally {
            cursor.close()
        }
        if (invalidatedIds.isNotEmpty()) {
            tracker.resetStatement.executeUpdate()
        }
        return invalidatedIds
    }

}
