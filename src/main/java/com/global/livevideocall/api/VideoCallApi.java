package com.global.livevideocall.api;

import com.global.livevideocall.retromodel.VideoCallUserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The call API, sent as form-encoded POSTs relative to ApiClient's base URL.
 */
public interface VideoCallApi {
    /**
     * Asks for a room: the server pairs this user with another one who is waiting.
     */
    @FormUrlEncoded
    @POST("videocall/user")
    Call<VideoCallUserModel> getCallUser(@Field("user_id") String userId, @Field("device_id") String deviceId);
}
