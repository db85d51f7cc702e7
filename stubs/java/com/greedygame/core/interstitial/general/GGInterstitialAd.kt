// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.interstitial.general

import android.content.Context
import app.ads.interstitial.InterstitialAdImpl
import com.greedygame.core.adview.listeners.BaseAdListener
import com.greedygame.core.adview.modals.AdRequestErrors

/** The app's interstitial; all its work is done by the project's InterstitialAdImpl. */
class GGInterstitialAd(context: Context, unitId: String) {
    private val impl = InterstitialAdImpl().apply { setUnitId(unitId) }

    /** Sets the listener and loads an ad. */
    fun loadAd(listener: InterstitialAdEventListener) = impl.loadAd(listener)

    /** Whether an ad is loaded. */
    fun isAdLoaded() = impl.isAdLoaded()

    /** Shows the loaded ad. */
    fun show() = impl.show()
}

interface InterstitialAdEventListener : BaseAdListener {
    /** An ad is loaded. */
    fun onAdLoaded()
    fun onAdLoadFailed(error: AdRequestErrors)
    fun onAdShown()
    fun onAdDismissed()
    fun onAdRefreshed()
}

interface InterstitialAdApi {
    fun setUnitId(_unitId: String)
    fun loadAd(listener: InterstitialAdEventListener)
    fun isAdLoaded(): Boolean
    fun show()
}
