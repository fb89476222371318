/*
 * Stand-in for the device that runs the app: Robolectric is the host. main() opens the app as its launcher
 * would (BaseApplication and the manifest's launcher activity), with the store-front stand-in as the backend
 * and Remote Config's defaults as the config server, waits for the home screen and prints what it shows.
 * The steps are public for the tests, which start the app the same way.
 */
package com.velrivel.trendingapps.onlineshopping.browser.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StoreFrontServer server = new StoreFrontServer(new File(System.getProperty("storefront")));
        try {
            Map<String, Object> config = new HashMap<>();
            config.put("base_url", server.baseUrl());
            applyRemoteConfig(config);
            Activity activity = launch(null).get();
            RecyclerView home = homeList(activity);
            if (home == null) {
                throw new AssertionError("The home screen showed no store front");
            }
            System.out.println("Search hint: " + ((EditText) activity.findViewById(R.id.etSearch)).getHint());
            for (int i = 0; i < home.getChildCount(); i++) {
                System.out.println(String.join(" | ", shownTexts(home.getChildAt(i), new ArrayList<>())));
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Sets the Remote Config values as the library's defaults, and applies them as a finished fetch does.
     */
    public static void applyRemoteConfig(Map<String, Object> values) {
        Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
        waitUntil(task::isComplete);
        GlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
    }

    /**
     * Creates, starts and resumes the manifest's launcher activity; a data URI opens it as a link would.
     */
    public static ActivityController<? extends Activity> launch(String data) throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (data != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
        }
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Waits for the main screen's home list to show the store front, and gives it, or null.
     */
    public static RecyclerView homeList(Activity activity) {
        BooleanSupplier shown = () -> activity.findViewById(R.id.widgetsRecyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.widgetsRecyclerView)).getChildCount() > 0;
        return waitUntil(shown) ? activity.findViewById(R.id.widgetsRecyclerView) : null;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The texts of the shown TextViews below the view, in layout order.
     */
    public static List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
