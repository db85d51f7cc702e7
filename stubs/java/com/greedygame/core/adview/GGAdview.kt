// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.adview

import ad.unit.AdControllerFactory
import ad.unit.AdLoadedNotifier
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ads.view.event.AdContainer
import app.ads.view.event.AdFormat
import com.greedygame.core.R
import com.greedygame.core.adview.listeners.AdLoadCallback
import com.greedygame.core.adview.modals.AdRequestErrors
import com.greedygame.core.adview.modals.UnitConfig
import java.util.Observable
import java.util.Observer

/** Banner or native ad view; its unit id comes from the layout's unitId attribute. */
class GGAdview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val impl = GGAdViewImpl(
        context.obtainStyledAttributes(attrs, R.styleable.GGAdview).run { (getString(R.styleable.GGAdview_unitId) ?: "").also { recycle() } })

    /** Loads an ad into this view and reports to the callback. */
    fun loadAd(listener: AdLoadCallback) = impl.loadAd(listener)
}

class GGAdViewImpl(unitId: String) : Observer {
    @JvmField var listener: AdLoadCallback? = null
    private val controller = AdControllerFactory.getUnitController(UnitConfig(unitId, AdFormat.NATIVE_OR_BANNER))

    fun loadAd(callback: AdLoadCallback) {
        listener = callback
        controller.adRequestErrors.addObserver(this)
        controller.adContainers.addObserver(this)
        controller.loadAd()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is AdRequestErrors) Handler(Looper.getMainLooper()).post(AdLoadedNotifier(this, arg))
        else if (arg is AdContainer) listener?.onAdLoaded()
    }
}
