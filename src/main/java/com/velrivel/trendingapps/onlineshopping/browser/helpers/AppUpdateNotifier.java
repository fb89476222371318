/*
 * Compares the installed version code with limits set by the caller and, when an update is due,
 * shows a dialog whose button opens an update link. Callers chain with, initialize and
 * setAppVersions, then call showDialog. A required update gives a dialog that cannot be cancelled,
 * and an optional one offers a later button.
 */
package com.velrivel.trendingapps.onlineshopping.browser.helpers;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Constants;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateNotifier {

    /**
     * Static, so it outlives this instance: once an optional dialog has been shown, every later
     * showDialog call in the same process does nothing, including calls that would be required.
     */
    private static boolean canSkip = false;

    private int updateNewVersion, updateMinVersion;
    private String updateChangeLog;
    private boolean updateHasChangeLog;
    /**
     * Version codes that must always update, whatever the minimum; null until setAppVersions reads
     * a list.
     */
    private int[] appVersions;

    public AppUpdateNotifier with(int minVersion, int newVersion) {
        this.updateMinVersion = minVersion;
        this.updateNewVersion = newVersion;
        return this;
    }

    public AppUpdateNotifier initialize(String changelog, boolean hasChangelog) {
        this.updateChangeLog = changelog;
        this.updateHasChangeLog = hasChangelog;
        return this;
    }

    /**
     * A null argument leaves appVersions untouched. A missing array or a non-integer entry is
     * recorded to Crashlytics, and a bad entry leaves the array only partly filled.
     */
    public AppUpdateNotifier setAppVersions(JSONObject ver) {
        if (ver != null) {
            try {
                JSONArray array = ver.getJSONArray("versions");
                appVersions = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    appVersions[i] = array.getInt(i);
                }
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return this;
    }

    public void showDialog(final Context context) {
        if (!canSkip) {
            try {
                PackageManager packageManager = context.getPackageManager();
                final String packageName = context.getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                final int currentVersion = packageInfo.versionCode;
                // Example: installed version 40 with minimum 42 is required; with minimum 40 it is
                // not, unless 40 appears in appVersions.
                boolean isRequired = currentVersion < updateMinVersion;

                //Set required update if match with versions array
                if (appVersions != null) {
                    for (int i : appVersions) {
                        if (currentVersion == i)
                            isRequired = true;
                    }
                }

                if (currentVersion < updateNewVersion || isRequired) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final int updateType = isRequired ? 1 : 0;
                    builder.setCancelable(updateType == 0);

                    String title, message;

                    if (updateType == 1) {
                        title = context.getString(R.string.msi_utils_update_dialog_required_header);
                        message = context.getString(R.string.msi_utils_update_dialog_required_message);
                    } else {
                        title = context.getString(R.string.msi_utils_update_dialog_available_header);
                        message = context.getString(R.string.msi_utils_update_dialog_available_message);
                        builder.setNegativeButton(R.string.msi_utils_later, null);

                        // The changelog is added only when exactly one version behind: installed
                        // 40 with newest 41 gives 1, while 39 gives 2 and shows the plain message.
                        int behind = updateNewVersion - currentVersion;
                        if (behind == 1 && updateHasChangeLog) {
                            message = message + "\n\n" + updateChangeLog;
                        }
                    }
                    builder.setPositiveButton(R.string.msi_utils_update, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Tries the first update link, then the second if no app handles
                                // the first, and finally shows a toast asking for a manual update.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_UPDATE_LINK)));
                            } catch (ActivityNotFoundException anfe) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_UPDATE_LINK_2));
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                } else {
                                    Toast.makeText(context, "Manually update this app from Google Play Store.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    builder.setTitle(title);
                    // The placeholder is replaced after the changelog is appended, so it is also
                    // filled inside the changelog text.
                    builder.setMessage(message.replace("[app_name]", context.getString(R.string.app_name)));
                    // Only an optional dialog sets the skip flag, so a required dialog can appear
                    // again on the next call.
                    if (updateType == 0) canSkip = true;
                    builder.show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
