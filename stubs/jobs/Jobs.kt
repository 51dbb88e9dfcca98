// Stand-in for coroutine jobs and scopes.
package jobs

import dispatch.DispatchContext

open class CancellableJob {
    var cancelled = false
        private set

    /**
     * Ignores the cause and only sets a flag; a kotlinx.coroutines Job would also cancel its
     * children.
     */
    fun cancel(cause: Throwable?) {
        cancelled = true
    }
}

class JobScope(val context: DispatchContext, val job: CancellableJob)

object ScopeBuilder {
    // A scope on the context, with a job of its own
    @JvmStatic
    fun fromContext(context: DispatchContext): JobScope = JobScope(context, CancellableJob())
}
