/*
 * Passes a successful JSON reply to the loader's response handler. It first closes the loader's
 * progress dialog through its task handler, but only when a dialog was flagged,
 * Utils.isActivityRunning reports true and the dialog is still showing.
 */
package com.velrivel.trendingapps.onlineshopping.browser.handlers.request;

import com.android.volley.Response;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;

import org.json.JSONObject;

public class JsonResponseListener implements Response.Listener<JSONObject> {

    private RequestLoader requestLoader;

    public JsonResponseListener(RequestLoader requestLoader) {
        this.requestLoader = requestLoader;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (requestLoader.isProgressDialogShowing && Utils.isActivityRunning(requestLoader.context)) {
            if (requestLoader.progressDialog != null && requestLoader.progressDialog.isShowing()) {
                requestLoader.taskHandler.cancelProgressDialog(requestLoader.progressDialog);
            }
        }
        requestLoader.jsonResponseHandler.onResponse(response);
    }
}
