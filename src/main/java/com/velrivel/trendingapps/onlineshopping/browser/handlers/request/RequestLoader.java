/*
 * Builds a Volley JSON request from the stored method, URL and tag and adds it to one queue that
 * every loader shares. The listeners receive this loader, so they reach its handler, context and
 * dialog fields. The tag set here is what Volley's cancelAll(tag) matches.
 */
package com.velrivel.trendingapps.onlineshopping.browser.handlers.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.TaskHandler;

import java.util.Map;

/**
 * Sends one JSON request through Volley; its listeners read the dialog state and the handler from here.
 */
public class RequestLoader {

    /**
     * Created lazily on the first request from the application context and reused afterwards; it
     * is static, so it outlives any one activity.
     */
    private static RequestQueue requestQueue;

    TaskHandler taskHandler;
    boolean isProgressDialogShowing;
    Context context;
    ProgressDialog progressDialog;
    TaskHandler.JsonResponseHandler jsonResponseHandler;
    private final int method;
    private final String url;
    private final String tag;

    public RequestLoader(TaskHandler taskHandler, int method, Map<String, String> params, String url,
                         boolean isProgressDialogShowing, Context context, ProgressDialog progressDialog,
                         TaskHandler.JsonResponseHandler jsonResponseHandler, String tag) {
        this.taskHandler = taskHandler;
        this.method = method;
        this.url = url;
        this.isProgressDialogShowing = isProgressDialogShowing;
        this.context = context;
        this.progressDialog = progressDialog;
        this.jsonResponseHandler = jsonResponseHandler;
        this.tag = tag;
    }

    public void request() {
        // The null body means no JSON is sent with the request.
        JsonObjectRequest request = new JsonObjectRequest(method, url, null,
                new JsonResponseListener(this), new RequestErrorListener(this));
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    /**
     * Synchronized so two first requests on different threads cannot build two queues.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
