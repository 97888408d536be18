package com.garvolia.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Xtream API client for a server base such as "http://host:port"; callbacks run on the
 * main thread.
 */
public class RetroClass {

    public static XtreamApi getAPIService(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit needs the base URL to end in "/". A base that already ends in "/" gets a second
        // one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build()
                .create(XtreamApi.class);
    }
}
