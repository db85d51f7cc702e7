/*
 * connect keeps the listener, reads the user's name and device id, opens a fresh socket.io
 * connection to server_url, registers the event handlers and then asks to create or join roomId,
 * so roomId must be set before connect. Room events set the public flags before calling the
 * listener. Each "message" event goes through onMessage, which turns known plain strings and typed
 * JSON into listener calls. The send methods build JSON and emit it with a room id. disconnect
 * says bye and drops the socket, after which sending does nothing.
 */
package com.global.livevideocall.rtc;

import android.content.Context;
import android.util.Log;

import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.Constant;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Talks to the signaling server over socket.io: joins the room that the call API named and relays
 * messages to the other user in it.
 */
public class SignalingClient {
    /**
     * Callers set roomId before connect. isStarted is left for callers, since this class never
     * writes it.
     */
    public String roomId;
    /**
     * Becomes true only on "created", when this side made the room, and is never reset here.
     */
    public boolean isInitiator;
    public boolean isChannelReady;
    public boolean isStarted;

    private Socket socket;
    private Listener listener;
    private String nickname;
    private String deviceId;

    public interface Listener {
        void onCreatedRoom();

        void onJoinedRoom();

        void onNewPeerJoined();

        void onTryToStart();

        void onRemoteHangUp(String reason);

        void onOfferReceived(JSONObject jsonObject);

        void onAnswerReceived(JSONObject jsonObject);

        void onIceCandidateReceived(JSONObject jsonObject);

        void onCameraFlagReceived(JSONObject jsonObject);

        void onEmojiReceived(JSONObject jsonObject);

        void onMessageReceived(JSONObject jsonObject);
    }

    /**
     * The bound T extends Context & Listener makes one object, such as an activity implementing
     * Listener, supply both the Context for settings and strings and the callbacks.
     */
    public <T extends Context & Listener> void connect(T activity) {
        listener = activity;
        nickname = Constant.getUserName(activity);
        deviceId = Constant.getDeviceId(activity);
        try {
            // A connection of its own for each call, not one shared by every client in the process.
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(activity.getString(R.string.server_url), options);
        } catch (URISyntaxException e) {
            // A bad server_url surfaces as an unchecked IllegalArgumentException wrapping the
            // URISyntaxException, since connect declares no checked exceptions.
            throw new IllegalArgumentException(e);
        }
        // The first user in a room gets "created", the second "joined"; "join" goes to both once
        // the second is in.
        socket.on("created", args -> {
            isInitiator = true;
            listener.onCreatedRoom();
        });
        socket.on("joined", args -> {
            isChannelReady = true;
            listener.onJoinedRoom();
        });
        socket.on("join", args -> {
            isChannelReady = true;
            listener.onNewPeerJoined();
        });
        // A full room is only logged; no listener method is called.
        socket.on("full", args -> Log.d(Constant.TAG, "Room " + roomId + " is full"));
        // Only the first argument of each message event is passed on.
        socket.on("message", args -> onMessage(args[0]));
        // The handlers are registered before connecting and before the request below, so the
        // server's reply to "create or join" cannot arrive unhandled.
        socket.connect();
        socket.emit("create or join", roomId);
    }

    private void onMessage(Object message) {
        // Plain strings are matched exactly; any string other than "got user media" or "bye" is
        // ignored, as is anything that is neither a string nor a JSONObject.
        if ("got user media".equals(message)) {
            listener.onTryToStart();
        } else if ("bye".equals(message)) {
            listener.onRemoteHangUp("bye");
        } else if (message instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) message;
            // optString returns "" when type is missing, so such objects, and any unknown type, go
            // to onMessageReceived.
            switch (jsonObject.optString("type")) {
                case "offer":
                    listener.onOfferReceived(jsonObject);
                    break;
                case "answer":
                    listener.onAnswerReceived(jsonObject);
                    break;
                case "candidate":
                    listener.onIceCandidateReceived(jsonObject);
                    break;
                case "cameraFlag":
                    listener.onCameraFlagReceived(jsonObject);
                    break;
                case "emoji":
                    listener.onEmojiReceived(jsonObject);
                    break;
                default:
                    listener.onMessageReceived(jsonObject);
            }
        }
    }

    /**
     * Does nothing before connect, while there is no room to send to.
     */
    private void send(Object message, String room) {
        if (socket != null) {
            socket.emit("message", message, room);
        }
    }

    public void sendMessage(Object message) {
        send(message, roomId);
    }

    public void sendSessionDescription(SessionDescription sessionDescription) {
        // canonicalForm gives "offer" or "answer", which is the type that the other side's
        // onMessage switches on.
        sendJson(roomId, "type", sessionDescription.type.canonicalForm(), "sdp", sessionDescription.description);
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
        // The media line index goes under label and the mid under id, along with the name and
        // device id read in connect; the key names must match what the receiving side reads.
        sendJson(roomId, "type", "candidate", "label", iceCandidate.sdpMLineIndex, "id", iceCandidate.sdpMid,
                "candidate", iceCandidate.sdp, "nikename", nickname, "device_id", deviceId);
    }

    /**
     * Unlike the other senders, this takes the room as an argument instead of using roomId.
     */
    public void sendEmoji(String emojiName, int emojiCount, String room) {
        sendJson(room, "type", "emoji", "emoji_name", emojiName, "emoji_count", emojiCount);
    }

    public void sendCameraFlag(boolean cameraFlag) {
        sendJson(roomId, "type", "cameraFlag", "cameraFlag", cameraFlag);
    }

    private void sendJson(String room, Object... keysAndValues) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The arguments alternate key and value, and every even index must be a String. For
            // example, ("type", "emoji", "emoji_name", n, "emoji_count", 5) gives three keys; an
            // odd count fails at i + 1.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                jsonObject.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException from put, such as one for a NaN number, is rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        send(jsonObject, room);
    }

    /**
     * Says bye to the other user and leaves the room; later calls do nothing.
     */
    public void disconnect() {
        if (socket != null) {
            // The bye message goes to the room while the socket is still open, then the server
            // gets the bye event; nulling the socket afterwards is what makes send skip later
            // messages.
            sendMessage("bye");
            socket.emit("bye", roomId);
            socket.disconnect();
            socket = null;
        }
    }
}
