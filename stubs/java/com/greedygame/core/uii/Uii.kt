// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.uii

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import app.ads.view.event.AdContainer
import com.greedygame.core.adview.modals.UnitConfig
import sdk.ads.core.signals.SignalLevel
import sdk.ads.core.signals.SignalSource
import sdk.ads.core.uii.listeners.UiiListener

class UiiManager(val context: Context) {
    var closeReceiver: CloseReceiver? = null

    inner class CloseReceiver(private val listener: UiiListener) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = listener.onClose()
    }

    fun trackSignal(adContainer: AdContainer, unitConfig: UnitConfig, level: SignalLevel, source: SignalSource) {
        Log.d("UiiMngr", "$level $source signal for ${unitConfig.unitId}")
    }
}

/** The full-screen ad; with no fill it is never started. */
class GreedyGameActivity : Activity()

class CloseImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
