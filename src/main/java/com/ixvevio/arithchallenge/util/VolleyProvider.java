/*
 * Sends HTTP requests through one shared Volley request queue and reports the response text or the
 * failure to a Callback. Callers get the shared instance from getInstance, then call
 * makeNetworkCall with a method, a path relative to the server address, optional headers and an
 * optional body. It builds the full URL, logs the request, records a start time and queues a
 * StringRequest with a 5-second timeout and no retries. Each outcome is logged with its duration
 * before the callback runs.
 */
package com.ixvevio.arithchallenge.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * A singleton-based service provider for Volley requests
 */
public class VolleyProvider {
    private static final String TAG = Constants.TagPrefix + "VolleyProvider";
    private static final int TIMEOUT_MS = 5000; // ms
    private static final int MAX_RETRIES = 0; // do not retry
    private static final float BACKOFF_MULT = DefaultRetryPolicy.DEFAULT_BACKOFF_MULT; // leave
                                                                                       // as-is

    private static VolleyProvider mInstance = null;
    private final Context context;
    private final RequestQueue requestQueue;

    private VolleyProvider(Context ctx) {
        // The queue is built from the application context, so it holds no reference to an activity
        // that may be destroyed.
        requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        context = ctx;
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their ctx argument.
     */
    public static VolleyProvider getInstance(Context ctx) {
        if (null == mInstance) {
            mInstance = new VolleyProvider(ctx.getApplicationContext());
        }
        return mInstance;
    }

    private String getFullUrlPath(String path) {
        // path is appended directly, so it must begin with "/" to form a valid URL. The setting
        // arithchallenge.server, when given, replaces the server address.
        return System.getProperty("arithchallenge.server", "http://203.0.113.10:80") + path;
    }

    /**
     * Logs the method, full URL, description, headers and body at error level; it runs before each
     * request and again on failure, so a failed call's inputs appear next to its error.
     */
    private void dumpParameters(int method, final String desc, final String path,
            final Map<String, String> headers, final String inputData) {

        String methodStr;

        // Maps Volley's method constants to names for the log; any other method, such as
        // Request.Method.HEAD, is logged as its raw int value.
        switch (method) {
        case Request.Method.GET:
            methodStr = "GET";
            break;
        case Request.Method.POST:
            methodStr = "POST";
            break;
        case Request.Method.PUT:
            methodStr = "PUT";
            break;
        case Request.Method.DELETE:
            methodStr = "DELETE";
            break;
        default:
            methodStr = String.valueOf(method);
        }

        Log.e(TAG, "Method: " + methodStr);
        Log.e(TAG, "Path: " + path);
        Log.e(TAG, "Description: " + desc);
        if (headers == null) {
            Log.e(TAG, "Headers: null");
        } else {
            Log.e(TAG, "Headers:");
            for (String key : headers.keySet())
                Log.e(TAG, "\t" + key + ":" + headers.get(key));
        }

        String input = (inputData == null) ? "null" : inputData;
        Log.e(TAG, "Input to \"" + desc + "\": " + input);

    }

    /**
     * Returns as soon as the request is queued. For a queue made by Volley.newRequestQueue, the
     * callback runs later on the main thread.
     */
    public void makeNetworkCall(final int method, final String desc, String url,
            final Map<String, String> headers, final String inputData,
            final Callback<String> callback) {

        // url is a path joined to the server address, so "/scores" becomes the server address
        // followed by "/scores".
        final String fullUrlPath = getFullUrlPath(url);

        dumpParameters(method, desc, fullUrlPath, headers, inputData);

        // elapsedRealtime is a monotonic clock, so a clock change cannot distort the duration: a
        // start of 1200 and an end of 1450 logs 250ms.
        final long before = SystemClock.elapsedRealtime();

        StringRequest request = new StringRequest(method, fullUrlPath,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        long after = SystemClock.elapsedRealtime();
                        Log.d(TAG, "Output from \"" + desc + "\": " + response);
                        // response.length() counts characters, not bytes.
                        Log.d(TAG, "\"" + desc + "\" took " + (after - before) + "ms and returned "
                                + response.length() + " chars");

                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        long after = SystemClock.elapsedRealtime();
                        // -1 means no HTTP response arrived, as with a lost connection, because
                        // networkResponse is then null.
                        int statusCode = -1;
                        if (error.networkResponse != null) {
                            statusCode = error.networkResponse.statusCode;
                        }

                        // "unknown" replaces a missing error message, so onFailure never receives
                        // a null message.
                        String msg = "unknown";
                        if (error.getMessage() != null) {
                            msg = error.getMessage();
                        }

                        // Generate the log message
                        Log.e(TAG, "Network call failed for \"" + desc + "\"; error code: "
                                + statusCode + ", message: " + msg);

                        // dump the request parameters and call the callback
                        dumpParameters(method, desc, fullUrlPath, headers, inputData);
                        Log.d(TAG, "\"" + desc + "\" took " + (after - before) + "ms");

                        callback.onFailure(statusCode, msg);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Gives Volley a new empty map when the caller passed no headers, instead of null.
                if (headers == null)
                    return new HashMap<String, String>();
                else
                    return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body means no body is sent; otherwise the string is encoded in the
                // platform default charset, which is UTF-8 on Android.
                if (inputData == null)
                    return null;
                else
                    return inputData.getBytes();
            }

        };

        Log.d(TAG, "Setting timeout to " + TIMEOUT_MS + " ms");
        // With zero retries, a request gets one attempt of about 5000 ms before it goes to
        // onErrorResponse; the backoff multiplier only affects retries, so it has no effect here.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULT));

        // Adding the request starts it asynchronously; nothing here waits for the result.
        requestQueue.add(request);
    }
}
