/*
 * Forwards an ad close to its SwipeAdCallback; while callback is still null, the close is dropped.
 */
package callbacks

import android.app.Activity
import app.swipe.ui.SwipeAdCallback

/**
 * Passes a shown ad's events on to the screen's callback.
 */
class AdEventRelay(val kind: Int) {
    var callback: SwipeAdCallback? = null
    var activity: Activity? = null

    fun onAdClosed() {
        callback?.onAdClosed()
    }
}
