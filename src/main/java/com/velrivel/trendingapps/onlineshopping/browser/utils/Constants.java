/*
 * Holds store links for app update, rating and the publisher page; each market: scheme URI has a
 * web-page counterpart with the same name plus a _2 suffix.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

public class Constants {
    public static final String APP_UPDATE_LINK = "market://details?id=com.velrivel.trendingapps.onlineshopping.browser";
    public static final String APP_UPDATE_LINK_2 = "https://play.google.com/store/apps/details?id=com.velrivel.trendingapps.onlineshopping.browser";

    public static final String RATE_US_LINK = "market://details?id=com.velrivel.trendingapps.onlineshopping.browser";
    public static final String RATE_US_LINK_2 = "https://play.google.com/store/apps/details?id=com.velrivel.trendingapps.onlineshopping.browser";

    /**
     * These two are not final, so any code can reassign them at runtime.
     */
    public static String APP_STORE_LINK = "market://search?q=pub:Example+Publisher+Studio";
    public static String APP_STORE_LINK_2 = "http://play.google.com/store/apps/developer?id=Example+Publisher+Studio";
}
