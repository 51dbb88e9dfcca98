// Stand-in for the ThinkUp ad SDK's interstitial. No ad service is reached: load() is ready at
// once, and show() logs in place of showing, then reports the show and the close.
package com.thinkup.interstitial.api

import android.app.Activity
import android.content.Context
import android.util.Log

interface TUInterstitialListener {
    fun onInterstitialAdLoaded() {}

    fun onInterstitialAdShow() {}

    fun onInterstitialAdClose() {}
}

class TUInterstitial(val context: Context, val placementId: String) {
    private var listener: TUInterstitialListener? = null
    private var ready = false

    fun setAdListener(listener: TUInterstitialListener) {
        this.listener = listener
    }

    fun load() {
        ready = true
        listener?.onInterstitialAdLoaded()
    }

    fun isAdReady(): Boolean = ready

    fun show(activity: Activity) {
        if (!ready) {
            return
        }
        ready = false
        Log.i("TUInterstitial", "show $placementId")
        listener?.onInterstitialAdShow()
        listener?.onInterstitialAdClose()
    }
}
