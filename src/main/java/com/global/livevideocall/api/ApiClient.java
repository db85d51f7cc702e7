package com.global.livevideocall.api;

import android.content.Context;

import com.global.livetalk.livevideocall.randomcall.R;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Retrofit for the call API, at the address that the server_url setting names.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getClient(Context context) {
        // The client is built once and reused. server_url is read only on this first call.
        // Retrofit needs it to end in "/".
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.server_url))
                    .addConverterFactory(MoshiConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
