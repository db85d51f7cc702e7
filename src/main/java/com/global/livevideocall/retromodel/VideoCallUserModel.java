package com.global.livevideocall.retromodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The call API's answer: this user's id, the room to join and the STUN servers to use.
 */
public class VideoCallUserModel {
    /**
     * Moshi matches field names to JSON keys, so these snake_case names must stay as they are.
     */
    private String user_id;
    private String room_id;
    private List<StunServerModel> stun_server;

    public String getUser_id() {
        return user_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public ArrayList<StunServerModel> getStun_server() {
        // Returns a copy, so a caller's changes do not reach the model. Gives null when the answer
        // had no list.
        return stun_server == null ? null : new ArrayList<>(stun_server);
    }
}
