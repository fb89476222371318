/*
 * Shows a toast with the given text: short when isShort is true, long otherwise.
 */
package com.velrivel.trendingapps.onlineshopping.browser.helpers;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(final Context context, final String message, boolean isShort) {
        Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

}
