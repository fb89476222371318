/*
 * Static helpers with no state of their own, shared across the app. Link handling runs through
 * formatUrl, which rewrites shopping URLs with affiliate parameters or a redirect prefix read from
 * GlobalReferenceEngine, and openBrowserTab, which hands store links to an ACTION_VIEW intent and
 * opens others in a custom tab whose share button broadcasts to ChromeTabReceiver, falling back to
 * StoreWebViewActivity. Color shading converts Android's HSV to HSL, shifts lightness and converts
 * back; the two apply overloads walk a view tree setting typefaces from FontUtil.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.StoreWebViewActivity;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ChromeTabReceiver;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ToastHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.URLEncoder;

import saschpe.android.customtabs.CustomTabsHelper;

public class Utils {
    /**
     * Whitespace-only strings count as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * True only when a ConnectivityManager exists and reports an active network that is connected;
     * a null context gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * Addresses a mailto intent to GlobalReferenceEngine.contactEmail with empty subject and body.
     */
    public static void contactUs(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", GlobalReferenceEngine.contactEmail, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            final ComponentName mailComponent = emailIntent.resolveActivity(activity.getPackageManager());
            // The fallback component means no real mail client handles the intent
            final ComponentName fallbackComponent = ComponentName.unflattenFromString("com.android.fallback/.Fallback");
            if (mailComponent != null && !mailComponent.equals(fallbackComponent)) {
                // A mail client is available, show the chooser dialog
                activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } else {
                // No mail client found, show a toast message
                ToastHelper.showToast(activity,
                        "Email client not found on your device!",
                        true);
            }
        } catch (Throwable t) {
            // Any failure, such as no activity able to start, is logged and sent to Crashlytics
            // instead of propagating.
            Log.d(activity.getLocalClassName(), t.toString());
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    /**
     * Subtracts percentage/100 from HSL lightness and clamps at 0, so lightness 0.5 darkened by 20
     * becomes 0.3. The array named hsv holds HSL after the first conversion, and Color.HSVToColor
     * without alpha makes the result fully opaque.
     */
    public static int darkenColor(int color, int percentage) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv = hsvToHsl(hsv);
        hsv[2] -= ((float) percentage / 100);
        if (hsv[2] < 0) hsv[2] = 0;
        return Color.HSVToColor(hslToHsv(hsv));
    }

    /**
     * Mirror of darkenColor: adds percentage/100 to lightness and clamps at 1, so 100 always
     * yields white.
     */
    public static int lightenColor(int color, int percentage) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv = hsvToHsl(hsv);
        hsv[2] += ((float) percentage / 100);
        if (hsv[2] > 1) hsv[2] = 1;
        return Color.HSVToColor(hslToHsv(hsv));
    }

    // Converts HSV values to HSL
    private static float[] hsvToHsl(float[] hsv) {
        float hue = hsv[0];
        float saturation = hsv[1];
        float value = hsv[2];
        // Since (2 - S)V equals 2L, the denominator is 2L when 2L < 1, else 2 - 2L; pure red (S 1,
        // V 1) gives 2L = 1, denominator 1, saturation 1 and lightness 0.5.
        float hslSaturation = saturation * value / ((2F - saturation) * value < 1F ? (2F - saturation) * value : 2F - (2F - saturation) * value);

        // White and black give 0 / 0: a grey has no saturation.
        if (Float.isNaN(hslSaturation)) hslSaturation = 0F;
        // Caps saturation at 1 if the division overshoots.
        if (hslSaturation > 1) hslSaturation = 1F;
        float lightness = (2F - saturation) * value / 2F;

        return new float[]{hue, hslSaturation, lightness};
    }

    // Converts HSL values back to HSV
    private static float[] hslToHsv(float[] hsl) {
        float hue = hsl[0];
        float hslSaturation = hsl[1];
        float lightness = hsl[2];

        // Inverse step: V = L + S_l * min(L, 1 - L) and S_v = 2(V - L)/V; red darkened to L 0.3
        // gives 0.3 here, V 0.6 and S_v 1, so hue and full saturation survive.
        float adjustedSat = (lightness < 0.5F ? lightness : 1F - lightness) * hslSaturation;

        float value = lightness + adjustedSat;

        // Black has V 0, so saturation is set to 0 instead of dividing by zero.
        float saturation = value == 0F ? 0F : 2F * adjustedSat / value;

        return new float[]{hue, saturation, value};
    }

    /**
     * Both branches parse in legacy mode; the flag-taking overload only exists from API 24, so
     * older devices use the one-argument form.
     */
    public static Spanned styleText(String text) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(text);
    }

    /**
     * Non-Activity contexts, including null and the application context, give false; isDestroyed
     * exists only from API 17, so older devices check only isFinishing.
     */
    public static boolean isActivityRunning(Context activity) {
        if (activity instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !((Activity) activity).isFinishing() && !((Activity) activity).isDestroyed();
            } else {
                return !((Activity) activity).isFinishing();
            }
        }
        return false;
    }

    /**
     * Any lookup failure, including a missing package, reports false.
     */
    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openBrowserTab(final Context context, Activity activity, final String name, final String icon, final String url) {
        // Substring match anywhere in the URL; these links go to whatever app handles ACTION_VIEW,
        // with NEW_TASK because context need not be an Activity, and a toast shows when none can.
        if (url.contains("play.google.com") || url.contains("market://")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
            }
            return;
        }
        // The tab toolbar uses the app's primary colors, shows the page title and hides the URL
        // bar on scroll.
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        builder.setShowTitle(true);
        builder.enableUrlBarHiding();

        // The share button broadcasts this page's name, icon and url to ChromeTabReceiver; with
        // fixed request code 0, FLAG_CANCEL_CURRENT replaces any earlier pending intent so the
        // extras match this call.
        Intent intent = new Intent(context, ChromeTabReceiver.class);
        intent.putExtra("name", name);
        intent.putExtra("icon", icon);
        intent.putExtra("url", url);
        builder.setActionButton(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_white),
                "Share Link",
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT),
                false);

        // When no custom-tab browser is available the fallback opens StoreWebViewActivity with a
        // Store holding only url and name; the icon is not passed.
        CustomTabsHelper.openCustomTab(activity, builder.build(),
                Uri.parse(url),
                new CustomTabsHelper.CustomTabFallback() {
                    @Override
                    public void openUri(Context activity, Uri uri) {
                        Store store = new Store();
                        store.setUrl(url);
                        store.setName(name);
                        Intent intent = new Intent(activity, StoreWebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("store", store);
                        activity.startActivity(intent);
                    }
                });
    }

    /**
     * Recurses into nested groups; Button and EditText extend TextView so they also get the bold
     * typeface, while other views are left alone.
     */
    public static void apply(Context context, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View nextChild = viewGroup.getChildAt(i);
            if (nextChild instanceof TextView) {
                ((TextView) nextChild).setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
            } else if (nextChild instanceof ViewGroup) {
                apply(context, (ViewGroup) nextChild);
            }
        }
    }

    public static void apply(Context context, ViewGroup viewGroup, String fontWeight) {
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            View nextChild = viewGroup.getChildAt(i);
            if (nextChild instanceof TextView) {
                // Case-insensitive: only bold selects the bold face, any other value regular; a
                // null fontWeight throws once a TextView is reached.
                if(fontWeight.equalsIgnoreCase("bold")) {
                    ((TextView) nextChild).setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD.toString()));
                } else {
                    ((TextView) nextChild).setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString()));
                }
            } else if (nextChild instanceof ViewGroup) {
                apply(context, (ViewGroup) nextChild, fontWeight);
            }
        }
    }

    /**
     * Each store branch has three cases: a URL without a query gets ?affid=<id>, one with a query
     * but no affid gets &affid=<id>, and one already holding affid is wrapped in cueLinksBaseUrl
     * instead.
     */
    public static String formatUrl(String url) {
        if (url.contains("flipkart")) {
            if(!url.contains("?")) { // No query string found
                url = url.concat("?affid=")
                        .concat(GlobalReferenceEngine.flipkartAffiliateId)
                        .concat("&affExtParam1=ninya_externallink");
            } else if(!url.contains("affid")){ // Already some query parameters already there
                url = url.concat("&affid=")
                        .concat(GlobalReferenceEngine.flipkartAffiliateId)
                        .concat("&affExtParam1=ninya_externallink");
            } else {
                try {
                    // URLEncoder also escapes the scheme colon and query characters before slashes
                    // are restored, so a/b?c=d becomes a/b%3Fc%3Dd ahead of the redirect prefix
                    // and subid suffix; if encoding throws, url is returned unchanged.
                    String encodedUrl = URLEncoder.encode(url, "UTF-8")
                            .replace("%2F", "/");
                    url = GlobalReferenceEngine.cueLinksBaseUrl
                            .concat(encodedUrl)
                            .concat("&subid=ninya_externallink");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }  else if (url.contains("amazon.in")) {
            if(!url.contains("?")) { // No query string found
                url = url.concat("?tag=")
                        .concat(GlobalReferenceEngine.amazonAffiliateId)
                        .concat("&ascsubtag=ninya_externallink");
            } else if(!url.contains("tag")){ // Already some query parameters already there
                url = url.concat("&tag=")
                        .concat(GlobalReferenceEngine.amazonAffiliateId)
                        .concat("&ascsubtag=ninya_externallink");
            } else {
                try {
                    String encodedUrl = URLEncoder.encode(url, "UTF-8")
                            .replace("%2F", "/");
                    url = GlobalReferenceEngine.cueLinksBaseUrl
                            .concat(encodedUrl)
                            .concat("&subid=ninya_externallink");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                String encodedUrl = URLEncoder.encode(url, "UTF-8")
                        .replace("%2F", "/");
                url = GlobalReferenceEngine.cueLinksBaseUrl
                        .concat(encodedUrl)
                        .concat("&subid=ninya_externallink");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Case-sensitive substring checks anywhere in the URL, so a listed name in a path or query
     * also returns true; a null url throws.
     */
    public static boolean isTopWebsite(String url) {
        return url.contains("flipkart")
                || url.contains("amazon")
                || url.contains("myntra")
                || url.contains("ebay")
                || url.contains("shopclues")
                || url.contains("walmart")
                || url.contains("lightinthebox")
                || url.contains("snapdeal")
                || url.contains("jabong")
                || url.contains("aliexpress")
                || url.contains("americanas")
                || url.contains("lenskart")
                || url.contains("kohl")
                || url.contains("cliq")
                || url.contains("bestbuy")
                || url.contains("indigo")
                || url.contains("mercado")
                || url.contains("dafiti");
    }
}
