// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.cache

import ad.unit.AdUnitController
import ad.unit.InitHandler
import ad.unit.RequestTimeoutTimer
import app.ads.view.event.AdContainer
import app.ads.view.listener.AdLifecycleListener
import app.ads.view.listener.ProviderCallback
import com.greedygame.core.AppConfig
import com.greedygame.core.adview.modals.AdRequestErrors
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.api.request.base.InitRequest
import com.greedygame.core.models.BidModel
import com.greedygame.core.network.model.responses.Ad
import sdk.ads.core.mediation.MediationBase
import java.lang.ref.WeakReference
import java.util.ArrayDeque

/** Ads staged and shown per unit id, and the bid requests that fill them. */
class AdCache : ProviderCallback {
    val adQueues = HashMap<String, ArrayDeque<AdContainer>>()
    val listenerRefs = HashMap<String, WeakReference<AdLifecycleListener>>()
    val currentAds = HashMap<String, AdContainer>()
    val mediationBases = HashMap<String, MediationBase>()
    private val pendingUnits = HashSet<String>()

    fun getMediator(ad: Ad) = mediationBases[ad.id]

    fun onDeliverAd(container: AdContainer, unitId: String) {
        currentAds[unitId] = container
        listenerRefs[unitId]?.get()?.onAdReady(container)
    }

    internal fun requestAd(current: AdContainer?, appConfig: AppConfig, unitConfig: UnitConfig,
                           controller: AdUnitController, isLoadingOnRefresh: Boolean) {
        pendingUnits.add(unitConfig.unitId)
        val handler = InitHandler(appConfig, unitConfig, this, controller)
        val request = InitRequest(BidModel(unitConfig.unitId, isLoadingOnRefresh))
        handler.currentRequest = request
        handler.initTimer = RequestTimeoutTimer(handler, REQUEST_TIMEOUT_MILLIS, 1000).start()
        request.enqueue(handler)
    }

    override fun onUnitLoaded(unitConfig: UnitConfig, container: AdContainer) {
        pendingUnits.remove(unitConfig.unitId)
        onDeliverAd(container, unitConfig.unitId)
    }

    /** A request that ends with no ad delivered, by an error or with its ads used up, fails once. */
    override fun onUnitError(unitConfig: UnitConfig, error: String) = onUnitRemoved(unitConfig)

    override fun onUnitRemoved(unitConfig: UnitConfig) {
        if (pendingUnits.remove(unitConfig.unitId)) {
            listenerRefs[unitConfig.unitId]?.get()?.onAdError(AdRequestErrors.NO_FILL)
        }
    }

    companion object {
        const val REQUEST_TIMEOUT_MILLIS = 10_000L
        val instance: AdCache? = AdCache()
    }
}
