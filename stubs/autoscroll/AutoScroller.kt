// Stand-in for androidx.core's ListViewAutoScrollHelper: scrolls a list while its ramp runs.
package autoscroll

import android.view.View
import android.widget.ListView
import kotlin.math.sign

class AutoScroller(val listView: ListView) {
    val targetView: View = listView
    val ramp = ScrollRamp()
    var animating = false
    var needsReset = false
    var needsCancel = false

    fun shouldAnimate(): Boolean {
        val direction = ramp.deltaY.sign.toInt()
        return direction != 0 && listView.canScrollList(direction)
    }
}

/** Speed ramp of an auto-scroll. Times are in animation milliseconds; a stop time of -1 is none. */
class ScrollRamp {
    var rampStartTime = 0L
    var rampStopTime = -1L
    var deltaTime = 0L
    var stopValue = 0f
    var rampUpDuration = 500
    var effectiveRampDown = 500
    /** Pixels per millisecond at full speed; its sign is the direction. */
    var deltaY = 0f

    /** Progress of the ramp: up to 0.5 while speeding up, then toward 1 once stopped. */
    fun rampValue(now: Long): Float {
        if (now < rampStartTime) {
            return 0f
        }
        if (rampStopTime < 0 || now < rampStopTime) {
            return 0.5f * ((now - rampStartTime).toFloat() / rampUpDuration).coerceIn(0f, 1f)
        }
        return 1 - stopValue + stopValue * ((now - rampStopTime).toFloat() / effectiveRampDown).coerceIn(0f, 1f)
    }
}
