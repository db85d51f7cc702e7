// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.lib.play.services.common

/** Play Services are not on this build. */
object PlayServicesUtil {
    const val VERSION_CODE = 0
}
