/*
 * Posts a JSON body to an EPG URL with Volley and passes the JSON reply to a registered listener.
 * Every failure path, whether a request error, an exception in the listener or an exception while
 * building the request, reports null to the same listener. Callers therefore have to treat a null
 * result as failure.
 */
package com.garvolia.activity.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class GetEpgData {
    private int MY_SOCKET_TIMEOUT_MS = 20000;
    Context context;
    private OnGetEpgResultsListener listener;
    /**
     * Static, so the queue is created once and shared by every GetEpgData instance.
     */
    private static RequestQueue requestQueue;

    public GetEpgData(Context context) {
        this.context = context;
    }

    /**
     * All calls share one Volley queue on the application context. The listener must be
     * registered first, or every callback fails.
     */
    public void getEpgData(JSONObject epg_obj, String url) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        try {
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, epg_obj, response -> {
                try {
                    listener.onGetEpgResultsData(response);
                } catch (Exception e) {
                    // If the listener itself throws on a real response, it is called a second time
                    // with null.
                    listener.onGetEpgResultsData(null);
                    e.printStackTrace();
                }
            }, error -> {
                listener.onGetEpgResultsData(null);
            });

            // 20-second initial timeout with one retry; Volley stretches the timeout on the retry
            // by the default backoff multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsObjRequest);
        } catch (Exception e) {
            listener.onGetEpgResultsData(null);
        }
    }

    public interface OnGetEpgResultsListener {
        void onGetEpgResultsData(JSONObject epg_result_obj);
    }

    /**
     * Despite the name, this only registers the listener that later getEpgData calls report to.
     */
    public void onGetEpgResultsData(OnGetEpgResultsListener onSaveResultsListener) {
        this.listener = onSaveResultsListener;
    }
}
