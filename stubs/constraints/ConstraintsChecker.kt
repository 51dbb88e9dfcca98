// Stand-in for androidx.work's constraint tracking: checks the constraints of the work specs that
// it tracks, and tells its callback of unmet ones.
package constraints

import android.content.Context
import java.util.concurrent.Executor
import workcore.WorkSpec

interface ConstraintsCallback {
    fun onConstraintsNotMet(workSpecIds: List<String>)
}

class ConstraintsChecker(val context: Context, val taskExecutor: Executor, val callback: ConstraintsCallback?) {
    private val specs = ArrayList<WorkSpec>()

    fun replaceSpecs(specs: List<WorkSpec>) {
        this.specs.clear()
        this.specs.addAll(specs)
    }

    fun allMet(workSpecId: String): Boolean {
        val unmet = specs.filter { spec -> spec.id == workSpecId && !spec.constraints.all { it(context) } }
        if (unmet.isNotEmpty()) {
            callback?.onConstraintsNotMet(unmet.map { it.id })
        }
        return unmet.isEmpty()
    }
}
