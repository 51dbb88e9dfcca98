// Stand-in for a task runner's logging: a task's events at FINE, and durations made readable.
package tasklogging

import scheduling.Task
import scheduling.TaskQueue
import scheduling.TaskScheduler

object TaskLogging {
    @JvmStatic
    fun log(task: Task, queue: TaskQueue, message: String) {
        TaskScheduler.logger.fine("${queue.name} $message: ${task.name}")
    }

    @JvmStatic
    fun formatDuration(ns: Long): String = when {
        ns < 1_000_000L -> "${ns / 1_000L} µs"
        ns < 1_000_000_000L -> "${ns / 1_000_000L} ms"
        else -> "${ns / 1_000_000_000L} s"
    }
}
