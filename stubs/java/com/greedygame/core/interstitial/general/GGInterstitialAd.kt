// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.interstitial.general

import android.content.Context
import app.ads.interstitial.InterstitialAdImpl
import com.greedygame.core.adview.modals.AdRequestErrors

/** The app's interstitial; all its work is done by the project's InterstitialAdImpl. */
class GGInterstitialAd(context: Context, unitId: String) {
    private val impl = InterstitialAdImpl().apply { D(unitId) }

    /** Sets the listener and loads an ad. */
    fun b(listener: InterstitialAdEventListener) = impl.s(listener)

    /** Whether an ad is loaded. */
    fun a() = impl.u()

    /** Shows the loaded ad. */
    fun e() = impl.show()
}

interface InterstitialAdEventListener : com.greedygame.core.adview.a.b {
    /** An ad is loaded. */
    fun e()
    fun a(error: AdRequestErrors)
    fun onAdShown()
    fun onAdDismissed()
    fun onAdRefreshed()
}

interface b {
    fun D(_unitId: String)
    fun s(listener: InterstitialAdEventListener)
    fun u(): Boolean
    fun show()
}
