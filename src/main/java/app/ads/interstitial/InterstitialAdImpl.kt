/*
 * Loads and shows one interstitial ad unit through a unit controller obtained from a factory, and
 * passes the controller's results to a single event listener. Setting the unit id creates the
 * controller and registers this object as an observer of its event streams. loadAd asks the
 * controller to load, and the controller's notifications arrive in update, which sets the loading
 * and loaded flags and calls the listener. show maps the current ad's fill type and partner name
 * to a network, then either flags the controller to show or shows a mediated interstitial
 * directly. Callbacks for opening, closing and refresh are moved to the main thread when
 * notifications arrive on another thread.
 */
package app.ads.interstitial

import android.os.Handler
import android.os.Looper
import ad.unit.AdBase
import ad.unit.AdControllerFactory
import ad.unit.AdUnitController
import app.ads.provider.PartnerKey
import app.ads.view.event.AdContainer
import app.ads.view.event.AdEvent
import app.ads.view.event.AdFormat
import app.ads.view.event.UiiEvent
import app.ads.view.type.AdNetwork
import com.google.android.gms.ads.InterstitialAd
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.listeners.BaseAdListener
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.adview.modals.AdRequestErrors
import com.greedygame.core.interstitial.general.InterstitialAdApi
import com.greedygame.core.interstitial.general.InterstitialAdEventListener
import com.greedygame.core.mediation.FillType
import shared.diagnostics.core.log.Logger
import java.util.Observable
import java.util.Observer

/**
 * Implementation of [InterstitialAdApi] that loads and shows
 * interstitial ads through an [AdUnitController].
 */
internal class InterstitialAdImpl : AdBase(), InterstitialAdApi, Observer {

    /**
     * Set by loadAd. isAdLoaded and show both treat a null listener as meaning that no load was
     * requested.
     */
    @JvmField var listener: InterstitialAdEventListener? = null

    private var controller: AdUnitController? = null
    private var unitId = ""

    /** Boolean to store if the ad is being loaded by the class  */
    private var isLoading = false
    /**
     * Set true only when the controller publishes an ad container. It is cleared on load failure
     * and when the ad is closed.
     */
    private var isLoaded = false
    /**
     * loadAd checks this config's unit id, not the unitId field, so the config must be replaced
     * through setUnitId before loading.
     */
    private var unitConfig = UnitConfig(adType = AdFormat.INTERSTITIAL)

    /**
     * Replaces the config and then initializes the controller. Because initController returns
     * early once a controller exists, a second call changes the config and unitId but keeps the
     * controller built for the first id.
     */
    override fun setUnitId(_unitId: String) {
        unitId = _unitId
        unitConfig = UnitConfig(_unitId, AdFormat.INTERSTITIAL)
        initController()
    }

    override fun getAdUnitConfig(): UnitConfig = unitConfig

    override fun loadAd(listener: InterstitialAdEventListener) = loadAd(adListener = listener)

    /**
     * The checks run in this order: an empty unit id fails at once through the listener, an SDK
     * that is not initialized hands the request to the base class, and a load already in flight is
     * dropped.
     */
    override fun loadAd(adListener: BaseAdListener?) {
        listener = adListener as InterstitialAdEventListener
        if (unitConfig.unitId.isEmpty()) {
            notifyLoadFailed(AdRequestErrors.EMPTY_UNIT_ID)
            return
        }
        if (!GreedyGameAds.isSdkInitialized()) {
            super.loadWhenInitialized(adListener)
            return
        }
        if (isLoading) {
            Logger.debug(TAG, "Currently loading ad. Rejecting this request")
            return
        }
        if (controller == null) {
            initController()
        }
        // When the current container is still valid, a refresh is requested and isLoading is set.
        // In either case, loadAd on the controller follows.
        if (controller?.getCurrentAdContainer()?.valid == true) {
            isLoading = true
            controller?.requestRefresh()
        }

        Logger.debug(TAG, "Loading ad on load ad request")
        controller?.loadAd()
    }

    /**
     * Reloads only when a load was requested earlier and the current container exists but is
     * invalid. A null controller or a null container does nothing.
     */
    override fun onNetworkConnected() {
        if (listener != null) {
            val container = controller?.getCurrentAdContainer()
            if (container != null && !container.valid) {
                Logger.debug(TAG, "Network Observer :Loading Ad after network connected.")
                loadAd(listener!!)
            }
        } else {
            Logger.debug(TAG, "Network Observer : Not Loading Ad  AdLoadCallback is null")
        }
    }

    override fun onNetworkDisconnected() {
        Logger.debug(TAG, "Network Observer :Network disconnected. Will load ad after ")
    }

    /**
     * After update receives a container, isLoaded is true and this returns true while a listener
     * is set. After a CLOSE event it returns false.
     */
    override fun isAdLoaded(): Boolean = isLoaded && listener != null


    override fun show() {
        if (listener == null) {
            Logger.error(TAG, "Call loadAd for the newly created instance of $unitId")
            return
        }

        // A null controller or container passes this check, because only an explicit false stops
        // here.
        if (controller?.getCurrentAdContainer()?.valid == false) {
            Logger.error(TAG, "This ad is not valid. Cannot show ad")
            return
        }

        controller?.let {
            val partner = it.getCurrentAdContainer()?.ad?.partner?.fillType
            val adPartner = it.getCurrentAdContainer()?.ad?.partner?.name

            // The inner when turns fill type and partner name into a network, and either value
            // being null gives ERROR. For example, MEDIATED with "fan" gives FACEBOOK, which falls
            // into the empty else branch below, so nothing is shown.
            when (if (partner != null && adPartner != null) {
                when (partner) {
                    FillType.S2S -> {
                        when {
                            adPartner == PartnerKey.S2S_INTERSTITIAL.key -> AdNetwork.S2S_INTERSTITIAL
                            else -> AdNetwork.S2S
                        }
                    }

                    FillType.MEDIATED -> {
                        when (adPartner) {
                            "admob" -> AdNetwork.ADMOB
                            "mopub" -> AdNetwork.MOPUB
                            "fan" -> AdNetwork.FACEBOOK
                            "admob_banner" -> AdNetwork.ADMOB_BANNER
                            PartnerKey.ADMOB_INTERSTITIAL.key -> AdNetwork.ADMOB_INTERSTITIAL
                            else -> AdNetwork.ERROR
                        }
                    }

                    FillType.BRAND -> {
                        AdNetwork.BRAND
                    }

                    FillType.BLOCKED -> AdNetwork.ERROR
                }
            } else {
                AdNetwork.ERROR
            }) {
                // The controller shows these networks itself: refresh is turned off and a show
                // request is flagged.
                AdNetwork.S2S,
                AdNetwork.S2S_INTERSTITIAL,
                AdNetwork.ADMOB,
                AdNetwork.ADMOB_BANNER,
                AdNetwork.BRAND -> {
                    it.setRefreshEnabled(false)
                    it.setShowRequested(true)
                }
                AdNetwork.ERROR -> {
                }
                // The partner ad cached for the latest container is shown directly, with refresh
                // turned off first. Any provider ad that is not an InterstitialAd is only logged.
                AdNetwork.ADMOB_INTERSTITIAL -> {
                    val ad = it.adContainers.latest()?.ad
                    if (ad != null) {
                        val provider = it.cache?.getMediator(ad)?.getAdProvider()

                        when (provider?.partnerAd) {
                            is InterstitialAd -> {
                                it.setRefreshEnabled(false)
                                (provider?.partnerAd as InterstitialAd).show()
                            }
                            else -> {
                                Logger.error("AdUnitController", "Cast to Interstital Ad Failed.")
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Resets both flags, so a later loadAd is not rejected as already loading.
     */
    private fun notifyLoadFailed(error: AdRequestErrors) {
        Logger.error(TAG, "Intersitial Ad Load failed $error")
        isLoading = false
        isLoaded = false
        listener?.onAdLoadFailed(error) ?: Logger.error(TAG, "Listener is null")
    }

    /**
     * Dispatch depends on the payload type. A container means a successful load, an error means
     * failure, OPENED means the ad was shown, and the UI events CLOSE and OPEN mean dismissed and
     * refreshed.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is AdContainer) {
            handleAdLoaded()
            isLoading = false
            isLoaded = true
            listener?.onAdLoaded()
        } else if (arg is AdRequestErrors) {
            notifyLoadFailed(arg)
        } else if (arg is AdEvent && arg == AdEvent.OPENED) {
            // Listener calls are made on the main thread. When this runs on another thread, a task
            // holding this object is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener?.onAdShown()
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post(InterstitialShowTask(this))
            }
        } else if (arg is UiiEvent) {
            if (arg == UiiEvent.CLOSE) {
                // Marking the container invalid means the next loadAd skips the refresh request,
                // onNetworkConnected will reload, and show refuses this ad.
                isLoaded = false
                controller?.getCurrentAdContainer()?.valid = false
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener?.onAdDismissed()
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(InterstitialDismissTask(this))
                }
            } else if (arg == UiiEvent.OPEN) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    listener?.onAdRefreshed()
                } else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(InterstitialRefreshTask(this))
                }
            }
        }
    }

    /**
     * Builds the controller once from the current config and registers this object on its six
     * observable streams, so update receives their events.
     */
    private fun initController() {
        // This is being done so that initController does not end up overwriting the variables.
        if (controller != null) {
            return
        }

        controller = AdControllerFactory.getUnitController(unitConfig)

        removeDataObservers()
        Logger.debug(TAG, "Adding Data Observer for ${unitConfig.unitId}")

        if (controller != null) {
            controller!!.destroyEvents.addObserver(this)
            controller!!.adRequestErrors.addObserver(this)
            controller!!.adContainers.addObserver(this)
            controller!!.refreshEvents.addObserver(this)
            controller!!.uiiEvents.addObserver(this)
            controller!!.adEvents.addObserver(this)
        } else {
            Logger.debug("GGAdViewImpl", "Controller is null for ${unitConfig.unitId}")
        }
    }

    /**
     * Unregisters this object from the controller's streams. initController calls this just after
     * assigning the controller and before registering again, so registration is not doubled.
     */
    private fun removeDataObservers() {
        Logger.debug(TAG, "Removing Data Observer for ${unitConfig.unitId}")
        if (controller != null) {
            controller!!.destroyEvents.deleteObserver(this)
            controller!!.adRequestErrors.deleteObserver(this)
            controller!!.adContainers.deleteObserver(this)
            controller!!.refreshEvents.deleteObserver(this)
            controller!!.uiiEvents.deleteObserver(this)
        } else {
            Logger.debug("GGAdViewImpl", "Controller is null for ${unitConfig.unitId}")
        }
    }

    companion object {
        private const val TAG = "GGInterstitialImpl"
    }
}
