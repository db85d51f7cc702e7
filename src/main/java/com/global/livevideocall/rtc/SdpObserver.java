/*
 * Answers the WebRTC SdpObserver callbacks by logging only: successes at debug level, and failures
 * at error level with the library's message. Callers that must act on a result subclass it and
 * override the callback they need.
 */
package com.global.livevideocall.rtc;

import android.util.Log;

import org.webrtc.SessionDescription;

/**
 * Logs the results of creating and setting session descriptions under a tag.
 */
public class SdpObserver implements org.webrtc.SdpObserver {
    private final String tag;

    public SdpObserver(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // The logged type shows whether an offer or an answer was created.
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.e(tag, "onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e(tag, "onSetFailure " + error);
    }
}
