package com.velrivel.trendingapps.onlineshopping.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;

import androidx.browser.customtabs.CustomTabsService;

import com.android.volley.RequestQueue;
import com.google.firebase.FirebaseApp;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.request.RequestLoader;
import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;
import com.velrivel.trendingapps.onlineshopping.browser.host.StoreFrontServer;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts each test as the app is started: the store-front stand-in as the backend, its URL as the Remote
 * Config default base_url.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final File STORE_FRONT = new File("stubs/host/storefront.json");
    protected StoreFrontServer server;
    protected final Map<String, Object> config = new HashMap<>();

    @Before
    public void startStoreFront() throws Exception {
        // Each test is a new app process, with no main screen yet
        GlobalReferenceEngine.setCallback(null);
        server = new StoreFrontServer(STORE_FRONT);
        config.put("base_url", server.baseUrl());
        AppStart.applyRemoteConfig(config);
    }

    @After
    public void stopStoreFront() throws Exception {
        // The app's process ends with the test, and the requests it has in flight with it
        Field queue = RequestLoader.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
            ((RequestQueue) queue.get(null)).stop();
            queue.set(null, null);
        }
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    protected MainActivity launchHome() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch(null).get();
        AppStart.homeList(activity);
        return activity;
    }

    /**
     * Installs a browser that opens http(s) links and, with customTabs, also serves Custom Tabs.
     */
    protected static void installBrowser(boolean customTabs) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, links);
        if (customTabs) {
            ComponentName service = new ComponentName("com.example.browser", "com.example.browser.Tabs");
            packages.addServiceIfNotPresent(service);
            packages.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
            // The service that a bind reaches; it answers no call
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new Binder());
        }
    }

    protected static String texts(android.view.View view) {
        return String.join("|", AppStart.shownTexts(view, new java.util.ArrayList<>()));
    }
}
