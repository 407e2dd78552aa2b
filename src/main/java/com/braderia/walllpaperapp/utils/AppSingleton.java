/*
 * Holds one Volley request queue for the whole process, created on the first getInstance call.
 */
package com.braderia.walllpaperapp.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppSingleton {
    private static AppSingleton mInstance;
    private final RequestQueue mRequestQueue;

    private AppSingleton(Context ctx) {
        mRequestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls make one queue. The context is used only on that
     * first call, and only its application context is kept.
     */
    public static synchronized AppSingleton getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new AppSingleton(ctx);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }
}
