/*
 * Turns a failed request into a localized error for the loader's response handler. It first closes
 * the loader's progress dialog under the same checks used for successful replies.
 */
package com.velrivel.trendingapps.onlineshopping.browser.handlers.request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class RequestErrorListener implements Response.ErrorListener {

    private RequestLoader requestLoader;

    public RequestErrorListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (requestLoader.isProgressDialogShowing && Utils.isActivityRunning(requestLoader.context)) {
            if (requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
                requestLoader.taskHandler.cancelProgressDialog(requestLoader.progressDialog);
            }
        }

        // The handler gets the same error_message string whether or not the server replied; a
        // present response only adds log output first.
        NetworkResponse response = error.networkResponse;
        // With no network response there is nothing about the reply to log, so the handler is told
        // at once and the method returns.
        if (response == null) {
            requestLoader.jsonResponseHandler.onError(requestLoader.context.getString(R.string.error_message));
            return;
        }

        try {
            Log.e(requestLoader.getClass().getSimpleName(), "onErrorResponse: " );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        Log.d(requestLoader.getClass().getSimpleName(), "onErrorResponse: " + error);
        requestLoader.jsonResponseHandler.onError(requestLoader.context.getString(R.string.error_message));
    }
}
