/*
 * Runs the lifecycle of one ad unit. It loads ads through the shared AdCache, publishes the
 * results and lifecycle events through ObservableValue fields, sends impression, click and UII
 * signals, and schedules refreshes. loadAd runs its guards, then takes the cache lock and either
 * delivers a staged ad that has not expired or calls requestAd with this controller as listener.
 * onAdReady and onAdError store or report the outcome. recordImpression signals once per container
 * and starts a single refresh timer. Closing the ad, unlocking it or a refresh leads to
 * autoRefresh, which reloads or emits a manual refresh event depending on refreshPolicy. The
 * isLoading flag keeps overlapping loads out, and onDestroy clears the cache link, which loadAd
 * restores by calling registerWithCache.
 */
package ad.unit

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.signals.AdInvalidSignal
import com.greedygame.core.signals.ImpressionSignal
import com.greedygame.core.signals.UiiClickSignal
import com.greedygame.core.uii.GreedyGameActivity
import app.ads.provider.PartnerKey
import app.ads.view.event.AdContainer
import app.ads.view.event.AdEvent
import app.ads.view.event.RefreshEvent
import app.ads.view.event.UiiEvent
import app.ads.view.listener.AdLifecycleListener
import app.ads.view.type.AdNetwork
import com.greedygame.core.adview.modals.AdRequestErrors
import com.greedygame.core.adview.modals.RefreshPolicy
import com.greedygame.core.lifecycle.DestroyListener
import com.greedygame.core.mediation.FillType
import lib.shared.common.PausableCountDownTimer
import lib.shared.commons.logging.greedyLogError
import lib.shared.commons.logging.greedyLogInfo
import lib.shared.commons.observable.ObservableValue
import sdk.ads.core.cache.AdCache
import sdk.ads.core.engagement.EngagementOpener
import sdk.ads.core.mediation.listeners.MediatedAdListener
import sdk.ads.core.signals.SignalLevel
import sdk.ads.core.signals.SignalSource
import sdk.ads.core.tasks.signals.AdInvalidTask
import sdk.ads.core.tasks.signals.ImpressionTask
import sdk.ads.core.tasks.signals.UiiCloseTask
import sdk.ads.core.tasks.signals.UiiOpenTask
import sdk.ads.core.tasks.tracking.TrackingUrlTask
import sdk.ads.core.uii.listeners.UiiListener
import sdk.ads.core.unit.listeners.AdInteractionListener
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.LinkedHashMap
import kotlin.math.max

/**
 * One instance serves as lifecycle, mediation, interaction, destroy and UII listener for a single
 * unit, and unitConfig.unitId is the key it uses in every cache map.
 */
internal class AdUnitController(val unitConfig: UnitConfig) :
		AdLifecycleListener, MediatedAdListener, AdInteractionListener, DestroyListener, UiiListener {

	/**
	 * Set by registerWithCache and nulled by onDestroy; loadAd re-registers when it finds this
	 * null.
	 */
	var cache: AdCache? = null

	/**
	 * Created at most once, in recordImpression; while it is non-null, neither onAdUnlocked nor
	 * recordImpression starts another, and only onDestroy cancels and clears it.
	 */
	@JvmField var refreshTimer: PausableCountDownTimer? = null

	/**
	 * Set by loadAd and cleared by notifyAdLoaded or notifyLoadFailed; while true, both loadAd and
	 * requestRefresh reject calls.
	 */
	private var isLoading = false
	/**
	 * True only after notifyAdLoaded; recordImpression resumes a paused timer only when this is
	 * true.
	 */
	private var adLoaded = false

	// Signal to check for UII Open calls
	private var isOpen = false
	private var impressionFired = false

	/**
	 * AUTO makes autoRefresh and onClosed reload at once; MANUAL emits a RefreshEvent instead and
	 * makes ads older than 60000 ms invalid in isCurrentAdValid.
	 */
	@JvmField var refreshPolicy = RefreshPolicy.AUTO

	/**
	 * Holds the current container; onAdReady sets it, but observers are only notified from
	 * notifyAdLoaded and requestRefresh.
	 */
	val adContainers = ObservableValue<AdContainer>()
	val adRequestErrors = ObservableValue<AdRequestErrors>()
	val destroyEvents = ObservableValue<DestroyEvent>()
	val refreshEvents = ObservableValue<RefreshEvent>()
	val uiiEvents = ObservableValue<UiiEvent>()
	val adEvents = ObservableValue<AdEvent>()
	/**
	 * Notified without a value once for each load that loadAd accepts.
	 */
	val loadingEvents = ObservableValue<Any>()

	/**
	 * Stamped when loadAd starts a real request; load, impression and click timings are measured
	 * from it.
	 */
	private var requestTime = -1L


	/**
	 * Method for creating a new instance of the AdUnitController
	 */
	init {
		// Registers with the cache here, so the unit's queue and weak listener reference exist
		// before the first loadAd.
		GreedyGameAds.addDestroyListener(this)
		registerWithCache()
	}

	/**
	 * A refresh runs only when no timer exists yet; once a timer exists, an unlock only logs.
	 */
	override fun onAdUnlocked() {
		greedyLogInfo("AdUnitController", "Ad UnLocked ${getCurrentAdContainer()?.ad?.id}")
		if (refreshTimer == null) {
			autoRefresh()
		}
	}

	override fun onAdLocked() {
		greedyLogInfo("AdUnitController", "Ad Locked ${getCurrentAdContainer()?.ad?.id}")
	}

	override fun onAdReady(adContainer: AdContainer) {
		// Routes the container's interaction callbacks to this controller. notifyAdLoaded then
		// publishes the stored value and clears isLoading.
		adContainer.listener = this
		adContainers.setValue(adContainer)
		// Example: request at 1000 ms and ready at 1450 ms stores 450; a zero or negative
		// difference leaves the previous loadTime untouched.
		val mediatedLoadTime = System.currentTimeMillis() - this.requestTime
		if (mediatedLoadTime > 0) {
			unitConfig.adUnitMeasurements.loadTime = mediatedLoadTime
		}
		notifyAdLoaded()
	}

	override fun onAdError(adRequestError: AdRequestErrors) {
		notifyLoadFailed(adRequestError)
	}

	override fun onOpened() {
		// The UII open signal is sent before observers see OPENED.
		onUiiOpen()
		adEvents.setValue(AdEvent.OPENED)
		adEvents.notifyObservers()
	}

	override fun onUiiOpen() {
		uiiEvents.setValue(UiiEvent.OPEN)
		uiiEvents.notifyObservers()
		isOpen = true

		// The literal "null" is sent when no container is stored, so the signal is still built.
		val adId = adContainers.getValue()?.ad?.id ?: "null"
		val sessionID = adContainers.getValue()?.ad?.sessionId ?: "null"

		val signal = ImpressionSignal(adId = adId, signalQuery = "uii_open", sessionId = sessionID)
		UiiOpenTask(signal, null).execute()
	}

	override fun onClose() {
		// Mirrors onUiiOpen: emits CLOSE, clears isOpen and sends a uii_close signal.
		uiiEvents.setValue(UiiEvent.CLOSE)
		uiiEvents.notifyObservers()
		isOpen = false

		val adId = adContainers.getValue()?.ad?.id ?: "null"
		val sessionId = adContainers.getValue()?.ad?.sessionId ?: "null"
		val signal = UiiClickSignal(adId = adId, signalQuery = "uii_close", sessionId = sessionId)
		UiiCloseTask(signal, null).execute()
	}

	override fun onClosed() {
		onClose()
		adEvents.setValue(AdEvent.CLOSED)
		adEvents.notifyObservers()
		// Under AUTO, each close starts loading the next ad through autoRefresh.
		if (refreshPolicy == RefreshPolicy.AUTO) {
			autoRefresh()
		}
	}

	override fun onClick() {
		adEvents.setValue(AdEvent.CLICKED)
		adEvents.notifyObservers()

		// Chooses whether reportClick sends its callback. An AdMob interstitial always sends it.
		// AdMob or AdMob banner sends it only after a partner impression, so a banner clicked
		// before onPartnerImpression gets false. Every other partner gets false.
		val type = getCurrentAdContainer()?.ad?.partner?.name
		val shouldCallCallback = if (type == PartnerKey.ADMOB_INTERSTITIAL.key) {
			true
		} else if (type == PartnerKey.ADMOB.key || type == PartnerKey.ADMOB_BANNER.key) {
			// Call click only if Partner Impression was recorded
			(getCurrentAdContainer()?.partnerImpressionRecorded ?: false)
		} else {
			false
		}

		handleClick(sendCallback = shouldCallCallback)
	}

	override fun onPartnerImpression() {
		greedyLogInfo("AdUnitController", "Partner Impression Fired for ${getCurrentAdContainer()?.ad?.id} for ${unitConfig.unitId}")
		// Records whether the partner impression arrived while no UII was open.
		impressionFired = !isOpen
		// The elvis default of true makes this false without a container; flipping
		// partnerImpressionRecorded before sending limits the partner_imp signal to once per
		// container.
		if (getCurrentAdContainer() != null && !(getCurrentAdContainer()?.partnerImpressionRecorded ?: true)) {
			getCurrentAdContainer()?.partnerImpressionRecorded = true

			if (getCurrentAdContainer() == null) {
				greedyLogInfo("AdUnitController", "Session Id is null. Not sending signal. Signal to be sent from mediation base")

			} else {
				val adId = adContainers.getValue()?.ad?.id ?: "null"
				val sessionId = adContainers.getValue()?.ad?.sessionId ?: "null"

				val type = adContainers.getValue()?.ad?.partner?.name
				val signal = ImpressionSignal(adId = adId, signalQuery = "partner_imp", sessionId = sessionId, partnerKey = type)
				ImpressionTask(signal, null).execute()
			}
		}
		// The IMPRESSION event fires on every call, including repeats that send no signal.
		adEvents.setValue(AdEvent.IMPRESSION)
		adEvents.notifyObservers()
	}

	override fun onLeftApplication() {
		adEvents.setValue(AdEvent.LEFT_APPLICATION)
		adEvents.notifyObservers()
	}


	// Internals
	fun notifyLoadFailed(requestError: AdRequestErrors) {
		// Clears both flags before notifying, so observers that call loadAd again are not rejected
		// as already loading.
		greedyLogInfo("AdUnitController", "Ad Loading failed ${unitConfig.unitId}")
		isLoading = false
		adLoaded = false
		adRequestErrors.setValue(requestError)
		adRequestErrors.notifyObservers()
	}

	fun notifyAdLoaded() {
		greedyLogInfo("AdUnitController", "Ad Loaded Succesfully ${unitConfig.unitId}")
		isLoading = false
		adLoaded = true
		// When loadAd reuses a still-valid ad, observers receive the same container again.
		adContainers.notifyObservers()
	}

	fun getCurrentAdContainer(): AdContainer? {
		return adContainers.getValue()
	}

	fun handleClick(sendCallback: Boolean) {
		greedyLogInfo("AdUnitController", "Click Fired for ${getCurrentAdContainer()?.ad?.id}")
		// The click is reported before the target opens, and both calls use requestTime for
		// timing.
		getCurrentAdContainer()?.ad?.reportClick(sendCallback, requestTime)
		getCurrentAdContainer()?.ad?.openClickTarget()
	}

	fun recordImpression(adLoadedInstance: Boolean) {
		// Runs once per container: impressionRecorded guards the GG signal, the tracker URLs and
		// the timer start.
		if (getCurrentAdContainer() != null && getCurrentAdContainer()?.impressionRecorded == false) {
			greedyLogInfo("AdUnitController", "GG Impression Fired for ${getCurrentAdContainer()?.ad?.id} for ${unitConfig.unitId}")
			unitConfig.adUnitMeasurements.impressionTime = System.currentTimeMillis() - requestTime

			val adId = adContainers.getValue()?.ad?.id ?: "null"
			val sessionID = adContainers.getValue()?.ad?.sessionId ?: "null"
			val measurements = unitConfig.adUnitMeasurements

			val signal = (ImpressionSignal(adId = adId, sessionId = sessionID, adUnitMeasurements = measurements))
			ImpressionTask(signal, null).execute()

			// Each tracker URL is fired with an empty query map.
			getCurrentAdContainer()?.ad?.impressionTrackers?.forEach { url ->
				val queries = LinkedHashMap<String, String>()
				TrackingUrlTask(url, queries).execute()
			}
			getCurrentAdContainer()?.impressionRecorded = true

			if (adLoadedInstance && refreshTimer == null) {
				greedyLogInfo("AdUnitController", "Starting timer for ${getCurrentAdContainer()?.ad?.id} ")
				// Interval example: a null refreshInterval gives 60000 ms; 10000 is raised to the
				// 30000 ms floor; 90000 stays 90000. The last argument is a 1000 ms tick.
				val time = getCurrentAdContainer()?.ad?.refreshInterval
				val timer = RefreshTimer(
						this@AdUnitController,
						if (time == null) {
							60L * 1000
						} else {
							max(30 * 1000L, time)
						},
						1000)
				timer.start()
				refreshTimer = timer
			}
		} else {
			greedyLogInfo("AdUnitController", "GG Impression already recorded for ${getCurrentAdContainer()?.ad?.id} for ${unitConfig.unitId}")
			// On repeat calls, a paused timer resumes only for a loaded-instance call after a
			// successful load.
			if (adLoadedInstance && adLoaded) {
				refreshTimer?.resume()
			}
		}
	}

	/**
	 * Uii Related Actions
	 */
	fun showUii(adLoadedOnFloat: Boolean) {
		// Returns silently when there is no container or no UII manager; SDKs below JELLY_BEAN_MR1
		// only log an error.
		if (getCurrentAdContainer() != null) {
			val uiiManager = GreedyGameAds.INSTANCE?.appConfig?.uiiManager
			val adContainer = getCurrentAdContainer() ?: return

			if (uiiManager != null) {
				greedyLogInfo("UiiMngr", "ShowUII Called for ${unitConfig.unitId}")
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					greedyLogError("UiiMngr", "FloatUnitLayout cannot be initialized in an unsupported SDK version")
				} else {
					if (adContainer.uiiAllowed) {
						// Any earlier close receiver is unregistered first, so one "uii-close"
						// receiver, bound to this controller, is active at a time.
						uiiManager.closeReceiver?.let { LocalBroadcastManager.getInstance(uiiManager.context).unregisterReceiver(it) }
						val closeReceiver = uiiManager.CloseReceiver(this@AdUnitController)
						uiiManager.closeReceiver = closeReceiver
						LocalBroadcastManager.getInstance(uiiManager.context).registerReceiver(closeReceiver, IntentFilter("uii-close"))

						// Float requests open the activity in interstitial mode and skip the
						// network mapping below.
						if (adLoadedOnFloat) {
							val intent = Intent(uiiManager.context, GreedyGameActivity::class.java)
							val bundle = Bundle()
							bundle.putParcelable("unit_confid", unitConfig)
							bundle.putBoolean("mode_interstitial", true)
							intent.putExtra("bundle", bundle)
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							uiiManager.context.startActivity(intent)
							onUiiOpen()
							return
						}

						val fillType = adContainer.ad.partner?.fillType
						val partnerKey = adContainer.ad.partner?.name
						// A missing fill type or partner name maps to ERROR; under S2S only the
						// S2S interstitial key changes the result, and unknown mediated names map
						// to ERROR.
						val adNetwork: AdNetwork = if (fillType != null && partnerKey != null) {
							when (fillType) {
								FillType.S2S -> if (partnerKey == PartnerKey.S2S_INTERSTITIAL.key) {
									AdNetwork.S2S_INTERSTITIAL
								} else {
									AdNetwork.S2S
								}
								FillType.MEDIATED -> when (partnerKey) {
									"admob" -> AdNetwork.ADMOB
									"fan" -> AdNetwork.FACEBOOK
									"mopub" -> AdNetwork.MOPUB
									"admob_banner" -> AdNetwork.ADMOB_BANNER
									PartnerKey.ADMOB_INTERSTITIAL.key -> AdNetwork.ADMOB_INTERSTITIAL
									else -> AdNetwork.ERROR
								}
								FillType.BRAND -> AdNetwork.BRAND
								FillType.BLOCKED -> AdNetwork.ERROR
							}
						} else {
							AdNetwork.ERROR
						}

						// Only BRAND and S2S, ADMOB, MOPUB and FACEBOOK open anything; mapped
						// values such as S2S_INTERSTITIAL, ADMOB_BANNER, ADMOB_INTERSTITIAL and
						// ERROR only log.
						when (adNetwork) {
							AdNetwork.BRAND -> {
								val url = adContainer.ad.engagementUrl
								// A brand ad needs a non-empty engagement URL; otherwise it only
								// logs.
								if (url != null && url.isNotEmpty()) {
									// Ads that open externally, or whose asset for this unit
									// does, open the engagement url outside the UII.
									if (adContainer.ad.opensExternally) {
										uiiManager.trackSignal(adContainer, unitConfig, SignalLevel.UNIT, SignalSource.EXTERNAL)
										EngagementOpener.open(uiiManager.context, url)
										return
									}
									val asset = adContainer.ad.getAssetForUnit(unitConfig.unitId)
									if (asset != null && asset.opensExternally) {
										uiiManager.trackSignal(adContainer, unitConfig, SignalLevel.UNIT, SignalSource.EXTERNAL)
										EngagementOpener.open(uiiManager.context, url)
										return
									}
									val intent = Intent(uiiManager.context, GreedyGameActivity::class.java)
									val bundle = Bundle()
									bundle.putParcelable("unit_confid", unitConfig)
									intent.putExtra("bundle", bundle)
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									uiiManager.context.startActivity(intent)
									onUiiOpen()
									uiiManager.trackSignal(adContainer, unitConfig, SignalLevel.UNIT, SignalSource.UII)
								} else {
									greedyLogInfo("UiiMngr", "[ERROR] Engagement url not available")
								}
							}
							AdNetwork.S2S, AdNetwork.ADMOB, AdNetwork.MOPUB, AdNetwork.FACEBOOK -> {
								val intent = Intent(uiiManager.context, GreedyGameActivity::class.java)
								val bundle = Bundle()
								bundle.putParcelable("unit_confid", unitConfig)
								intent.putExtra("bundle", bundle)
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								uiiManager.context.startActivity(intent)
								onUiiOpen()
								uiiManager.trackSignal(adContainer, unitConfig, SignalLevel.UNIT, SignalSource.UII)
							}
							else -> greedyLogInfo("UiiMngr", "No matched engagement for the Campaign")
						}
					} else {
						greedyLogInfo("UiiMngr", "Ad not a clickable unit")
					}
				}
			}
		}
	}

	override fun onDestroy() {
		// Cancels the timer and clears the container without notifying adContainers observers.
		refreshTimer?.cancel()
		refreshTimer = null
		adContainers.setValue(null)
		cache = null

		isLoading = false
		// A fresh DestroyEvent is published, then the value is reset to null after observers run.
		destroyEvents.setValue(DestroyEvent())
		destroyEvents.notifyObservers()
		destroyEvents.setValue(null)
	}

	fun isCurrentAdValid(): Boolean {
		// Needs a ready container. Past 60000 ms of age it stays valid only when the policy is not
		// MANUAL: an ad 70 s old is invalid under MANUAL and valid under AUTO, and under 60 s it
		// is valid either way.
		return getCurrentAdContainer() != null
				&& getCurrentAdContainer()?.isReady ?: false
				&& if ((System.currentTimeMillis() - (getCurrentAdContainer()?.createdAt ?: System.currentTimeMillis())) > 60000) {
			refreshPolicy != RefreshPolicy.MANUAL
		} else {
			true
		}
	}

	fun autoRefresh() {
		// Does nothing without a container or when its destroyed flag is set or null; detaching
		// the listener stops the old container's callbacks from reaching this controller.
		if (getCurrentAdContainer() != null && !(getCurrentAdContainer()?.destroyed?.get() ?: true)) {
			getCurrentAdContainer()?.listener = null

			when (refreshPolicy) {
				RefreshPolicy.AUTO -> {
					// Marking it not ready makes isCurrentAdValid fail, so loadAd fetches a new ad
					// instead of reusing this one.
					getCurrentAdContainer()?.isReady = false

					greedyLogInfo("AdUnitController", "Loading ad on Refresh")
					loadAd()
				}
				RefreshPolicy.MANUAL -> {
					// Under MANUAL nothing loads; observers receive RefreshEvent(true) and decide
					// when to call loadAd.
					getCurrentAdContainer()?.isReady = false
					refreshEvents.setValue(RefreshEvent(true))
					refreshEvents.notifyObservers()
					greedyLogInfo("AdUnitController", "Ready for Manual Refresh. Notifying Observers")
				}
			}
		}
	}

	fun registerWithCache() {
		// If AdCache.instance is null, cache stays null.
		val adCache = AdCache.instance
		cache = adCache
		if (adCache != null) {
			// putIfAbsent keeps an existing queue and the first listener registered for this
			// unitId, so a later controller with the same unitId does not replace it.
			adCache.adQueues.putIfAbsent(unitConfig.unitId, ArrayDeque())
			adCache.listenerRefs.putIfAbsent(unitConfig.unitId, WeakReference(this@AdUnitController))
		}
	}

	/**
	 * Load an ad inside Ad Unit
	 */
	fun loadAd() {
		// Rejects reentry. The guards then run in order: reuse of a valid current ad, the offline
		// check with an empty queue, and the empty unit id.
		if (isLoading) {
			greedyLogInfo("AdUnitController", "Already loading ad. Rejecting Request ${unitConfig.unitId}")
			return
		}
		isLoading = true

		loadingEvents.notifyObservers()

		if (cache == null) {
			registerWithCache()
		}
		if (isCurrentAdValid()) {
			greedyLogInfo("AdUnitController", "Current ad is valid for ${unitConfig.unitId}")
			notifyAdLoaded()

			return
		}

		// Check for connectivity
		val context = GreedyGameAds.INSTANCE?.appConfig?.context
		if (context != null) {
			val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
			val hasNetwork = connectivityManager.activeNetworkInfo?.isConnected ?: false

			// Offline with staged ads still goes ahead, since the queue can serve without network.
			if (!hasNetwork && cache?.adQueues?.get(unitConfig.unitId).isNullOrEmpty()) {
				notifyLoadFailed(AdRequestErrors.NO_INTERNET)
				return
			}
		}

		if (unitConfig.unitId.isEmpty()) {
			notifyLoadFailed(AdRequestErrors.EMPTY_UNIT_ID)
			return
		}

		// Cleared only once a real load is about to start, so early returns above keep the
		// previous value.
		adLoaded = false

		val currentContext = GreedyGameAds.INSTANCE?.appConfig?.context ?: return
		val currentConnectivityManager = currentContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val hasNetworkNow = currentConnectivityManager.activeNetworkInfo?.isConnected ?: false
		if (!hasNetworkNow) {
			val queueCache = cache
			if (queueCache != null) {
				val adContainers = queueCache.adQueues[unitConfig.unitId]
				if (adContainers == null || adContainers.isEmpty()) {
					notifyLoadFailed(AdRequestErrors.NO_INTERNET)
					return
				}
			}
		}

		requestTime = System.currentTimeMillis()
		isLoading = true
		// Init ad
		val adCache = cache ?: return
		val appConfig = GreedyGameAds.INSTANCE?.appConfig!!
		// Locking the shared cache serializes this unit's teardown and queue work against other
		// controllers using the same cache.
		synchronized(adCache) {
			val unit = unitConfig.unitId

			// The ad currently shown for the unit has its mediation base destroyed and
			// unregistered before a replacement is chosen.
			if (adCache.currentAds[unit] != null) {
				val adKey = adCache.currentAds[unit]?.ad?.id
				if (adKey != null) {
					val mBase = adCache.mediationBases[adKey]
					if (mBase != null) {
						mBase.destroy()
						try {
							adCache.mediationBases.remove(adKey)
						} catch (npe: NullPointerException) {
							greedyLogInfo("AdProvider", "NPE while removing mediation base from registry")
						}
						greedyLogInfo("AdProvider", "Current Ad for $unit is now destroyed")
					} else {
						greedyLogInfo("AdProvider", "Current Ad for $unit is null")
					}
				}
			}
			// The removed container is passed to requestAd, or null if the removal threw.
			val mCurrentAdContainer = try {
				adCache.currentAds.remove(unit)
			} catch (npe: NullPointerException) {
				greedyLogInfo("AdProvider", "Could not remove current ad for $unit while destroying current ad")
				null
			}

			// Serve ad from adQueue if it exists, else request new Ad
			if (adCache.adQueues.containsKey(unit) && (adCache.adQueues[unit]?.peek() != null)) {
				// Keep polling while the staged ads are expired
				var isExpired = true
				// Polls until one staged ad is still valid or the queue empties. Example: with a
				// queue of expired A then valid B, A is dropped with an AdInvalid signal and B
				// goes to onDeliverAd.
				while (isExpired) {
					val stagedAd = adCache.adQueues[unit]?.poll()
					if (stagedAd != null) {
						// Example: createdAt 10000, validityMillis 5000 and now 16000 means
						// expired, since 16000 > 15000.
						isExpired = System.currentTimeMillis() > (stagedAd.createdAt + stagedAd.validityMillis)
						if (isExpired) {
							greedyLogInfo("AdProvider", "AdExpired ${stagedAd.ad.id} for Unit $unit. Moving to next Ad")
							val sendingSignalForAdInvalid = AdInvalidSignal(adId = stagedAd.ad.id ?: "", sessionId = stagedAd.ad.sessionId
									?: "", reason = "Ad Expired")
							AdInvalidTask(sendingSignalForAdInvalid, null).execute()

						} else {
							greedyLogInfo("AdProvider", "Ad Found  ${stagedAd.ad.id}. Issuing success callback")
							adCache.onDeliverAd(stagedAd, unit)
						}
					} else {
						greedyLogInfo("AdProvider", "Empty Ad Queue for unit $unit. Doing Init")
						// isLoadingOnRefresh is true exactly when the policy is MANUAL.
						adCache.requestAd(mCurrentAdContainer, appConfig, unitConfig, this@AdUnitController,
								isLoadingOnRefresh = refreshPolicy == RefreshPolicy.MANUAL)

						break
					}
				}
			} else {
				greedyLogInfo("AdProvider", "First Init Request $unit. Doing Init")
				adCache.requestAd(mCurrentAdContainer, appConfig, unitConfig, this@AdUnitController,
						isLoadingOnRefresh = refreshPolicy == RefreshPolicy.MANUAL)
			}
		}
	}

	/**
	 * Function to request current Ad Unit to load a ad
	 */
	fun requestRefresh() {
		// Re-publishes the stored container to observers without loading anything, unless a load
		// is in progress.
		if (isLoading) {
			greedyLogInfo("AdUnitController", "Already Loading Ad. Rejecting loading current Ad ${unitConfig.unitId}")
			return
		}
		adContainers.notifyObservers()
		isLoading = false
	}

	/**
	 * Pauses the refresh timer while an ad is on screen, and resumes it afterwards.
	 */
	fun setRefreshEnabled(enabled: Boolean) {
		// Does nothing until recordImpression has created a timer.
		if (enabled) refreshTimer?.resume() else refreshTimer?.pause()
	}

	/**
	 * Shows the current ad's UII for a show request from the interstitial.
	 */
	fun setShowRequested(requested: Boolean) {
		// false is ignored; true shows the UII in interstitial mode.
		if (requested) showUii(adLoadedOnFloat = true)
	}
}
