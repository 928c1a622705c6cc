/*
 * Process-wide holder of one Volley RequestQueue, created lazily from the application context.
 * Callers get it through getInstance and queue requests with addToRequestQueue.
 */
package com.selrito.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    /**
     * Static, so the holder and its queue last for the whole process.
     */
    @SuppressLint("StaticFieldLeak")
    private static VolleySingleton instance;

    private RequestQueue requestQueue;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private VolleySingleton(Context context) {
        // The application context replaces an activity context, so the static field holds no
        // activity.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    /**
     * Synchronized so two threads can't both create it; after the first call the context argument
     * is ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the stored application context.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
