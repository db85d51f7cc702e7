// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.tasks.signals

import android.util.Log
import com.greedygame.core.signals.AdInvalidSignal
import com.greedygame.core.signals.ImpressionSignal
import com.greedygame.core.signals.UiiClickSignal

/** A signal for the ad server; there is none to send it to, so it is logged. */
open class SignalTask(private val signal: Any, private val callback: Any?) {
    fun execute() {
        Log.d("SignalTask", "${javaClass.simpleName} ${signal.javaClass.simpleName}")
    }
}

class AdInvalidTask(signal: AdInvalidSignal, callback: Any?) : SignalTask(signal, callback)

class ImpressionTask(signal: ImpressionSignal, callback: Any?) : SignalTask(signal, callback)

class UiiOpenTask(signal: ImpressionSignal, callback: Any?) : SignalTask(signal, callback)

class UiiCloseTask(signal: UiiClickSignal, callback: Any?) : SignalTask(signal, callback)
