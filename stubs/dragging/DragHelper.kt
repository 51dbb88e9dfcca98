// Stand-in for androidx.customview's ViewDragHelper: its drag state and a settle run by a scroller.
package dragging

import android.view.View
import android.widget.OverScroller
import app.task.ActionRunnable

class DragHelper(val parent: View) {
    val scroller = OverScroller(parent.context)
    /** 0 idle, 1 dragging, 2 settling. */
    var dragState = 0

    fun updateDragState(state: Int) {
        dragState = state
    }

    /** Advances a settle. When it has ended the state turns idle on the next pass of the looper. */
    fun keepSettling(): Boolean {
        if (dragState != 2) {
            return false
        }
        val more = scroller.computeScrollOffset()
        if (!more) {
            parent.post(ActionRunnable(this, 9))
        }
        // Once done, this gives false; ViewDragHelper's stays true until the posted idle runs.
        return more
    }
}
