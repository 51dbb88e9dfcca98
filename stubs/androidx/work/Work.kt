// Stand-in for androidx.work's input data, worker parameters, worker factory and coroutine worker.
package androidx.work

import android.content.Context
import app.task.ActionRunnable
import futures.SettableFuture
import java.util.UUID
import java.util.concurrent.Executor
import jobs.CancellableJob

class Data(val keyValueMap: Map<String, Any?>)

class WorkerParameters(
    val id: UUID,
    val inputData: Data,
    val backgroundExecutor: Executor,
    val taskExecutor: Executor,
    val workerFactory: WorkerFactory
)

open class WorkerFactory {
    /** Builds the named worker through its (Context, WorkerParameters) constructor, or gives null. */
    open fun createWorkerWithDefaultFallback(context: Context, className: String?, params: WorkerParameters): ListenableWorker? =
        try {
            // Uses reflection only; WorkManager's first tries createWorker and throws if the
            // worker it gets was already used.
            Class.forName(className!!)
                .getConstructor(Context::class.java, WorkerParameters::class.java)
                .newInstance(context, params) as ListenableWorker
        } catch (exception: Exception) {
            null
        }
}

/** Its job is cancelled once its future is cancelled. */
open class CoroutineWorker(taskExecutor: Executor) {
    val future = SettableFuture()
    val job = CancellableJob()

    init {
        future.addListener(ActionRunnable(this, 3), taskExecutor)
    }
}
