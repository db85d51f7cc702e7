// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.network.model.responses

import com.greedygame.core.mediation.FillType

class ApiResponse<T>(val code: Int, val body: T?)

class BidResponse(val ads: List<Ad>?, val isManualRefresh: Boolean)

class Partner(val name: String?, val fillType: FillType?)

class Ad(val id: String?, val sessionId: String?, val campaignId: String?, val partner: Partner?,
         val redirect: String?, val adStatus: Int) {
    val nativeMediatedAsset = NativeMediatedAsset()

    fun isValid() = id != null && partner != null

    val impressionTrackers: List<String>? = null

    /** In milliseconds. */
    val refreshInterval: Long? = null

    val engagementUrl: String? get() = redirect

    /** Whether the engagement opens outside the app. */
    val opensExternally = false

    fun reportClick(sendCallback: Boolean, requestTime: Long) {}

    fun openClickTarget() {}

    fun getAssetForUnit(unitId: String): NativeMediatedAsset? = null
}

class NativeMediatedAsset {
    var redirect: String? = null

    fun isValid() = redirect != null

    /** Whether the asset opens outside the app. */
    val opensExternally = false
}
