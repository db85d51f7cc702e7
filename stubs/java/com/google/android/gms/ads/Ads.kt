// Stand-in for Google Mobile Ads (an ad service that no registry here serves): only the members
// that the app calls. Every load ends in "no fill"; nothing is ever loaded or shown.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.formats.UnifiedNativeAd

const val ERROR_CODE_NO_FILL = 3

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}

    open fun onAdClicked() {}

    open fun onAdOpened() {}

    open fun onAdClosed() {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader private constructor(private val listener: AdListener?) {
    fun loadAd(request: AdRequest) {
        // Here the failure comes inside loadAd; the Mobile Ads SDK reports it later.
        listener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null

        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = this

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(listener)
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun isLoaded() = false

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
    }

    fun show() {}
}

/** A banner view. */
class AdView {
    fun destroy() {}
    fun pause() {}
    fun resume() {}
}
