/*
 * Reads and writes the app's default SharedPreferences through the context held by GlobalContext,
 * which must be set before any call; keys come from string resources. It stores a first-launch
 * flag, a rating-dialog count and the home-screen response cached as Gson JSON. Writes use
 * apply(), so the new value is visible at once in memory while the disk write happens later.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.google.gson.Gson;

/**
 * Helper class for all shared preferences' operations
 */

public class PreferencesHelper {
    /**
     * Returns true when the flag was never written.
     */
    public static boolean isFirstLaunch() {
        return getSharedPreference().getBoolean(GlobalContext.getInstance().getContext()
                .getString(R.string.first_launch), true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(GlobalContext.getInstance().getContext().getString(R.string.first_launch),
                firstLaunch);
        editor.apply();
    }

    /**
     * Gives 0 when no count has been stored.
     */
    public static int getExitHomePageRatingDialogCount() {
        return getSharedPreference().getInt(GlobalContext.getInstance().getContext()
                .getString(R.string.exit_home_page_rating_count), 0);
    }

    public static void setExitHomePageRatingDialogCount(int count) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(GlobalContext.getInstance().getContext()
                .getString(R.string.exit_home_page_rating_count), count);
        editor.apply();
    }

    /**
     * With nothing cached json is null and Gson returns null, so callers get null rather than an
     * empty response.
     */
    public static FrontStoreResponse getHomeScreenData() {
        String json = getSharedPreference().getString(GlobalContext.getInstance().getContext().getString(R.string.home_screen_data), null);
        Gson gson = new Gson();
        return gson.fromJson(json, FrontStoreResponse.class);
    }

    /**
     * Replaces the whole cached response with its new serialization.
     */
    public static void setHomeScreenData(FrontStoreResponse response) {
        Gson gson = new Gson();
        String json = gson.toJson(response);
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(GlobalContext.getInstance().getContext().getString(R.string.home_screen_data), json);
        editor.apply();
    }

    private static SharedPreferences getSharedPreference() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
    }
}
