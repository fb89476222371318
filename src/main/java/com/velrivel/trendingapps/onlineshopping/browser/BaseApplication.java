/*
 * Application object that stores itself as the shared instance when it is created. It then
 * installs ViewPump with a Calligraphy font interceptor, initializes GlobalContext and Firebase,
 * and starts a remote config fetch whose values go to GlobalReferenceEngine once they are
 * activated. Firebase setup and the remote config call sit in separate try blocks, so a throw from
 * one still lets the other run. The analytics tracker is built on the first getTracker call and
 * reused after that.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.velrivel.trendingapps.onlineshopping.browser.helpers.GlobalTracker;
import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalContext;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class BaseApplication extends MultiDexApplication implements GlobalTracker.Provider {

    private static BaseApplication mInstance;
    private final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Volatile so that a tracker published inside the lock in getTracker is seen fully built by
     * threads that read it without the lock.
     */
    protected volatile GlobalTracker mTracker;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    public static Context getContext() {
        return instance();
    }

    public static BaseApplication instance() {
        synchronized (BaseApplication.class) {
            if (mInstance == null)
                mInstance = new BaseApplication();
        }

        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // ViewPump must be initialized before any activity inflates views, otherwise the default
        // font path and the fontPath attribute would not be applied.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString())
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        GlobalContext.initialize(this);

        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }

        try {
            manageFirebaseRemoteConfig();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    private void manageFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote values are fetched from the server at most once per 3600 seconds (one hour); a
        // fetchAndActivate call inside that window uses cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> {
                    // This runs asynchronously after onCreate has returned, so the try block
                    // around manageFirebaseRemoteConfig does not catch failures here.
                    if (task.isSuccessful()) {
                        Log.d(BaseApplication.class.getSimpleName(), "Firebase Remote config Fetch Succeeded");
                        GlobalReferenceEngine.updateConfig(mFirebaseRemoteConfig);
                    } else {
                        Log.e(TAG, "FirebaseRemoteConfig onComplete failed");
                    }
                });
    }

    @Override
    public GlobalTracker getTracker() {
        // Double-checked locking: the volatile field is read once into a local on the fast path
        // and checked again under the lock, so only one tracker is built.
        GlobalTracker tracker = mTracker;
        if (tracker == null) {
            synchronized (this) {
                tracker = mTracker;
                if (tracker == null) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mTracker = tracker = new GlobalTracker(firebaseAnalytics);
                }
            }
        }
        return tracker;
    }
}
