// Stand-in for Facebook Audience Network (an ad service that no registry here serves): only the
// members that the app calls. Every load ends in "no fill"; nothing is ever loaded or shown.
package com.facebook.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

interface Ad {
    fun destroy()
}

class AdError(val errorCode: Int, val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad)
}

object AdSettings {
    /**
     * This stub ignores the hash, while the real AdSettings registers the device to receive test
     * ads.
     */
    @JvmStatic fun addTestDevice(deviceHash: String) {}
}

abstract class NoFillAd<L : AdListener> : Ad {
    private var listener: L? = null

    fun buildLoadAdConfig() = LoadAdConfigBuilder()

    inner class LoadAdConfigBuilder {
        private var listener: L? = null

        fun withAdListener(listener: L) = apply { this.listener = listener }

        fun build() = LoadAdConfig(listener)
    }

    inner class LoadAdConfig(val listener: L?)

    /** The config's listener hears this load and the ad's later events. */
    fun loadAd(config: LoadAdConfig) {
        listener = config.listener
        /**
         * This stub calls the listener before loadAd returns, while the real Audience Network
         * reports the result later, after a network request.
         */
        listener?.onError(this, AdError(1001, "No fill"))
    }

    override fun destroy() {
        listener = null
    }
}

class InterstitialAd(context: Context, placementId: String) : NoFillAd<InterstitialAdListener>() {
    fun isAdLoaded() = false

    fun show() = false
}

abstract class NativeAdBase : NoFillAd<NativeAdListener>()

class NativeAd(context: Context, placementId: String) : NativeAdBase() {
    val advertiserName: String? = null
    val adBodyText: String? = null
    val adCallToAction: String? = null
    val sponsoredTranslation: String? = null

    fun unregisterView() {}

    fun registerViewForInteraction(view: View, mediaView: MediaView?, iconView: MediaView?, clickableViews: List<View>) {}
}

class NativeAdLayout(context: Context) : FrameLayout(context)

class AdOptionsView(context: Context, ad: NativeAdBase, layout: NativeAdLayout) : View(context)

class MediaView(context: Context, attrs: AttributeSet?) : View(context, attrs)
