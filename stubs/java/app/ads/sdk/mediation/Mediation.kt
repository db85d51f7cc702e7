// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package app.ads.sdk.mediation

import android.app.Activity

/** The screen that hosts a full-screen ad. */
interface AdHost {
    val activity: Activity
    fun close()
}

class MediationPresenter(val adHost: AdHost)

interface MediationAdView<T>

abstract class BaseAdRenderer(val mediationPresenter: MediationPresenter, val adView: MediationAdView<*>) {
    fun bindAdView(adView: MediationAdView<*>) {}

    abstract fun render()
}
