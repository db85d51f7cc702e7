// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.processor

import android.content.Context
import com.greedygame.core.AppConfig
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.network.model.responses.Ad
import com.greedygame.core.network.model.responses.NativeMediatedAsset
import sdk.ads.core.mediation.listeners.MediatedAdListener

/** Readies one ad of a bid response; no partner SDK is enabled, so mediated ads fail. */
class AdProcessor(builder: AdProcessorBuilder) {
    val monetization = Monetization()
    var successCallback: ((Ad) -> Unit)? = null
    var failureCallback: ((String) -> Unit)? = null
    var ad: Ad? = null
    var campaignBasePath: String? = null

    fun fail(reason: String) {
        failureCallback?.invoke(reason)
    }

    fun prepareNativeAsset(asset: NativeMediatedAsset) {
        ad?.let { successCallback?.invoke(it) }
    }

    fun start() = fail("No mediation partner")

    class AdProcessorBuilder(val context: Context) {
        var appConfig: AppConfig? = null
        var sdkSettings: Any? = null
        var networkSettings: Any? = null
        var unitConfig: UnitConfig? = null
        var mediatedListener: MediatedAdListener? = null
    }

    class Monetization {
        fun isAdmobEnabled() = false
        fun isMopubEnabled() = false
        fun isFacebookEnabled() = false
    }
}
