/*
 * Two integer settings for the rating dialog: a show-count threshold and a delay.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

public class CounterConstants {
    public static final int HOME_PAGE_RATING_DIALOG_SHOW_COUNT = 4;
    public static final int RATING_DIALOG_SHOW_DELAY = 3500;
}
