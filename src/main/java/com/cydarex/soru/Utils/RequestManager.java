package com.cydarex.soru.Utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Every screen and every report adds its requests here, so
 * the queue's dispatcher threads are started once instead of once per request.
 */
public class RequestManager {
    private static RequestQueue queue;

    /**
     * Synchronized so two threads asking at the same time cannot each create a queue.
     */
    public static synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // The application context keeps the queue from holding on to the activity that asked
            // first.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
