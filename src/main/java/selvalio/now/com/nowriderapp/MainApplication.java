/*
 * Keeps a static reference to itself, set in onCreate, and creates one Volley request queue on the
 * first added request, which later requests reuse.
 */
package selvalio.now.com.nowriderapp;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one request queue that uploads go through.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MainApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Built on the first call and then kept for every later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
    }
}
