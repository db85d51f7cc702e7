// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.mediation

import app.ads.provider.AdProvider

/** A partner SDK's loaded ad; none is ever made here. */
interface MediationBase : AdProvider {
    fun destroy()
}
