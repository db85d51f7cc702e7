// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.signals

import com.greedygame.core.adview.modals.AdUnitMeasurements

class AdInvalidSignal(val timestamp: Long = System.currentTimeMillis(), val adId: String? = null,
                      val sessionId: String? = null, val campaignId: String? = null,
                      val partnerKey: String? = null, val reason: String? = null, val code: Int = 0,
                      val extras: Map<String, String>? = null)

class ImpressionSignal(val adId: String, val signalQuery: String? = null, val sessionId: String,
                       val partnerKey: String? = null, val adUnitMeasurements: AdUnitMeasurements? = null)

class UiiClickSignal(val adId: String, val signalQuery: String, val sessionId: String)
