/*
 * Overrides the close callback of the interstitial listener and turns it into
 * AdEventRelay.onAdClosed, which reaches SwipeAdCallback.
 */
package listeners

import callbacks.AdEventRelay
import com.thinkup.interstitial.api.TUInterstitialListener

/**
 * Listens to a shown interstitial and relays its close.
 */
class InterstitialEventListener(val relay: AdEventRelay, val kind: Int) : TUInterstitialListener {
    override fun onInterstitialAdClose() {
        relay.onAdClosed()
    }
}
