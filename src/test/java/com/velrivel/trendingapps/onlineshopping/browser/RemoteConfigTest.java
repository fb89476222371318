/*
 * Tests how remote config drives the update and server-maintenance dialogs, whether it is set
 * before the home screen launches or applied while the screen is live. AppUpdateNotifier keeps a
 * static canSkip flag. newProcess clears it by reflection before each test, and noUpdate writes
 * neutral config afterwards, keeping one test's state out of the next. updateFor drives
 * AppUpdateNotifier directly with explicit versions, a bad-version list and a change log. The
 * maintenance dialog is found as a fragment, which lets tests count its copies after recreation
 * and after repeated requests.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velrivel.trendingapps.onlineshopping.browser.helpers.AppUpdateNotifier;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ServerMaintenanceNotifier;
import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class RemoteConfigTest extends AppTest {

    /** Each test is a new app process: the update dialog has not been skipped yet. */
    @Before
    public void newProcess() throws Exception {
        Field canSkip = AppUpdateNotifier.class.getDeclaredField("canSkip");
        canSkip.setAccessible(true);
        // canSkip is static, so its value survives from test to test in the same JVM; null is the
        // receiver for a static field.
        canSkip.set(null, false);
    }

    /** Leaves no update due for the tests that follow. */
    @After
    public void noUpdate() {
        config.put("update_min_version", "0");
        config.put("update_new_version", "0");
        config.put("update_bad_versions", "{\"versions\":[]}");
        config.put("server_under_maintenance", false);
        AppStart.applyRemoteConfig(config);
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; null also
        // covers no dialog yet and a dismissed one.
        return dialog instanceof ProgressDialog || dialog == null || !dialog.isShowing() ? null : dialog;
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void configFromTheStartGivesTheOptionalUpdateDialogWithTheChangeLog() throws Exception {
        config.put("update_new_version", "4");
        config.put("update_has_change_log", true);
        config.put("update_change_log", "Faster search");
        AppStart.applyRemoteConfig(config);

        MainActivity activity = launchHome();

        AlertDialog dialog = updateDialog();
        assertEquals(activity.getString(R.string.msi_utils_update_dialog_available_header), shadowOf(dialog).getTitle().toString());
        // The change log follows the message after a blank line.
        assertEquals("A new version of Shopping Browser is available.\n\nFaster search", message(dialog));
        assertEquals("Later", dialog.getButton(Dialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
    }

    @Test
    public void maintenanceDialogShowsExitsAndHidesWhenTheFlagGoesOff() throws Exception {
        ActivityController<?> controller = AppStart.launch(null);
        // The flag is turned on after launch, so the dialog must appear on a screen already
        // showing.
        config.put("server_under_maintenance", true);
        AppStart.applyRemoteConfig(config);
        assertTrue(maintenance((MainActivity) controller.get()).getDialog().isShowing());

        // Turned, the screen keeps its one dialog, and the flag going off hides it
        controller.recreate();
        MainActivity activity = (MainActivity) controller.get();
        // Applying the same config again after recreation must not add a copy beside the restored
        // fragment.
        AppStart.applyRemoteConfig(config);
        assertEquals(1, maintenanceDialogs(activity));
        config.put("server_under_maintenance", false);
        AppStart.applyRemoteConfig(config);
        assertNull(maintenance(activity));

        // Asked for twice at once, it shows once
        ServerMaintenanceNotifier.showDialog(activity);
        ServerMaintenanceNotifier.showDialog(activity);
        assertEquals(1, maintenanceDialogs(activity));
        AlertDialog dialog = (AlertDialog) maintenance(activity).getDialog();
        assertEquals(activity.getString(R.string.dialog_server_down_message), message(dialog));
        // The positive button finishes the screen.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.waitUntil(() -> true);
        assertTrue(activity.isFinishing());
    }

    private static DialogFragment maintenance(MainActivity activity) {
        // A committed fragment transaction runs later on the main thread, so pending work must run
        // before the lookup.
        AppStart.waitUntil(() -> true);
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag(ServerMaintenanceNotifier.ServerMaintenanceDialog.class.getSimpleName());
        return fragment == null ? null : (DialogFragment) fragment;
    }

    private static long maintenanceDialogs(MainActivity activity) {
        AppStart.waitUntil(() -> true);
        // Counted by type, not tag, so a copy added under another tag would still show.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ServerMaintenanceNotifier.ServerMaintenanceDialog).count();
    }

    /** Shows the update dialog for installed version 3 with the given versions, and gives it, or null. */
    private AlertDialog updateFor(int min, int newest, String badVersions, String changeLog) throws Exception {
        newProcess();
        MainActivity activity = (MainActivity) AppStart.launch(null).get();
        // Taken before showing so that, when no new dialog appears, updateDialog still returns
        // this one and the comparison gives null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new AppUpdateNotifier().with(min, newest)
                .setAppVersions(badVersions == null ? null : new JSONObject(badVersions))
                .initialize(changeLog, changeLog != null)
                .showDialog(activity);
        return updateDialog() == before ? null : updateDialog();
    }

    @Test
    public void updateIsRequiredByMinimumOrListedVersionOptionalWhenNewerAndElseNone() throws Exception {
        // Minimum 4 is above installed 3: a required update that cannot be cancelled and has no
        // Later button.
        AlertDialog byMinimum = updateFor(4, 4, null, null);
        assertFalse(shadowOf(byMinimum).isCancelable());
        assertEquals(View.GONE, byMinimum.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("This version of Shopping Browser is no longer supported. Please update to go on.", message(byMinimum));

        // Newest equals installed, but 3 is in the bad-version list, so the update is still
        // required.
        AlertDialog listed = updateFor(1, 3, "{\"versions\":[2,3]}", null);
        assertFalse(shadowOf(listed).isCancelable());

        // Newest 5 is above 3 and 3 is not listed, so the update is optional; with a bad-version
        // list given, the expected message has no change log, unlike the next case without a list.
        AlertDialog optional = updateFor(1, 5, "{\"versions\":[2]}", "Faster search");
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("A new version of Shopping Browser is available.", message(optional));

        assertEquals("A new version of Shopping Browser is available.\n\nFaster search",
                message(updateFor(1, 4, null, "Faster search")));
        // Installed 3 meets the minimum and the newest and is not listed: no dialog.
        assertNull(updateFor(3, 3, "{\"versions\":[2]}", null));
    }
}
