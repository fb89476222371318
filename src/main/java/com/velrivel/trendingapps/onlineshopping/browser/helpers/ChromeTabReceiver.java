/*
 * Reacts to a broadcast by opening a share chooser for a deal, built from the intent's name and
 * url extras plus the app's share strings.
 */
package com.velrivel.trendingapps.onlineshopping.browser.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrivel.trendingapps.onlineshopping.browser.R;

public class ChromeTabReceiver extends BroadcastReceiver {

    private Context context;
    private String url;
    private String name;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String dataString = intent.getDataString();
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        // Nothing is shared unless the intent carries a data URI. A missing name or url extra
        // appears in the shared text as null.
        if(dataString != null)
            shareUrl();
    }

    private void shareUrl() {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, name + " - Buy it here: "+url + "\n\n"+context.getString(R.string.share_deal)+" "+ context.getString(R.string.share_url));
        Intent chooser = Intent.createChooser(shareIntent, "Share using");
        // Needed because the chooser is started from a receiver's context rather than an activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
