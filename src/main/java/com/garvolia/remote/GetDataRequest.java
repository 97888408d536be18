/*
 * Wraps a Volley POST that sends a JSON body and expects a JSON reply, and reports the outcome to
 * one listener together with the request code given to the constructor. A null result stands for
 * any failure: a network or HTTP error, or an exception while building the request. All instances
 * share one lazily created queue. Callers call getResponse and then attach the listener; network
 * callbacks arrive later on the main thread.
 */
package com.garvolia.remote;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetDataRequest {
    public Context context;
    public int requestCode;
    public OnGetResponseListener listener;
    // One queue for all requests, kept on the application context.
    private static RequestQueue requestQueue;
    public GetDataRequest(Context context, int requestCode) {
        this.context=context;
        this.requestCode=requestCode;
    }

    public void getResponse(JSONObject param, String url) {
        if (requestQueue == null) {
            // The application context keeps the static queue from holding on to an activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        try {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST
                    , url
                    , param
                    , response -> {
                listener.OnGetResponseResult(response, requestCode);
            }
                    , error -> {
                // The Volley error details are dropped; the caller only sees null.
                listener.OnGetResponseResult(null, requestCode);
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Replaces any default User-Agent with a fixed value sent on every request.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("User-Agent", "apkflix_xxii_gukoy-svs-ha-ag_ah_hh");
                    return headers;
                }
            };
            // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e){
            // Unlike the network callbacks, this failure is reported synchronously, before
            // getResponse returns.
            listener.OnGetResponseResult(null, requestCode);
        }
    }

    public interface OnGetResponseListener{
        void OnGetResponseResult(JSONObject result, int requestCode);
    }

    public void setOnGetResponseListener(OnGetResponseListener listener) {
        this.listener=listener;
    }
}
