// Stand-in for androidx.work's results and its logger.
package workflow

import android.util.Log

class FailureResult

class RetryResult

class WorkLog private constructor() {
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * Always logs; androidx.work's default Logger drops debug messages.
     */
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun debugWithErrors(tag: String, message: String, errors: Array<Throwable>) {
        Log.d(tag, message, errors.firstOrNull())
    }

    companion object {
        private val instance = WorkLog()

        @JvmStatic
        fun get(): WorkLog = instance
    }
}
