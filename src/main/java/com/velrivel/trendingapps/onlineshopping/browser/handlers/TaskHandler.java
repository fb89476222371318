/*
 * Issues network requests and routes JSON replies to typed handlers. fetchStoreFrontData builds
 * the store-front URL and wraps the caller's typed ResponseHandler in a FrontStoreResponseHandler,
 * which is passed where a JsonResponseHandler is expected. The call goes through beforeRequestUrl
 * to requestUrl. requestUrl may show a ProgressDialog that cannot be cancelled, then hands the
 * URL, parameters, dialog, handler and this instance to a RequestLoader and calls request.
 * cancelProgressDialog is public so the dialog can be closed once the request ends.
 */
package com.velrivel.trendingapps.onlineshopping.browser.handlers;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.request.RequestLoader;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.response.FrontStoreResponseHandler;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalContext;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class to execute queries and treat their responses
 */
public class TaskHandler {

  /**
   * Made on the first call to newInstance; every later call returns this same object.
   */
  private static TaskHandler mInstance;

  public static TaskHandler newInstance() {
    if (mInstance == null) {
      mInstance = new TaskHandler();
    }
    return mInstance;
  }

  /**
   * With showLoader true the R.string.loading text becomes the dialog message. With false, null is
   * passed and requestUrl shows no dialog.
   */
  public void fetchStoreFrontData(Context context, boolean showLoader, final ResponseHandler<FrontStoreResponse> responseHandler) {
    String url = GlobalReferenceEngine.prependAPIBaseUrl(GlobalReferenceEngine.STORE_FRONT_NODE);
    beforeRequestUrl(context, Request.Method.GET, url, "tag_store_front_data",
        (showLoader) ? context.getString(R.string.loading) : null, new FrontStoreResponseHandler(responseHandler));
  }

  /**
   * Passes "" as the message, so no dialog is shown. Both overloads send an empty parameter map.
   */
  private void beforeRequestUrl(Context context, int method, String url, String tag, JsonResponseHandler responseHandler) {
    requestUrl(context, method, url, tag, new HashMap<>(), "", responseHandler);
  }

  private void beforeRequestUrl(Context context, int method, String url, String tag, String msg, JsonResponseHandler responseHandler) {
    requestUrl(context, method, url, tag, new HashMap<String, String>(), msg, responseHandler);
  }

  private void requestUrl(Context context, int method, String url, String tag, Map<String, String> params, String msg,
                          JsonResponseHandler responseHandler) {

    boolean showDialog = false;
    ProgressDialog progressDialog = null;
    // A dialog appears only when the message is non-empty and Utils.isActivityRunning accepts the
    // context. It cannot be cancelled by the back button or by touches outside it.
    if (!Utils.isNullOrEmpty(msg) && Utils.isActivityRunning(context)) {
      showDialog = true;
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage(msg);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      progressDialog.show();
    }

    // showDialog tells the loader whether a dialog exists. A null context falls back to the
    // GlobalContext application context.
    RequestLoader requestLoader = new RequestLoader(this, method, params, url, showDialog,
        (context != null) ? context : GlobalContext.getInstance().getContext(), progressDialog, responseHandler, tag);
    requestLoader.request();
  }

  /**
   * Builds paging parameters as strings, e.g. offset 20 and count 10 give
   * {"offset":"20","count":"10"}.
   */
  private Map<String, String> getOffsetParams(int offset, int count) {
    Map<String, String> map = new HashMap<>();
    map.put("offset", String.valueOf(offset));
    map.put("count", String.valueOf(count));
    return map;
  }

  /**
   * Returns "" for null. Otherwise it applies URL form encoding in UTF-8, e.g. "red shoes" becomes
   * "red+shoes". If the checked encoding exception is thrown, it is logged and "" is returned.
   */
  public String encodeString(String str) {
    if (str == null) {
      return "";
    }else {
      try {
        return  URLEncoder.encode(str, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        return "";
      }
    }

  }

  /**
   * Cancel progress dialog, if any
   *
   * @param progressDialog progress dialog
   */
  public void cancelProgressDialog(ProgressDialog progressDialog) {
    // A null dialog means none was shown, so there is nothing to close.
    if (progressDialog == null) {
      return;
    }
    // Acts only while the dialog is showing. Any exception from closing it is logged to
    // Crashlytics and not rethrown.
    try {
      if (progressDialog.isShowing()) {
        progressDialog.cancel();
        progressDialog.dismiss();
      }
    } catch (Exception e) {
    	FirebaseCrashlytics.getInstance().recordException(e);
    }
  }


  /**
   * Generic JSON response handler
   */
  public interface JsonResponseHandler {

    /**
     * Method that gets invoked when a response succeeds.
     *
     * @param response JSONObject response
     */
    void onResponse(JSONObject response);

    /**
     * Method that gets invoked when a response fails, with the error message.
     *
     * @param errMsg error message
     */
    void onError(String errMsg);
  }

  /**
   * Typed counterpart of JsonResponseHandler. Callers of fetchStoreFrontData implement it for
   * FrontStoreResponse and get the parsed object instead of raw JSON.
   */
  public interface ResponseHandler<T> {

    /**
     * Method that gets invoked when a response succeeds.
     *
     * @param response response
     */
    void onResponse(T response);

    /**
     * Method that gets invoked when a response fails, with the error message.
     *
     * @param errMsg error message
     */
    void onError(String errMsg);
  }

}
