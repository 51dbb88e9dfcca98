/*
 * Handles a click on a dialog: it restarts the game and closes the dialog. It then looks up the
 * interstitial stored under the activity's adId, attaches a listener that relays events to a
 * SwipeAdCallback, and shows the interstitial if it is ready.
 */
package app.swipe.ui

import android.app.Dialog
import android.view.View
import ads.InterstitialAdManager
import callbacks.AdEventRelay
import com.selnevel.minesweeper.swipe.SwipeActivity
import listeners.InterstitialEventListener

class InterstitialClickListener(
  activity: SwipeActivity,
  dialog: Dialog,
) : View.OnClickListener {
  val activity: SwipeActivity
  val dialog: Dialog

  override fun onClick(v: View?) {
    activity.resetGame()
    dialog.dismiss()
    val adId = activity.adId
    val callback = SwipeAdCallback(activity)
    val relay = AdEventRelay(4)
    relay.callback = callback
    relay.activity = activity
    val manager = InterstitialAdManager.lazyInstance.value
    val interstitial = manager.interstitials[adId]
    if(interstitial != null) {
      // The listener is attached even when the interstitial is not ready, so a later show still
      // reports to the relay.
      interstitial.setAdListener(InterstitialEventListener(relay, 17))
    }
    // Only show the interstitial once it has finished loading
    if(interstitial != null && interstitial.isAdReady()) {
      interstitial.show(activity)
    }
  }

  init {
    this.activity = activity
    this.dialog = dialog
  }
}
