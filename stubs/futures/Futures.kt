// Stand-in for a futures library: a future that is settled once, and the kinded callback that a
// constraint-tracking worker listens to its delegate with.
package futures

import androidx.work.impl.workers.ConstraintTrackingWorker
import futurestate.CancelledState
import futurestate.FailedState
import java.util.concurrent.Executor
import workflow.RetryResult

class SettableFuture {
    /** The settled value, a FailedState or a CancelledState; null until settled. */
    @Volatile
    @JvmField
    var value: Any? = null
    private var done = false
    private val listeners = ArrayList<Pair<Runnable, Executor>>()

    fun set(value: Any?): Boolean = settle(value)

    fun setException(throwable: Throwable): Boolean = settle(FailedState(throwable))

    fun cancel(): Boolean = settle(CancelledState(null))

    fun addListener(listener: Runnable, executor: Executor) {
        val settled = synchronized(this) {
            if (!done) listeners.add(listener to executor)
            done
        }
        if (settled) executor.execute(listener)
    }

    private fun settle(state: Any?): Boolean {
        val toRun = synchronized(this) {
            if (done) return false
            value = state
            done = true
            ArrayList(listeners).also { listeners.clear() }
        }
        // An executor that throws here stops the remaining listeners; AbstractFuture logs that
        // RuntimeException and goes on.
        for ((listener, executor) in toRun) executor.execute(listener)
        return true
    }
}

class KindedCallback(val target: Any, val future: SettableFuture, val kind: Int, val flag: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            // The delegate has finished: its outcome becomes the tracking worker's, unless the
            // constraints turned unmet meanwhile, which asks for a retry.
            11 -> {
                val worker = target as ConstraintTrackingWorker
                synchronized(worker.lock) {
                    val state = future.value
                    when {
                        worker.areConstraintsUnmet -> worker.future.set(RetryResult())
                        state is FailedState -> worker.future.setException(state.cause)
                        else -> worker.future.set(state)
                    }
                }
            }
        }
    }
}
