/*
 * Tests the swipe screen's interstitial: it is ready for the screen's adId once started, a restart
 * from the result dialog shows it, and a restart still resets the board when none is held.
 */
package com.selnevel.minesweeper.swipe

import ads.AdUnits
import ads.InterstitialAdManager
import android.widget.TextView
import com.selnevel.minesweeper.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity = startSwipe().get()
    private val interstitials = InterstitialAdManager.lazyInstance.value.interstitials

    /**
     * Clicks centre cell 40 to start a game, then raises the lose dialog directly; its restart
     * button must close the dialog and leave the grid unstarted.
     */
    private fun restart() {
        activity.binding.grid.getCell(40).performClick()
        SwipeActivity.showResultDialog(activity, false)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.restartButton).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.binding.grid.started)
    }

    @Test
    fun loadsAndHoldsTheScreensInterstitial() {
        assertTrue(activity.adId in AdUnits.adIds)
        assertTrue(interstitials[activity.adId]!!.isAdReady())
    }

    @Test
    fun restartShowsTheHeldInterstitial() {
        restart()
        // TUInterstitial.show() writes "show" and the placement id under this tag, so this line
        // proves the screen's own ad was shown.
        assertTrue(ShadowLog.getLogsForTag("TUInterstitial").any { it.msg == "show ${activity.adId}" })
        // Once closed, the callback has loaded the next one
        assertTrue(interstitials[activity.adId]!!.isAdReady())
    }

    @Test
    fun restartWithNoInterstitialStillResets() {
        interstitials.clear()
        restart()
        assertTrue(ShadowLog.getLogsForTag("TUInterstitial").isEmpty())
    }
}
