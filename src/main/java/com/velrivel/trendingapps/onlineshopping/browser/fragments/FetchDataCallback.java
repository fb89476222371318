/*
 * Callback that passes a view, a string and an integer position to the implementer.
 */
package com.velrivel.trendingapps.onlineshopping.browser.fragments;

import android.view.View;

public interface FetchDataCallback {
    void callback(View view, String data, int position);
}
