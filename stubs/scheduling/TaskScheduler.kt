// Stand-in for a task runner: its ready tasks, taken one at a time, and the backend that runs it.
package scheduling

import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.logging.Logger

class TaskQueue(val name: String)

class Task(val name: String, val queue: TaskQueue?, val block: () -> Unit)

class Backend(val wrapped: Executor)

class TaskScheduler(val backend: Backend) {
    val readyTasks = ArrayDeque<Task>()

    /** The next ready task, or null when none is left. Called with the scheduler's lock held. */
    fun awaitNextTask(): Task? = readyTasks.pollFirst()

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger(TaskScheduler::class.java.name)

        @JvmStatic
        fun runTask(scheduler: TaskScheduler, task: Task) {
            task.block()
        }
    }
}
