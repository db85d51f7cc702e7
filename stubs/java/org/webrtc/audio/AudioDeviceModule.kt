// Stand-in for WebRTC's audio device module (no registry here serves it): no audio device is
// opened, so none of its error callbacks is ever called.
package org.webrtc.audio

import android.content.Context

interface AudioDeviceModule

class JavaAudioDeviceModule private constructor() : AudioDeviceModule {
    enum class AudioRecordStartErrorCode
    enum class AudioTrackStartErrorCode

    interface AudioRecordErrorCallback {
        fun onWebRtcAudioRecordInitError(errorMessage: String)
        fun onWebRtcAudioRecordStartError(errorCode: AudioRecordStartErrorCode, errorMessage: String)
        fun onWebRtcAudioRecordError(errorMessage: String)
    }

    interface AudioTrackErrorCallback {
        fun onWebRtcAudioTrackInitError(errorMessage: String)
        fun onWebRtcAudioTrackStartError(errorCode: AudioTrackStartErrorCode, errorMessage: String)
        fun onWebRtcAudioTrackError(errorMessage: String)
    }

    /**
     * These setters return the builder without keeping their argument, so the callbacks are
     * dropped, whereas WebRTC's builder applies them to the module.
     */
    class Builder internal constructor() {
        fun setUseHardwareAcousticEchoCanceler(use: Boolean) = this
        fun setUseHardwareNoiseSuppressor(use: Boolean) = this
        fun setAudioRecordErrorCallback(callback: AudioRecordErrorCallback) = this
        fun setAudioTrackErrorCallback(callback: AudioTrackErrorCallback) = this
        fun createAudioDeviceModule(): AudioDeviceModule = JavaAudioDeviceModule()
    }

    companion object {
        @JvmStatic fun builder(context: Context) = Builder()
    }
}
