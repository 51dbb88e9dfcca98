/*
 * Receives the load callback for one interstitial. Once loaded, the interstitial is stored in the
 * shared InterstitialAdManager map under the adId of its AdLoadState.
 */
package adlistener

import adloader.AdLoadState
import ads.InterstitialAdManager
import com.thinkup.interstitial.api.TUInterstitial
import com.thinkup.interstitial.api.TUInterstitialListener

/**
 * Listens to an interstitial's load. Once loaded it is held under its ad unit.
 */
class AdLoadListener(
    val kind: Int,
    val interstitial: TUInterstitial,
    val state: AdLoadState
) : TUInterstitialListener {
    override fun onInterstitialAdLoaded() {
        // The map keeps one entry per key, so a later load under the same adId replaces the
        // interstitial held before.
        InterstitialAdManager.lazyInstance.value.interstitials[state.adId] = interstitial
    }
}
