// Stand-in for Material's bottom sheet StateSettlingTracker: settles again on the next frame.
package sheets

import android.view.View
import app.task.ActionRunnable
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SettleTracker(val view: View, val behavior: BottomSheetBehavior<*>) {
    var posted = false
    var targetState = 4

    fun settleTo(state: Int) {
        targetState = state
        if (!posted) {
            posted = true
            view.postOnAnimation(ActionRunnable(this, 6))
        }
    }
}
