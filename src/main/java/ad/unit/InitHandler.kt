/*
 * Takes the result of one ad unit's init bid request and turns the returned ads into loaded units,
 * one at a time. onSuccess and onFailure both cancel initTimer and clear currentRequest first. A
 * failed request, a 204 reply, a missing body or an empty ad list reports an error and removes the
 * unit. Otherwise the ads are queued in pendingAds and prepareNextAd drains the queue one ad at a
 * time through the single AdProcessor, whose success and failure callbacks each call prepareNextAd
 * again. Once the queue is empty the unit is reported as removed, and onDestroy empties the queue
 * early.
 */
package ad.unit

import android.os.CountDownTimer
import android.text.TextUtils
import app.ads.provider.PartnerKey
import app.ads.view.event.AdContainer
import app.ads.view.listener.ProviderCallback
import app.ads.view.type.AdNetwork
import com.greedygame.core.AppConfig
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.modals.RefreshPolicy
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.api.request.base.ApiRequest
import com.greedygame.core.api.request.base.InitRequest
import com.greedygame.core.lifecycle.DestroyListener
import com.greedygame.core.mediation.FillType
import com.greedygame.core.models.BidModel
import com.greedygame.core.network.model.responses.Ad
import com.greedygame.core.network.model.responses.ApiResponse
import com.greedygame.core.network.model.responses.BidResponse
import com.greedygame.core.network.model.responses.Partner
import sdk.ads.core.mediation.listeners.MediatedAdListener
import sdk.ads.core.network.RequestListener
import sdk.ads.core.processor.AdProcessor
import sdk.ads.core.util.helper.SDKHelper
import sdk.ads.lib.play.services.common.PlayServicesUtil
import support.utils.base.BuilderException
import support.utils.base.log.Logger
import java.io.File
import java.util.ArrayDeque

/**
 * Registers itself for SDK destroy events on construction, so one instance serves a single unit's
 * init from response to teardown.
 */
internal class InitHandler(val appConfig: AppConfig,
                           @JvmField val unitConfig: UnitConfig,
                           val providerCallback: ProviderCallback,
                           val mediatedAdsEventListener: MediatedAdListener)
    : RequestListener<BidModel, BidResponse>, DestroyListener {

    init {
        GreedyGameAds.addDestroyListener(this)
    }

    /**
     * Carries the unit id so log lines from handlers for different units can be told apart.
     */
    @JvmField val logTag: String = "InitHandler ${unitConfig.unitId}"

    /**
     * Built on first access in prepareNextAd, and the same processor is reused for every queued
     * ad, so its callbacks, ad and base path are overwritten per ad. If a required builder field
     * is null it throws BuilderException, and because a Kotlin lazy initializer that throws stores
     * no value, the next access runs the build again.
     */
    private val adProcessor: AdProcessor by lazy {
        val builder = AdProcessor.AdProcessorBuilder(appConfig.context).apply {
            this.appConfig = this@InitHandler.appConfig
            this.sdkSettings = this@InitHandler.appConfig.sdkSettings
            this.networkSettings = this@InitHandler.appConfig.networkSettings
            this.unitConfig = this@InitHandler.unitConfig
            this.mediatedListener = this@InitHandler.mediatedAdsEventListener
        }
        if (builder.unitConfig == null || builder.appConfig == null || builder.sdkSettings == null
            || builder.networkSettings == null || builder.mediatedListener == null) {
            Logger.log("AdProcessor", "[ERROR] Need all the objects to construct")
            throw BuilderException()
        }
        Logger.log("AdProcessor", "Created for unit Id ${builder.unitConfig?.unitId}")
        AdProcessor(builder)
    }

    /**
     * FIFO queue of ads still to prepare; poll takes from the head and returns null once empty.
     */
    val pendingAds = ArrayDeque<Ad>()
    /**
     * Cleared on both outcomes so the handler no longer holds a finished request.
     */
    @JvmField var currentRequest: InitRequest? = null
    var bidResponse: BidResponse? = null
    /**
     * Cancelled and nulled on either outcome so the timer is stopped once the response has
     * arrived.
     */
    var initTimer: CountDownTimer? = null

    private fun cancelInitTimer() {
        initTimer?.cancel()
        initTimer = null
    }
    /**
     * Reports the error before removal, so listeners learn why the unit goes away before it does.
     */
    private fun failInit(message: String) {
        // No ads were filled lets fail init and notify.
        Logger.log(logTag, "init Failed $message")
        providerCallback.onUnitError(unitConfig, message)
        providerCallback.onUnitRemoved(unitConfig)
    }

    /**
     * Any transport or parsing failure ends the unit with the same message as an empty reply.
     */
    override fun onFailure(request: ApiRequest<BidModel, BidResponse>,
                           response: ApiResponse<String>,
                           t: Throwable) {
        Logger.log(logTag, "init Failed ", t)
        cancelInitTimer()
        currentRequest = null

        failInit("Init Failed due to invalid response or no content")
    }

    /**
     * Clears the request and timer before looking at the body, so the early returns below leave no
     * stale state.
     */
    override fun onSuccess(request: ApiRequest<BidModel, BidResponse>,
                           response: ApiResponse<BidResponse>) {
        currentRequest = null
        cancelInitTimer()

        // A 204 fails even when a body is present, and so does any code with a null body; only the
        // else branch produces a value, which is the non-null body.
        val message = if (response.code == 204 || response.body == null) {
            failInit("Init Failed due to invalid response or no content")
            return
        } else {
            Logger.log(logTag, "init Success")
            response.body
        }

        // Kept so each ad's success callback can read isManualRefresh later.
        bidResponse = message
        // A missing ad list goes straight on to the queued ads
        val ads = message?.ads
        // Only an empty list fails here. A null list skips both this check and addAll, and
        // prepareNextAd then finds an empty queue and reports onUnitRemoved without onUnitError.
        if (ads != null && ads.isEmpty()) {
            failInit("No valid ads where available to serve")
            return
        }

        // Appends after any ads still queued, so earlier ads are prepared first.
        if (ads != null) pendingAds.addAll(ads)
        prepareNextAd()
    }

    /**
     * Prepares the head of the queue, and the processor callbacks re-enter this method, so ads are
     * prepared serially rather than in parallel.
     */
    private fun prepareNextAd() {
        if (pendingAds.isEmpty()) {
            providerCallback.onUnitRemoved(unitConfig)
            return
        }

        // Skip invalid ads
        var ad: Ad?
        do {
            // Drops invalid ads until a valid one or null is found; for example, a queue of two
            // invalid ads ends with ad null and the unit removed.
            ad = pendingAds.poll()
        } while (ad != null && !ad.isValid())

        when (ad) {
            null -> {
                providerCallback.onUnitRemoved(unitConfig)
            }

            else -> {

                Logger.log(logTag, "Preparing ad ${ad.sessionId}")

                adProcessor.apply {
                    // Stores campaign files under the SDK storage base path in a folder named by
                    // campaignId; a null campaignId throws NullPointerException here.
                    val basePath = File(SDKHelper.INSTANCE.config.storageBasePath, ad.campaignId!!).absolutePath
                    // Ads whose partner or fill type is null after preparation are only logged,
                    // not reported, but the chain continues to the next ad in both cases.
                    successCallback = { fetchedAd: Ad ->

                        val partner: Partner? = fetchedAd.partner
                        if (partner?.fillType == null) {
                            // Fillytype is invalid
                            Logger.log(logTag, "Fill type Invalid after ad prepared. ")
                        } else {
                            val container = AdContainer(fetchedAd)
                            // MANUAL only when the stored response says true; a false or null
                            // flag, or a null bidResponse, gives AUTO.
                            container.adType = if (bidResponse?.isManualRefresh == true) {
                                RefreshPolicy.MANUAL
                            } else {
                                RefreshPolicy.AUTO
                            }
                            container.adStatus = fetchedAd.adStatus

                            // Each successfully prepared ad is reported separately, so one
                            // response can load a unit several times.
                            providerCallback.onUnitLoaded(unitConfig, container)
                        }
                        prepareNextAd()
                    }


                    // Routes preparation failures back into the queue so one bad ad does not stop
                    // the rest.
                    failureCallback = {
                        onAdPreparationFailed(it)
                    }

                    // The ad and path are set after the callbacks and before fail or start, so the
                    // processor works on the ad just polled.
                    this.ad = ad
                    this.campaignBasePath = basePath

                    // Empty-string ids are failed here before any partner lookup.
                    if (TextUtils.isEmpty(ad?.campaignId)) {
                        this.fail("Campaign Id is not valid")
                    } else if (TextUtils.isEmpty(ad?.sessionId)) {
                        this.fail("Session Id Not Available")
                    } else {
                        Logger.log("AdProcessor", "Preparing ad ${this.ad?.sessionId}")
                        val type = this.ad?.partner?.fillType
                        val id = this.ad?.partner?.name
                        // Chooses the network from fill type and partner name; for example,
                        // MEDIATED with name "fan" gives FACEBOOK, MEDIATED with an unknown name
                        // gives ERROR, BLOCKED gives ERROR, and a null type or name gives ERROR.
                        val network = if (type != null && id != null) {
                            when (type) {
                                FillType.S2S -> {
                                    // Among S2S fills, only the interstitial partner key gets its
                                    // own network; every other name counts as plain S2S.
                                    if (id == PartnerKey.S2S_INTERSTITIAL.key) {
                                        AdNetwork.S2S_INTERSTITIAL
                                    } else AdNetwork.S2S
                                }

                                FillType.MEDIATED -> {
                                    when {
                                        id == "admob" -> AdNetwork.ADMOB
                                        id == "fan" -> AdNetwork.FACEBOOK
                                        id == "mopub" -> AdNetwork.MOPUB
                                        id == "admob_banner" -> AdNetwork.ADMOB_BANNER
                                        id == PartnerKey.ADMOB_INTERSTITIAL.key -> AdNetwork.ADMOB_INTERSTITIAL
                                        else -> AdNetwork.ERROR
                                    }
                                }

                                FillType.BRAND -> AdNetwork.BRAND
                                FillType.BLOCKED -> AdNetwork.ERROR
                            }
                        } else {
                            AdNetwork.ERROR
                        }
                        // Set when the partner SDK is not usable; it then turns into a fail call
                        // instead of start.
                        var adError = false
                        when (network) {
                            AdNetwork.S2S_INTERSTITIAL -> {
                                Logger.log("AdProcessor", "Configuring S2S Interstitial Campaign")
                                // The native asset is validated as delivered, with no redirect
                                // copied onto it.
                                if (this.ad!!.nativeMediatedAsset.isValid()) {
                                    this.prepareNativeAsset(this.ad!!.nativeMediatedAsset)
                                } else {
                                    fail("Native Interstitial Asset is not valid")
                                }
                            }
                            AdNetwork.S2S, AdNetwork.BRAND -> {
                                Logger.log("AdProcessor", "Configuring S2S Campaign")
                                // Copies the ad's redirect onto the asset before validation, so
                                // the prepared asset carries it.
                                this.ad!!.nativeMediatedAsset.redirect = this.ad!!.redirect
                                if (this.ad!!.nativeMediatedAsset.isValid()) {
                                    prepareNativeAsset(this.ad!!.nativeMediatedAsset)
                                } else {
                                    fail("Native Mediated Asset is null")
                                }
                            }
                            AdNetwork.ADMOB -> {
                                // AdMob fills need monetization enabled, a Play Services version
                                // code at or above the threshold, and the MobileAds class on the
                                // classpath. A version below the threshold fails with "Admob sdk
                                // not found" even when the class is present.
                                if (this.monetization.isAdmobEnabled()) {
                                    if (PlayServicesUtil.VERSION_CODE >= 12451000) {
                                        try {
                                            // Loads the class by name at runtime, so a missing SDK
                                            // raises ClassNotFoundException instead of a crash at
                                            // link time.
                                            Class.forName("com.google.android.gms.ads.MobileAds")
                                        } catch (e: ClassNotFoundException) {
                                            Logger.log("PlyHlpr", "[ERROR] ClassNotFoundException com.google.android.gms.ads.MobileAds")
                                            adError = true
                                        }

                                    } else adError = true
                                    if (adError) {
                                        fail("Admob sdk not found")
                                    } else {
                                        start()
                                    }
                                } else {
                                    fail("Partner not enabled for monetization")
                                }
                            }
                            // The same enablement, version and class checks as plain AdMob apply
                            // to banner fills.
                            AdNetwork.ADMOB_BANNER -> {
                                if (this.monetization.isAdmobEnabled()) {
                                    if (PlayServicesUtil.VERSION_CODE >= 12451000) {
                                        try {
                                            Class.forName("com.google.android.gms.ads.MobileAds")
                                        } catch (e: ClassNotFoundException) {
                                            Logger.log("PlyHlpr", "[ERROR] ClassNotFoundException com.google.android.gms.ads.MobileAds")
                                            adError = true
                                        }

                                    } else adError = true
                                    if (adError) {
                                        fail("Admob sdk not found")
                                    } else {
                                        start()
                                    }
                                } else {
                                    fail("Partner not enabled for monetization")
                                }
                            }
                            // The same checks again for AdMob interstitial fills.
                            AdNetwork.ADMOB_INTERSTITIAL -> {
                                if (this.monetization.isAdmobEnabled()) {
                                    if (PlayServicesUtil.VERSION_CODE >= 12451000) {
                                        try {
                                            Class.forName("com.google.android.gms.ads.MobileAds")
                                        } catch (e: ClassNotFoundException) {
                                            Logger.log("PlyHlpr", "[ERROR] ClassNotFoundException com.google.android.gms.ads.MobileAds")
                                            adError = true
                                        }

                                    } else adError = true
                                    if (adError) {
                                        fail("Admob sdk not found")
                                    } else {
                                        start()
                                    }
                                } else {
                                    fail("Partner not enabled for monetization")
                                }
                            }
                            AdNetwork.MOPUB -> {
                                // MoPub fills need monetization enabled and the native class
                                // loadable; there is no version check.
                                if (this.monetization.isMopubEnabled()) {
                                    try {
                                        Class.forName("com.mopub.nativeads.MoPubNative")
                                    } catch (e: ClassNotFoundException) {
                                        Logger.log("PlyHlpr", "[ERROR] ClassNotFoundException com.mopub.nativeads.MoPubNative")
                                        adError = true
                                    }

                                    if (adError) {
                                        fail("Mopub sdk not found")
                                    } else {
                                        start()
                                    }
                                } else {
                                    fail("Partner not enabled for monetization")
                                }
                            }
                            AdNetwork.FACEBOOK -> {
                                // Facebook fills need monetization enabled and the native ad class
                                // loadable.
                                if (this.monetization.isFacebookEnabled()) {
                                    try {
                                        Class.forName("com.facebook.ads.NativeAd")
                                    } catch (e: ClassNotFoundException) {
                                        Logger.log("PlyHlpr", "[ERROR] ClassNotFoundException com.facebook.ads.NativeAd")
                                        adError = true
                                    }

                                    if (adError) {
                                        fail("Facebook sdk not found")
                                    } else {
                                        start()
                                    }
                                } else {
                                    fail("Partner not enabled for monetization")
                                }
                            }
                            // Unknown partners, blocked fills and missing fill data all end here.
                            AdNetwork.ERROR -> fail("Invalid Response")
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves on to the next ad before logging, so this log line can appear after log lines from the
     * next ad's preparation.
     */
    fun onAdPreparationFailed(error: String) {
        prepareNextAd()

        Logger.log(logTag, "Ad Prep Failed $error")
    }

    /**
     * Once the queue is emptied, any later prepareNextAd call reports onUnitRemoved, and a success
     * callback that arrives afterwards reads a null bidResponse and so chooses AUTO.
     */
    override fun onDestroy() {
        pendingAds.clear()
        bidResponse = null
    }

}
