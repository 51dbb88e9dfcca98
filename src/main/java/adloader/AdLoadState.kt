/*
 * A mutable record of one load request, whose adId is the key AdLoadListener stores under.
 */
package adloader

import adoptions.AdOptions
import android.app.Activity

/**
 * What a load was started with: the ad unit, its options and the screen that asked.
 */
class AdLoadState(val kind: Int) {
    var adId = ""
    var options: AdOptions? = null
    var activity: Activity? = null
}
