// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package ad.unit

import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.listeners.BaseAdListener
import com.greedygame.core.adview.modals.UnitConfig

abstract class AdBase {
    abstract fun getAdUnitConfig(): UnitConfig

    abstract fun loadAd(adListener: BaseAdListener?)

    open fun onNetworkConnected() {}

    open fun onNetworkDisconnected() {}

    /** Called when the unit's controller delivers an ad. */
    open fun handleAdLoaded() {}

    /** Loads once the SDK is initialized. */
    fun loadWhenInitialized(adListener: BaseAdListener?) = GreedyGameAds.whenInitialized { loadAd(adListener) }
}

/** One controller per unit id, shared by every ad of that unit. */
internal object AdControllerFactory {
    private val controllers = HashMap<String, AdUnitController>()

    fun getUnitController(unitConfig: UnitConfig) = controllers.getOrPut(unitConfig.unitId) { AdUnitController(unitConfig) }
}
