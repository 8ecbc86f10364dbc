// Stand-in for the VolleyPlus HTTP client library, written for this project.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each added request with HttpURLConnection on a daemon worker thread and posts the
 * outcome to the main looper. A 2xx body goes to the request's listener; any other status, an
 * I/O failure (timeouts retried per the retry policy) or a failure while building the body goes
 * to its error listener. A request cancelled before then gets neither.
 */
public class RequestQueue {

    /**
     * Unlike Volley, whose queue runs a fixed set of network dispatcher threads, this cached pool
     * adds threads as needed, so every added request is sent at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "volley-standin-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public RequestQueue() {
    }

    /**
     * Unlike Volley, this queue needs no start() call and does no cache lookup or priority
     * ordering; each request goes straight to the pool.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return request;
    }

    private <T> void execute(final Request<T> request) {
        final T parsed;
        try {
            Map<String, String> headers = request.getHeaders();
            byte[] body = request.getBody();
            DefaultRetryPolicy policy = request.getRetryPolicy();
            String text;
            while (true) {
                try {
                    text = perform(request, headers, body, policy.getCurrentTimeout());
                    break;
                } catch (SocketTimeoutException e) {
                    // When retries run out, the error is a plain VolleyError wrapping the timeout,
                    // where Volley gives a TimeoutError.
                    policy.retry(new VolleyError(e));
                }
            }
            parsed = request.parseResponse(text);
        } catch (final VolleyError e) {
            postError(request, e);
            return;
        } catch (final Exception e) {
            postError(request, new VolleyError(e));
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!request.canceled) request.deliverResponse(parsed);
            }
        });
    }

    private static void postError(final Request<?> request, final VolleyError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!request.canceled) request.deliverError(error);
            }
        });
    }

    private static String perform(Request<?> request, Map<String, String> headers, byte[] body,
            int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (request.getMethod() == Request.Method.POST) {
                conn.setRequestMethod("POST");
                byte[] data = body == null ? new byte[0] : body;
                if (body != null) {
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                InputStream err = conn.getErrorStream();
                if (err != null) {
                    readAll(err);
                }
                // A non-2xx status gives a plain VolleyError without the response, where Volley
                // gives a ServerError or AuthFailureError carrying it.
                throw new VolleyError("HTTP " + code + " for " + request.getUrl());
            }
            InputStream in = conn.getInputStream();
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
