// Stand-in for the WebRTC media engine and the camera/mic devices (no registry here serves it):
// only the members that the call screen uses. No media flows. A PeerConnection makes offer and
// answer descriptions, gathers one local ICE candidate once its local description is set, and
// reports the remote stream once both descriptions are set. Capturers come from
// android.hardware.Camera's camera list.
package org.webrtc

import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import org.webrtc.audio.AudioDeviceModule
import android.content.Context as AndroidContext

object Logging {
    @JvmStatic fun d(tag: String, message: String) = Log.d(tag, message)
}

class EglBase private constructor() {
    interface Context

    val eglBaseContext: Context = object : Context {}

    /**
     * Unlike WebRTC's EglBase, create() makes no EGL context and release() frees nothing.
     */
    fun release() {}

    companion object {
        @JvmStatic fun create() = EglBase()
    }
}

object RendererCommon {
    enum class ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }

    interface RendererEvents
}

interface VideoSink

interface CapturerObserver

class SurfaceTextureHelper private constructor(val threadName: String) {
    fun dispose() {}

    companion object {
        /**
         * The shared context is ignored and no thread is started, whereas WebRTC runs a handler
         * thread of this name.
         */
        @JvmStatic fun create(threadName: String, sharedContext: EglBase.Context) = SurfaceTextureHelper(threadName)
    }
}

class SurfaceViewRenderer(context: AndroidContext, attrs: AttributeSet?) : SurfaceView(context, attrs), VideoSink {
    var mirror = false
    var scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
    var enableHardwareScaler = false

    /**
     * init() sets up no renderer, so no frame is ever drawn, unlike WebRTC's SurfaceViewRenderer.
     */
    fun init(sharedContext: EglBase.Context, events: RendererCommon.RendererEvents?) {}

    fun release() {}
}

open class MediaStreamTrack(val id: String) {
    private var enabled = true

    fun enabled() = enabled

    fun setEnabled(enable: Boolean): Boolean {
        enabled = enable
        return true
    }
}

class AudioTrack(id: String) : MediaStreamTrack(id)

class VideoTrack(id: String) : MediaStreamTrack(id) {
    val sinks = ArrayList<VideoSink>()

    fun addSink(sink: VideoSink) {
        sinks.add(sink)
    }
}

open class MediaSource {
    fun dispose() {}
}

class AudioSource : MediaSource()

class VideoSource : MediaSource() {
    val capturerObserver: CapturerObserver = object : CapturerObserver {}
}

class MediaStream(val id: String) {
    @JvmField val audioTracks = ArrayList<AudioTrack>()
    @JvmField val videoTracks = ArrayList<VideoTrack>()

    fun addTrack(track: AudioTrack) = audioTracks.add(track)

    fun addTrack(track: VideoTrack) = videoTracks.add(track)
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField val mandatory = ArrayList<KeyValuePair>()
}

class SessionDescription(@JvmField val type: Type, @JvmField val description: String) {
    enum class Type {
        OFFER, ANSWER;

        fun canonicalForm() = name.lowercase()

        companion object {
            @JvmStatic fun fromCanonicalForm(canonical: String) = valueOf(canonical.uppercase())
        }
    }
}

class IceCandidate(@JvmField val sdpMid: String, @JvmField val sdpMLineIndex: Int, @JvmField val sdp: String)

interface SdpObserver {
    fun onCreateSuccess(sessionDescription: SessionDescription)
    fun onSetSuccess()
    fun onCreateFailure(error: String)
    fun onSetFailure(error: String)
}

class PeerConnection internal constructor(private val observer: Observer) {
    enum class TcpCandidatePolicy { ENABLED, DISABLED }
    enum class BundlePolicy { BALANCED, MAXBUNDLE }
    enum class RtcpMuxPolicy { NEGOTIATE, REQUIRE }
    enum class ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }
    enum class KeyType { RSA, ECDSA }
    enum class IceConnectionState { NEW, CONNECTED, DISCONNECTED, CLOSED }

    interface Observer {
        fun onIceCandidate(iceCandidate: IceCandidate)
        fun onAddStream(mediaStream: MediaStream)
        fun onIceConnectionChange(newState: IceConnectionState)
    }

    class IceServer private constructor(val url: String, val username: String, val password: String) {
        class Builder internal constructor(private val url: String) {
            private var username = ""
            private var password = ""

            fun setUsername(username: String) = apply { this.username = username }

            fun setPassword(password: String) = apply { this.password = password }

            fun createIceServer() = IceServer(url, username, password)
        }

        companion object {
            @JvmStatic fun builder(url: String) = Builder(url)
        }
    }

    class RTCConfiguration(val iceServers: List<IceServer>) {
        @JvmField var tcpCandidatePolicy = TcpCandidatePolicy.ENABLED
        @JvmField var bundlePolicy = BundlePolicy.BALANCED
        @JvmField var rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE
        @JvmField var continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE
        @JvmField var keyType = KeyType.ECDSA
    }

    private var localDescription: SessionDescription? = null
    private var remoteDescription: SessionDescription? = null
    private val localStreams = ArrayList<MediaStream>()
    private val remoteCandidates = ArrayList<IceCandidate>()
    private var connected = false
    private var closed = false

    /**
     * The observer is called before createOffer or createAnswer returns, and the constraints are
     * ignored, where WebRTC answers later on its signaling thread.
     */
    fun createOffer(sdpObserver: SdpObserver, constraints: MediaConstraints) =
        sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.OFFER, describe()))

    fun createAnswer(sdpObserver: SdpObserver, constraints: MediaConstraints) =
        sdpObserver.onCreateSuccess(SessionDescription(SessionDescription.Type.ANSWER, describe()))

    fun setLocalDescription(sdpObserver: SdpObserver, description: SessionDescription) {
        localDescription = description
        sdpObserver.onSetSuccess()
        // One fixed loopback candidate is reported right away, whereas WebRTC gathers candidates
        // from network interfaces and ICE servers.
        observer.onIceCandidate(IceCandidate("0", 0, "candidate:1 1 udp 2130706431 127.0.0.1 9 typ host"))
        connectWhenNegotiated()
    }

    fun setRemoteDescription(sdpObserver: SdpObserver, description: SessionDescription) {
        remoteDescription = description
        sdpObserver.onSetSuccess()
        connectWhenNegotiated()
    }

    fun addIceCandidate(candidate: IceCandidate) = remoteCandidates.add(candidate)

    fun addStream(stream: MediaStream) = localStreams.add(stream)

    fun close() {
        closed = true
    }

    private fun describe() = "v=0\r\no=- ${System.nanoTime()} 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n" +
            localStreams.joinToString("") { "a=msid-semantic: WMS ${it.id}\r\n" }

    private fun connectWhenNegotiated() {
        // Setting both descriptions is enough to connect, whatever candidates were added, where
        // WebRTC needs ICE checks to succeed.
        if (closed || connected || localDescription == null || remoteDescription == null) return
        connected = true
        observer.onIceConnectionChange(IceConnectionState.CONNECTED)
        observer.onAddStream(MediaStream("remote").apply {
            addTrack(AudioTrack("remote-audio"))
            addTrack(VideoTrack("remote-video"))
        })
    }
}

class DefaultVideoEncoderFactory(sharedContext: EglBase.Context, enableIntelVp8Encoder: Boolean, enableH264HighProfile: Boolean)

class DefaultVideoDecoderFactory(sharedContext: EglBase.Context)

class PeerConnectionFactory private constructor() {
    class InitializationOptions private constructor() {
        class Builder internal constructor() {
            fun setFieldTrials(fieldTrials: String) = this

            fun setEnableInternalTracer(enable: Boolean) = this

            fun createInitializationOptions() = InitializationOptions()
        }

        companion object {
            @JvmStatic fun builder(context: AndroidContext) = Builder()
        }
    }

    class Options

    class Builder internal constructor() {
        fun setOptions(options: Options) = this

        fun setAudioDeviceModule(audioDeviceModule: AudioDeviceModule) = this

        fun setVideoEncoderFactory(factory: DefaultVideoEncoderFactory) = this

        fun setVideoDecoderFactory(factory: DefaultVideoDecoderFactory) = this

        fun createPeerConnectionFactory() = PeerConnectionFactory()
    }

    fun createVideoSource(isScreencast: Boolean) = VideoSource()

    /**
     * The source is ignored, so no frames reach the track, unlike WebRTC, which binds the track to
     * its source.
     */
    fun createVideoTrack(id: String, source: VideoSource?) = VideoTrack(id)

    fun createAudioSource(constraints: MediaConstraints) = AudioSource()

    fun createAudioTrack(id: String, source: AudioSource) = AudioTrack(id)

    fun createLocalMediaStream(id: String) = MediaStream(id)

    fun createPeerConnection(configuration: PeerConnection.RTCConfiguration, observer: PeerConnection.Observer) =
        PeerConnection(observer)

    fun dispose() {}

    companion object {
        /**
         * Nothing is loaded here, where WebRTC's initialize loads and sets up the native library.
         */
        @JvmStatic fun initialize(options: InitializationOptions) {}

        @JvmStatic fun builder() = Builder()

        @JvmStatic fun stopInternalTracingCapture() {}
    }
}

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: AndroidContext, capturerObserver: CapturerObserver?)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
    fun isScreencast(): Boolean
    fun dispose()
}

interface CameraVideoCapturer : VideoCapturer {
    interface CameraEventsHandler
    interface CameraSwitchHandler

    fun switchCamera(switchHandler: CameraSwitchHandler?)
}

interface CameraEnumerator {
    fun getDeviceNames(): Array<String>
    fun isFrontFacing(deviceName: String): Boolean
    fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer
}

/** Names the cameras "Camera N", N being android.hardware.Camera's index. */
class Camera1Enumerator(private val captureToTexture: Boolean) : CameraEnumerator {
    override fun getDeviceNames() = Array(Camera.getNumberOfCameras()) { "Camera $it" }

    override fun isFrontFacing(deviceName: String) = Camera.CameraInfo().also {
        Camera.getCameraInfo(deviceName.removePrefix("Camera ").toInt(), it)
    }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT

    override fun createCapturer(deviceName: String, eventsHandler: CameraVideoCapturer.CameraEventsHandler?): CameraVideoCapturer =
        Camera1Capturer(deviceName, getDeviceNames())
}

class Camera1Capturer(var deviceName: String, private val deviceNames: Array<String>) : CameraVideoCapturer {
    var capturing = false
        private set

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper?, context: AndroidContext, capturerObserver: CapturerObserver?) {}

    /**
     * Only the flag changes: no camera is opened and no frames go to an observer, as WebRTC's
     * capturer would do.
     */
    override fun startCapture(width: Int, height: Int, framerate: Int) {
        capturing = true
    }

    override fun stopCapture() {
        capturing = false
    }

    override fun isScreencast() = false

    override fun dispose() {}

    /** Moves to the next camera in the list. */
    override fun switchCamera(switchHandler: CameraVideoCapturer.CameraSwitchHandler?) {
        // The switch handler is ignored, so its done or error callback never runs, unlike WebRTC.
        deviceName = deviceNames[(deviceNames.indexOf(deviceName) + 1) % deviceNames.size]
    }
}
