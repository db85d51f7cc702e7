// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package lib.shared.common

import android.os.CountDownTimer

/** A CountDownTimer that can be paused and resumed. */
abstract class PausableCountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var remaining = millisInFuture
    private var timer: CountDownTimer? = null

    fun start() {
        remaining = millisInFuture
        resume()
    }

    fun resume() {
        if (timer != null || remaining <= 0) return
        timer = object : CountDownTimer(remaining, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                remaining = millisUntilFinished
                this@PausableCountDownTimer.onTick(millisUntilFinished)
            }

            override fun onFinish() {
                remaining = 0
                timer = null
                this@PausableCountDownTimer.onFinish()
            }
        }.start()
    }

    fun pause() {
        timer?.cancel()
        timer = null
    }

    fun cancel() {
        pause()
        remaining = 0
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()
}
