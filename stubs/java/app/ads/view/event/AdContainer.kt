// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package app.ads.view.event

import com.greedygame.core.adview.modals.RefreshPolicy
import com.greedygame.core.network.model.responses.Ad
import sdk.ads.core.mediation.listeners.MediatedAdListener
import java.util.concurrent.atomic.AtomicBoolean

/** One loaded ad and its state in a unit. */
class AdContainer(@JvmField val ad: Ad) {
    var listener: MediatedAdListener? = null
    var partnerImpressionRecorded = false
    var impressionRecorded = false
    var uiiAllowed = true
    var isReady = true
    var valid = true
    val createdAt = System.currentTimeMillis()
    var validityMillis = 60 * 60 * 1000L
    val destroyed = AtomicBoolean(false)
    var adType = RefreshPolicy.AUTO
    var adStatus = 0
}
