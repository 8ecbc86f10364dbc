// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Factory for request queues. */
public class Volley {

    private Volley() {
    }

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
