/*
 * Keeps app-wide configuration in static fields: built-in defaults for backend URLs, contact
 * email, a redirect link base and affiliate IDs, which updateConfig overwrites from a
 * FirebaseRemoteConfig. Utils reads the package-private fields directly, so its links and email
 * use whatever the last update stored. updateConfig ends by notifying the registered Callback, and
 * showAppUpdateDialog passes the stored version numbers and bad-version JSON to AppUpdateNotifier.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

import android.content.Context;
import android.util.Log;

import com.velrivel.trendingapps.onlineshopping.browser.helpers.AppUpdateNotifier;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class GlobalReferenceEngine {
    /**
     * Only one listener is kept; setCallback replaces it and null clears it.
     */
    private static Callback mCallback;
    /**
     * updateConfig sets this and BASE_URL from the same base_url key, and prependAPIBaseUrl builds
     * on this one.
     */
    private static String API_BASE_URL = "https://www.shop-backend.example/api/v4/shopping/";
    private static String BASE_URL = "https://www.shop-backend.example/api/v4/shopping/";
    private static String SITE_URL = "https://www.shop-backend.example/";
    public static String STORE_FRONT_NODE = "top_apps_categories";
    /**
     * Both stay 0 until remote config supplies numeric values.
     */
    private static int updateMinVersion;
    private static int updateNewVersion;
    private static String updateChangeLog = "";
    private static boolean updateHasChangeLog;
    static String contactEmail = "contact@shop-backend.example";
    static String cueLinksBaseUrl = "https://linksredirect.com/?cid=YOUR_CUELINKS_CID&subid=sharedLink&source=linkkit&url=";
    static String flipkartAffiliateId = "YOUR_FLIPKART_AFFILIATE_ID";
    static String amazonAffiliateId = "YOUR_AMAZON_AFFILIATE_ID";
    public static boolean serverUnderMaintenance;
    public static boolean showRatingDialog;
    /**
     * Parsed update_bad_versions value; null until a valid JSON string arrives, and a later
     * unparsable value leaves the previous object in place.
     */
    private static JSONObject jsonObject;

    public static String prependSiteUrl(String fullUrl) {
        // Appends a missing trailing slash to SITE_URL itself, so later calls skip it; a site host
        // plus items/1 gives host/items/1, and an empty SITE_URL returns fullUrl unchanged.
        if (!Utils.isNullOrEmpty(SITE_URL) && !SITE_URL.endsWith("/")) {
            SITE_URL += "/";
        }
        return SITE_URL + fullUrl;
    }

    public static String prependAPIBaseUrl(String url) {
        if (!Utils.isNullOrEmpty(API_BASE_URL) && !API_BASE_URL.endsWith("/")) {
            API_BASE_URL += "/";
        }
        return API_BASE_URL + url;
    }

    public static void showAppUpdateDialog(Context context) {
        new AppUpdateNotifier()
                .with(updateMinVersion, updateNewVersion)
                .setAppVersions(jsonObject)
                .initialize(updateChangeLog, updateHasChangeLog)
                .showDialog(context);
    }

    /**
     * Null input logs and returns without notifying the callback.
     */
    public static void updateConfig(FirebaseRemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            Log.e(GlobalReferenceEngine.class.getSimpleName(), "Remote config object null");
            return;
        }
        Log.d(GlobalReferenceEngine.class.getSimpleName(), "Remote config");
        // An empty string, which remote config returns for an unset string key, keeps the current
        // value instead of wiping it.
        if (!Utils.isNullOrEmpty(remoteConfig.getString("base_url"))) {
            BASE_URL = remoteConfig.getString("base_url");
            API_BASE_URL = BASE_URL;
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("site_url"))) {
            SITE_URL = remoteConfig.getString("site_url");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("update_min_version"))) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value; it is not
            // caught, so the remaining keys and the callback are then skipped.
            updateMinVersion = Integer.parseInt(remoteConfig.getString("update_min_version"));
        }
        if (!Utils.isNullOrEmpty(remoteConfig.getString("update_new_version"))) {
            updateNewVersion = Integer.parseInt(remoteConfig.getString("update_new_version"));
        }
        // Unlike the guarded keys, these four are always overwritten; unset keys yield an empty
        // string or false.
        updateChangeLog = remoteConfig.getString("update_change_log");
        updateHasChangeLog = remoteConfig.getBoolean("update_has_change_log");

        serverUnderMaintenance = remoteConfig.getBoolean("server_under_maintenance");
        showRatingDialog = remoteConfig.getBoolean("show_rating_dialog");

        if (!Utils.isNullOrEmpty(remoteConfig.getString("contact_us_email"))) {
            contactEmail = remoteConfig.getString("contact_us_email");
        }

        if (!Utils.isNullOrEmpty(remoteConfig.getString("cue_links_base_url"))) {
            cueLinksBaseUrl = remoteConfig.getString("cue_links_base_url");
        }
        if (!Utils.isNullOrEmpty(remoteConfig.getString("flipkart_affiliate_id"))) {
            flipkartAffiliateId = remoteConfig.getString("flipkart_affiliate_id");
        }
        if (!Utils.isNullOrEmpty(remoteConfig.getString("amazon_affiliate_id"))) {
            amazonAffiliateId = remoteConfig.getString("amazon_affiliate_id");
        }
        if (!Utils.isNullOrEmpty(remoteConfig.getString("update_bad_versions"))) {
            try {
                jsonObject = new JSONObject(remoteConfig.getString("update_bad_versions"));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Runs last so the listener sees every field already updated, on whatever thread called
        // updateConfig.
        if (mCallback != null) {
            mCallback.onConfigLoaded();
        }
    }

    public interface Callback {
        void onConfigLoaded();
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

}
