/*
 * On an interstitial close, looks up the interstitial held under the activity's adId in
 * InterstitialAdManager and starts a new load on it. Nothing happens if no interstitial is held
 * under that key.
 */
package app.swipe.ui

import ads.InterstitialAdManager
import com.selnevel.minesweeper.swipe.SwipeActivity

/**
 * Told when the interstitial shown on a restart has closed.
 */
class SwipeAdCallback(val activity: SwipeActivity) {
  fun onAdClosed() {
    val manager = InterstitialAdManager.lazyInstance.value
    // The shown ad is spent: the held interstitial loads the next one for the following restart
    manager.interstitials[activity.adId]?.load()
  }
}
