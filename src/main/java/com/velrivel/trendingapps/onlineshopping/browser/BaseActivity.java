/*
 * Base for activities that wrap their context with ViewPumpContextWrapper, so the views they
 * inflate pass through the ViewPump interceptors set up when the application starts.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
