// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package app.mediation.nativead.view

/** Urls of the native ad's icon and large image. */
class AdImageUrls {
    var iconUrl: String? = null
    var imageUrl: String? = null

    companion object {
        val instance = AdImageUrls()
    }
}
