/*
 * Writes the ICE candidate, added stream and ICE connection changes of a peer connection to the
 * debug log, and does nothing else. Subclasses override these methods to act on the events.
 */
package com.global.livevideocall.rtc;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Logs the peer connection's events under a tag; callers override what they handle.
 */
public class PeerObserver implements PeerConnection.Observer {
    /**
     * The log tag is supplied by the caller, so several connections can be told apart in the log.
     */
    private final String tag;

    public PeerObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // The candidate's SDP line is logged as it is.
        Log.d(tag, "onIceCandidate " + iceCandidate.sdp);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        Log.d(tag, "onAddStream " + mediaStream.getId());
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.d(tag, "onIceConnectionChange " + newState);
    }
}
