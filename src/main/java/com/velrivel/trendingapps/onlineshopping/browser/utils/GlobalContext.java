package com.velrivel.trendingapps.onlineshopping.browser.utils;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class GlobalContext {

    private static final GlobalContext mInstance = new GlobalContext();
    private Context context;

    public static void initialize(Context context) {
        mInstance.context = context.getApplicationContext();
    }

    public static GlobalContext getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return context;
    }
}
