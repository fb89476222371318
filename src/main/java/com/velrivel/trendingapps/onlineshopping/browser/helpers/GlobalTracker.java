/*
 * Wraps FirebaseAnalytics so screens log events through one object, which they fetch from the
 * application through the Provider interface. Button taps become select-content events carrying
 * the button name and a BUTTON content type. The other send methods pass their bundles straight to
 * logEvent.
 */
package com.velrivel.trendingapps.onlineshopping.browser.helpers;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GlobalTracker {

  public static final String BUTTON = "BUTTON";
  public static final String BUTTON_SHARE_APP = "SHARE_APP";
  public static final String BUTTON_MORE_APPS = "MORE_APPS";
  public static final String BUTTON_RATE_APP = "RATE_APP";
  public static final String BUTTON_RATE_APP_YES = "RATE_APP_YES";
  public static final String BUTTON_RATE_APP_NO = "RATE_APP_NO";
  private FirebaseAnalytics mAnalytics;

  public GlobalTracker(FirebaseAnalytics analytics) {
    this.mAnalytics = analytics;
    Log.d(GlobalTracker.class.getSimpleName(), "Initialized analytics facade.");
  }

  public static GlobalTracker from(Context context) {
    // The application object must implement Provider, or this cast throws ClassCastException.
    Provider provider = (Provider) context.getApplicationContext();
    return provider.getTracker();
  }

  public static GlobalTracker from(Fragment fragment) {
    // The fragment must be attached, since a detached fragment has no activity to reach the
    // application through.
    return from(fragment.getActivity());
  }

  /**
   * Send a select content event.
   *
   * @param args event parameters
   */
  public void sendSelectContentEvent(Bundle args) {
    // Of the send methods, only this one also writes to the Android log.
    Log.i(GlobalTracker.class.getSimpleName(), FirebaseAnalytics.Event.SELECT_CONTENT);
    mAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, args);
  }

  public void sendSelectButtonEvent(String buttonName) {
    // Example: sendSelectButtonEvent(BUTTON_SHARE_APP) logs select_content with item name
    // SHARE_APP and content type BUTTON.
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, buttonName);
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, BUTTON);

    sendSelectContentEvent(bundle);
  }

  public void sendViewItemEvent(Bundle args) {
    mAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, args);
  }
  public void sendViewItemListEvent(Bundle args)
  {
    mAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, args);
  }

  public void sendCustomEvent(String eventName,Bundle args)
  {
    mAnalytics.logEvent(eventName, args);
  }

  public FirebaseAnalytics getAnalytics() {
    return mAnalytics;
  }


  //Facade provider interface
  public interface Provider {
    GlobalTracker getTracker();
  }
}
