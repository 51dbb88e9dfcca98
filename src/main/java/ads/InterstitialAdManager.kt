/*
 * A single process-wide holder of loaded interstitials: the companion's lazy value is built on
 * first access, so every caller shares one map.
 */
package ads

import com.thinkup.interstitial.api.TUInterstitial

/**
 * Holds each loaded interstitial under its ad unit until a screen shows it.
 */
class InterstitialAdManager {
    val interstitials = HashMap<String, TUInterstitial>()

    companion object {
        val lazyInstance: Lazy<InterstitialAdManager> = lazy { InterstitialAdManager() }
    }
}
