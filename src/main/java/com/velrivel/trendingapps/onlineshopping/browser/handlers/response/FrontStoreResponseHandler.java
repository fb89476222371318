package com.velrivel.trendingapps.onlineshopping.browser.handlers.response;

import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.TaskHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Adapts the raw JSON callback into a typed FrontStoreResponse callback.
 */
public class FrontStoreResponseHandler implements TaskHandler.JsonResponseHandler {

    private TaskHandler.ResponseHandler<FrontStoreResponse> responseHandler;

    public FrontStoreResponseHandler(TaskHandler.ResponseHandler<FrontStoreResponse> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onError(String error) {
        responseHandler.onError(error);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // The try also covers the downstream onResponse, so exceptions thrown there are recorded
        // rather than thrown. A parse or callback failure reaches the handler as an error with no
        // message.
        try {
            FrontStoreResponse response = new Gson().fromJson(jsonObject.toString(), FrontStoreResponse.class);
            responseHandler.onResponse(response);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            responseHandler.onError(null);
        }
    }
}
