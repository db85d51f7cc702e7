/*
 * Saves the current audio mode and speakerphone state in start, switches to communication mode and
 * listens for headset plug broadcasts. Each routing decision turns the speakerphone on or off and
 * reports the result to the listener. stop unregisters the receiver and puts the saved values
 * back, so every start needs one matching stop afterwards.
 */
package com.global.livevideocall.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Routes call audio to a wired headset while one is plugged in, else to the speaker.
 */
public class AudioRouter {
    public enum Device {SPEAKER_PHONE, WIRED_HEADSET}

    public interface Listener {
        void onAudioDeviceChanged(Device device, Set<Device> availableDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private Listener listener;
    private int savedMode;
    private boolean savedSpeakerphoneOn;

    private final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries state 1 for plugged and 0 for unplugged; a missing extra
            // counts as unplugged.
            route(intent.getIntExtra("state", 0) == 1);
        }
    };

    private AudioRouter(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioRouter create(Context context) {
        return new AudioRouter(context);
    }

    public void start(Listener listener) {
        this.listener = listener;
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // This gives the listener the state at start, before any plug event arrives. It relies on
        // the listener field assigned at the top of start.
        route(audioManager.isWiredHeadsetOn());
    }

    private void route(boolean headsetPlugged) {
        Device device = headsetPlugged ? Device.WIRED_HEADSET : Device.SPEAKER_PHONE;
        audioManager.setSpeakerphoneOn(device == Device.SPEAKER_PHONE);
        // Both devices are listed as available only while a headset is plugged in; otherwise the
        // speaker is the only one.
        Set<Device> available = headsetPlugged ? EnumSet.allOf(Device.class) : EnumSet.of(Device.SPEAKER_PHONE);
        listener.onAudioDeviceChanged(device, available);
    }

    public void stop() {
        context.unregisterReceiver(headsetReceiver);
        // Gives back exactly what start read, so the device is left as it was before the call.
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedMode);
    }
}
