/*
 * Tests how items on the home list open. A category opens a three-column grid screen, and a store
 * opens the in-app web view or, once installBrowser(true) has run, a custom tab. A market: store
 * opens the store app, and the share-app row targets one installed app. The home list is a
 * RecyclerView whose rows each hold a nested storesRecyclerView, sometimes of category rows with
 * their own list; row, list and homeItem walk that nesting by child index. Outcomes are read from
 * the intents each screen starts, package-manager shadows decide which branch runs, and
 * StoreWebViewActivity is driven through its WebView shadow's clients.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Category;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;
import com.velrivel.trendingapps.onlineshopping.browser.utils.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

public class StoresTest extends AppTest {

    /**
     * Holds a store-front file written in one test and removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static View row(MainActivity activity, int row) {
        // getChildAt counts laid-out child views, not adapter positions, so these indexes hold
        // only while the rows are on screen.
        return ((RecyclerView) activity.findViewById(R.id.widgetsRecyclerView)).getChildAt(row);
    }

    private static ViewGroup list(View row) {
        return row.findViewById(R.id.storesRecyclerView);
    }

    /** The store or category item of the home list at row, nested category row (or -1) and position. */
    private static View homeItem(MainActivity activity, int row, int categoryRow, int position) {
        // A categoryRow of -1 takes the row's own list; otherwise it first descends into that
        // nested category row.
        View parent = categoryRow < 0 ? row(activity, row) : list(row(activity, row)).getChildAt(categoryRow);
        return list(parent).getChildAt(position);
    }

    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoryTapAndSeeAllOpenTheCategoryGrid() throws Exception {
        MainActivity activity = launchHome();

        // Position 1 of row 0 is the Fashion category.
        homeItem(activity, 0, -1, 1).performClick();
        // The category screen is built from the started intent to check what it shows.
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, next(activity)).setup().get();
        assertEquals("Fashion", ((TextView) detail.findViewById(R.id.txvCategory)).getText().toString());
        RecyclerView grid = detail.findViewById(R.id.categoryRecyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Trendy Wear|Shoe Box|Style Hub", texts(grid));

        // Child 2 of row 2's list is a category row whose See all passes its Category in the
        // "category" extra.
        list(row(activity, 2)).getChildAt(2).findViewById(R.id.txvSeeAll).performClick();
        Intent seeAll = next(activity);
        assertEquals(CategoryDetailActivity.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("Electronics", ((Category) seeAll.getSerializableExtra("category")).getName());
    }

    @Test
    public void httpsStoreOpensWebViewWithoutCustomTabsAndCustomTabWithOne() throws Exception {
        MainActivity activity = launchHome();

        // Before installBrowser(true), the first store of row 1 opens the in-app web view with its
        // Store in the "store" extra.
        homeItem(activity, 1, -1, 0).performClick();
        Intent webView = next(activity);
        assertEquals(StoreWebViewActivity.class.getName(), webView.getComponent().getClassName());
        Store store = (Store) webView.getSerializableExtra("store");
        assertEquals("Alpha", store.getName());
        assertEquals("https://alpha.example.com/", store.getUrl());

        // A store tapped in the category grid goes the same way.
        homeItem(activity, 0, -1, 1).performClick();
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, next(activity)).setup().get();
        ((RecyclerView) detail.findViewById(R.id.categoryRecyclerView)).getChildAt(1).performClick();
        assertEquals("https://shoebox.example.com/", ((Store) next(detail).getSerializableExtra("store")).getUrl());

        installBrowser(true);
        // Opened without a category, the screen stays empty once the browser connects
        CategoryDetailActivity empty = Robolectric.buildActivity(CategoryDetailActivity.class).setup().get();
        AppStart.waitUntil(() -> true);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.categoryRecyclerView)).getChildCount());
        // Now the same store opens as a VIEW intent aimed at the browser's package with an
        // action-button bundle, that is, a custom tab.
        homeItem(activity, 1, -1, 0).performClick();
        Intent tab = next(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://alpha.example.com/", tab.getDataString());
        assertEquals("com.example.browser", tab.getPackage());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE));
        // Rebuilt from the same intent so that the new screen sees the installed browser.
        detail = Robolectric.buildActivity(CategoryDetailActivity.class, detail.getIntent()).setup().get();
        AppStart.waitUntil(() -> true);
        ((RecyclerView) detail.findViewById(R.id.categoryRecyclerView)).getChildAt(1).performClick();
        assertEquals("https://shoebox.example.com/", next(detail).getDataString());

        // A new install whose store front has a category with one store
        File garden = folder.newFile();
        Files.write(garden.toPath(), "{categories:[{name:'Garden',stores:[{name:'Seeds',url:'https://seeds.test/'}]}]}".getBytes("UTF-8"));
        server.serve(garden);
        // Cleared as on a new install, so the home screen is built from the served file.
        PreferencesHelper.setHomeScreenData(null);
        MainActivity gardenHome = launchHome();
        // The one category is the first row's only item.
        assertEquals("Garden", texts(row(gardenHome, 0)));
        homeItem(gardenHome, 0, -1, 0).performClick();
        detail = Robolectric.buildActivity(CategoryDetailActivity.class, next(gardenHome)).setup().get();
        AppStart.waitUntil(() -> true);
        RecyclerView grid = detail.findViewById(R.id.categoryRecyclerView);
        assertEquals("Seeds", texts(grid));
        grid.getChildAt(0).performClick();
        // With the browser installed, the single store opens in a custom tab at its URL.
        assertEquals("https://seeds.test/", next(detail).getDataString());
    }

    @Test
    public void marketStoreOpensTheStoreAppOrGivesToast() throws Exception {
        MainActivity activity = launchHome();

        // Row 2, nested category row 3, position 0 is a store with a market: link.
        homeItem(activity, 2, 3, 0).performClick();
        Intent market = next(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.deals", market.getDataString());

        // Now no activity resolves market:, so starting it fails and a toast takes the place of
        // the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        homeItem(activity, 2, 3, 0).performClick();
        assertEquals(activity.getString(R.string.error_no_play_store_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeWebViewShowsTheStoreAndHandlesBackProgressPopUpsAndOtherSchemes() throws Exception {
        MainActivity activity = launchHome();
        homeItem(activity, 1, -1, 0).performClick();
        // The page is built from the started intent, so it shows the store that was tapped.
        StoreWebViewActivity page = Robolectric.buildActivity(StoreWebViewActivity.class, next(activity)).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        View progress = page.findViewById(R.id.webviewProgressbar);

        assertEquals("Alpha", ((TextView) page.findViewById(R.id.webviewTitle)).getText().toString());
        assertEquals("https://alpha.example.com/", shadow.getLastLoadedUrl());

        // The progress bar shows below 100 and hides at 100.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        ViewGroup outer = page.findViewById(R.id.webviewOuterLayout);
        int children = outer.getChildCount();
        // A pop-up request as the engine sends it for a new window: a Message carrying a
        // WebViewTransport for the new WebView.
        Message popUp = Message.obtain(new Handler(Looper.getMainLooper()), 0, webView.new WebViewTransport());
        // Returning true accepts the window, and the new WebView is added to the outer layout.
        assertTrue(shadow.getWebChromeClient().onCreateWindow(webView, false, true, popUp));
        assertEquals(children + 1, outer.getChildCount());
        WebView popUpView = (WebView) outer.getChildAt(children);
        // Links inside the pop-up load in the pop-up and leave the main page as it was.
        shadowOf(popUpView).getWebViewClient().shouldOverrideUrlLoading(popUpView, "https://alpha.example.com/login");
        assertEquals("https://alpha.example.com/login", shadowOf(popUpView).getLastLoadedUrl());
        assertEquals("https://alpha.example.com/", shadow.getLastLoadedUrl());
        // Closing the window removes its view, restoring the child count.
        shadow.getWebChromeClient().onCloseWindow(popUpView);
        assertEquals(children, outer.getChildCount());

        // A scheme the WebView cannot load is handed to another app as an intent with
        // FLAG_ACTIVITY_NEW_TASK.
        shadow.getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", "intent://x");
        Intent other = next(page);
        assertEquals("intent://x", other.getDataString());
        // Masked so that other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://alpha.example.com/deal");
        assertEquals("https://alpha.example.com/deal", shadow.getLastLoadedUrl());
        // The page history, as the WebView engine would record it
        shadow.pushEntryToHistory("https://alpha.example.com/");
        shadow.pushEntryToHistory("https://alpha.example.com/deal");
        // With history to go back to, back steps the WebView back once and keeps the screen open.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        // The close icon finishes the screen even with history left.
        page.findViewById(R.id.webviewCloseImg).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void customTabShareButtonSharesTheStoreThroughAChooser() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        installBrowser(true);
        MainActivity activity = launchHome();
        // Row 1 position 1 is the Beta store; with a browser installed it opens as a custom tab
        // whose action button carries this PendingIntent.
        homeItem(activity, 1, -1, 1).performClick();
        PendingIntent share = next(activity).getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE)
                .getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);

        // Without a fill-in intent there is no page URL, and nothing is started.
        share.send(application, 0, null);
        AppStart.waitUntil(() -> true);
        assertNull(shadowOf(application).getNextStartedActivity());

        // The fill-in intent supplies the current page URL as its data, as a custom tab does for
        // its action button.
        share.send(application, 0, new Intent().setData(Uri.parse("https://beta.example.com/item")));
        AppStart.waitUntil(() -> true);
        Intent chooser = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text names the store and its own URL, not the page URL passed in, then adds
        // share_deal and share_url.
        assertEquals("Beta - Buy it here: https://beta.example.com/\n\n" + application.getString(R.string.share_deal)
                        + " " + application.getString(R.string.share_url),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void install(String packageName, boolean takesText) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is the package name, so the share row shows package names.
        info.applicationInfo.nonLocalizedLabel = packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        // Only an app with a text/plain ACTION_SEND activity can receive a targeted share.
        if (takesText) {
            ComponentName share = new ComponentName(packageName, packageName + ".Share");
            packages.addActivityIfNotPresent(share);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            packages.addIntentFilterForActivity(share, filter);
        }
    }

    @Test
    public void shareAppRowSendsTheShareTextToThatAppOnly() throws Exception {
        // The first package takes shared text; the second is installed without any share activity.
        install("com.whatsapp", true);
        install("com.facebook.katana", false);
        MainActivity activity = launchHome();
        ViewGroup shareApps = list(row(activity, 3));
        // Both installed apps are listed, in this order.
        assertEquals("com.whatsapp|com.facebook.katana", texts(shareApps));

        shareApps.getChildAt(0).performClick();
        Intent sent = next(activity);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share is aimed at the tapped app's package only, not at a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(activity.getString(R.string.share_app, activity.getString(R.string.share_url)),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        shareApps.getChildAt(1).performClick();
        // An app with no activity to take the text gets a toast, and no intent is started.
        assertEquals("Install app first!", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }
}
