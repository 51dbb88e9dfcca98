// Stand-in for androidx.work's WorkManagerImpl and its database of work specs, kept in memory.
package workcore

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/** A unit of work and its constraints, each true when met. */
class WorkSpec(val id: String, val constraints: List<(Context) -> Boolean>)

class WorkSpecDao {
    val specs = ConcurrentHashMap<String, WorkSpec>()

    fun findSpec(id: String): WorkSpec? = specs[id]
}

class WorkDatabase {
    private val workSpecDao = WorkSpecDao()

    fun workSpecs(): WorkSpecDao = workSpecDao
}

class WorkManagerCore private constructor() {
    val database = WorkDatabase()

    companion object {
        private var instance: WorkManagerCore? = null

        // WorkManagerImpl throws here when it was never initialized and the app gives no
        // configuration; this stub just builds one.
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): WorkManagerCore =
            instance ?: WorkManagerCore().also { instance = it }
    }
}
