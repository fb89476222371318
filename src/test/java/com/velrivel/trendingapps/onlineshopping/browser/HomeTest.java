/*
 * Checks the home screen against the store-front server from AppTest: the fetch, loading dialog
 * and cache, the alerts and Retry when offline or when the reply fails, the rows of the home list,
 * and search by text and voice. Tests that need another reply write JSON to a temporary file
 * through storeFront and hand it to server.serve. rows, shownAlert and message read what is on
 * screen: each home row as its texts joined by '|', and the latest dialog as a showing
 * AlertDialog.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.fragments.HomeFragment;
import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;
import com.velrivel.trendingapps.onlineshopping.browser.utils.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new file per call, deleted with the temporary folder after the test.
     */
    private File storeFront(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file;
    }

    private static RecyclerView home(Activity activity) {
        return activity.findViewById(R.id.widgetsRecyclerView);
    }

    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows off screen are not in the
        // list.
        for (int i = 0; i < home(activity).getChildCount(); i++) {
            rows.add(texts(home(activity).getChildAt(i)));
        }
        return rows;
    }

    private static AlertDialog shownAlert() {
        // Fails the test unless the newest dialog is an AlertDialog that is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void storeFrontIsFetchedWithALoadingDialogAndCached() throws Exception {
        MainActivity activity = launchHome();

        // By the time launchHome returns, the loading dialog has been created with the loading
        // text and dismissed again.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals(activity.getString(R.string.loading), shadowOf((ProgressDialog) loading).getMessage());
        assertFalse(loading.isShowing());
        assertTrue(rows(activity).get(0).startsWith("Top Stores|Fashion"));
        // The fetched reply is cached, with Fashion at index 1 of its categories.
        assertEquals("Fashion", PreferencesHelper.getHomeScreenData().getCategories().get(1).getName());
    }

    @Test
    public void cachedStoreFrontIsShownAtOnceAndRefreshedQuietly() throws Exception {
        // A cache written before launch makes the home screen draw from it without waiting for the
        // server.
        PreferencesHelper.setHomeScreenData(new Gson().fromJson(
                "{placeholderText:'Cached hint',categories:[{name:'Cached',stores:[]}]}", FrontStoreResponse.class));

        // Launched without the homeList step that launchHome adds, so the checks see the screen
        // before the fresh fetch ends.
        ActivityController<?> controller = AppStart.launch(null);
        MainActivity activity = (MainActivity) controller.get();

        assertEquals("Cached", rows(activity).get(0));
        // No loading dialog is shown when there is a cache.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The quiet refresh replaces the cache with the server's four categories, yet the list
        // keeps showing the cached row.
        assertTrue(AppStart.waitUntil(() -> PreferencesHelper.getHomeScreenData().getCategories().size() == 4));
        assertEquals("Cached", rows(activity).get(0));
        assertEquals("Cached hint", ((EditText) activity.findViewById(R.id.etSearch)).getHint().toString());

        // Turned, the screen shows the store front in one home fragment
        controller.recreate();
        AppStart.waitUntil(() -> true);
        // Recreating, as on a turn, must leave exactly one HomeFragment, not one per creation.
        assertEquals(1, ((MainActivity) controller.get()).getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeFragment).count());
    }

    @Test
    public void replyWithoutCategoriesIsNotCached() throws Exception {
        // A reply whose categories list is empty.
        server.serve(storeFront("{placeholderText:'Nothing here',categories:[]}"));

        MainActivity activity = (MainActivity) AppStart.launch(null).get();

        assertTrue(AppStart.waitUntil(() -> activity.findViewById(R.id.etSearch) != null));
        assertEquals("Nothing here", ((EditText) activity.findViewById(R.id.etSearch)).getHint().toString());
        // The hint from the reply is shown, but the cache stays empty.
        assertNull(PreferencesHelper.getHomeScreenData());
    }

    @Test
    public void offlineGivesNoInternetDialogAndRetryLoadsOnceBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored before Retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = (MainActivity) AppStart.launch(null).get();

        AlertDialog dialog = shownAlert();
        assertEquals(activity.getString(R.string.no_internet_alert_message), message(dialog));
        assertEquals("Retry", dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // No search box means the home content was never built.
        assertNull(activity.findViewById(R.id.etSearch));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // With the network back, Retry loads the store front and the home list appears.
        assertNotNull(AppStart.homeList(activity));
    }

    @Test
    public void serverErrorOrUnreadableReplyGivesErrorDialogAndRetryLoadsOnceBack() throws Exception {
        // categories as a string instead of a list makes the reply unreadable.
        server.serve(storeFront("{categories:'none'}"));

        MainActivity activity = (MainActivity) AppStart.launch(null).get();

        assertTrue(AppStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog unreadable = shownAlert();
        assertEquals(activity.getString(R.string.no_data_found), message(unreadable));
        // A file that was never created in the folder, so the next fetch gets no store front; the
        // test expects the general error message.
        server.serve(new File(folder.getRoot(), "missing.json"));
        unreadable.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The first alert may still be the latest dialog, so the wait also requires a different
        // one.
        assertTrue(AppStart.waitUntil(() -> ShadowDialog.getLatestDialog() != unreadable
                && ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = shownAlert();
        assertEquals(activity.getString(R.string.error_message), message(dialog));
        // Serving the default store front again lets the second Retry succeed.
        server.serve(STORE_FRONT);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertNotNull(AppStart.homeList(activity));
    }

    @Test
    public void homeShowsCategoriesTopStoresCategoryRowsAndInstalledShareApps() throws Exception {
        // A fake installed package labelled WhatsApp, which the share row is expected to list.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        whatsApp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        MainActivity activity = launchHome();

        RecyclerView home = home(activity);
        RecyclerView topCategories = home.getChildAt(0).findViewById(R.id.storesRecyclerView);
        // The categories row lays out in a grid of four columns.
        assertEquals(4, ((GridLayoutManager) topCategories.getLayoutManager()).getSpanCount());
        // Four rows: category names, the top stores, one nested list with a row per category and
        // its stores, and the share row ending with WhatsApp.
        assertEquals(Arrays.asList("Top Stores|Fashion|Electronics|Apps",
                "Top Stores|Alpha|Beta|Gamma|Delta",
                "Top Stores|see all|Alpha|Beta|Gamma|Delta|Fashion|see all|Trendy Wear|Shoe Box|Style Hub"
                        + "|Electronics|see all|Gadget World|Phone Point|Apps|see all|Deals App|Coupons App",
                activity.getString(R.string.txt_love_app_share) + "|WhatsApp"), rows(activity));
        // Row 2 is itself a RecyclerView; its child 1 is the Fashion row, whose stores scroll
        // sideways.
        RecyclerView fashion = ((RecyclerView) home.getChildAt(2)).getChildAt(1).findViewById(R.id.storesRecyclerView);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) fashion.getLayoutManager()).getOrientation());
        // see all is hidden in the top stores row and the share row.
        assertEquals(View.GONE, home.getChildAt(1).findViewById(R.id.txvSeeAll).getVisibility());
        assertEquals(View.GONE, home.getChildAt(3).findViewById(R.id.txvSeeAll).getVisibility());
    }

    @Test
    public void searchFromHomeOpensComparisonAndIconsFollowTheText() throws Exception {
        MainActivity activity = launchHome();
        EditText search = activity.findViewById(R.id.etSearch);
        View clear = activity.findViewById(R.id.iv_clear);
        View voice = activity.findViewById(R.id.iv_voice);

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty box only gives a toast.
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());

        search.setText("red shoes");
        // Text in the box swaps the voice icon for the clear icon.
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, voice.getVisibility());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent comparison = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComparisonActivity.class.getName(), comparison.getComponent().getClassName());
        assertEquals("red shoes", comparison.getStringExtra("SEARCH_QUERY"));
        // The placeholder and the three deals stores come from the default store front.
        assertEquals("Search shoes, phones and more", comparison.getStringExtra("PLACEHOLDER_TEXT"));
        assertEquals(3, ((List<?>) comparison.getSerializableExtra("DEALS_STORES")).size());

        // Clearing empties the box and swaps the icons back.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(View.VISIBLE, voice.getVisibility());
    }

    @Test
    public void searchWithoutDealsStoresGivesToastAndHintFallsBack() throws Exception {
        // A store front with no placeholderText and no dealsStores.
        server.serve(storeFront("{categories:[{name:'Fashion',stores:[]}]}"));
        MainActivity activity = launchHome();
        EditText search = activity.findViewById(R.id.etSearch);

        // The hint falls back to the placeholder_search string.
        assertEquals(activity.getString(R.string.placeholder_search), search.getHint().toString());
        search.setText("red shoes");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Store details not found, try again later", ShadowToast.getTextOfLatestToast());
        // Nothing is started; only the toast is shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void voiceSearchFillsTheBoxAndSearches() throws Exception {
        MainActivity activity = launchHome();

        activity.findViewById(R.id.iv_voice).performClick();
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        // The recognizer's result leads with an empty entry; the test expects 'red shoes' in the
        // box and a comparison started with it.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("", "red shoes")));
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, result);
        AppStart.waitUntil(() -> true);

        assertEquals("red shoes", ((EditText) activity.findViewById(R.id.etSearch)).getText().toString());
        assertEquals("red shoes", shadowOf(activity).getNextStartedActivity().getStringExtra("SEARCH_QUERY"));
    }

    @Test
    public void voiceSearchWithoutRecognizerGivesToast() throws Exception {
        MainActivity activity = launchHome();
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity resolves, as for speech recognition here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.findViewById(R.id.iv_voice).performClick();

        assertEquals(activity.getString(R.string.txt_device_no_speech_recognition), ShadowToast.getTextOfLatestToast());
    }
}
