/*
 * Robolectric tests of the home screen's drawer items, toolbar share action and back button,
 * judged by the intents, toasts, dialogs and finishing state they leave behind. Each test applies
 * remote config through AppStart.applyRemoteConfig before launching. The package-manager shadow
 * then picks the branch: a registered mailto handler, or checkActivities(true) so that
 * unresolvable intents fail and the fallbacks run. pick opens the drawer, runs one item and
 * advances the close animation, so each pick starts from a closed drawer and returns only that
 * item's intent. The rating test relaunches the screen for each exit, so the exit count it checks
 * outlives any one activity.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.GlobalTracker;
import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainScreenTest extends AppTest {

    /**
     * Web page expected from rate-us once checkActivities(true) keeps the market: link from
     * starting.
     */
    private static final String PLAY_PAGE = "https://play.google.com/store/apps/details?id=com.velrivel.trendingapps.onlineshopping.browser";

    private final Application application = RuntimeEnvironment.getApplication();

    /** Picks the drawer item from the open drawer, and lets the drawer's closing run its course. */
    private static Intent pick(MainActivity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the menu action runs against a drawer that is already fully
        // open.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The item handler closes the drawer, and that close only advances while the main looper
        // clock moves.
        settle(drawer);
        // getNextStartedActivity removes the intent it returns, so each pick yields only its own
        // item's intent, or null when it started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the drawer's animation to its end, and checks that the drawer is closed. */
    private static void settle(DrawerLayout drawer) {
        // Sixty frames of 16 ms give about 960 ms of simulated time; computeScroll is called by
        // hand each frame because DrawerLayout moves a settling drawer from it, and nothing draws
        // here to call it.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private void assertSharesTheApp(Intent chooser) {
        // Used for both the drawer and toolbar share, so both must build the same chooser: a
        // plain-text intent whose subject is the app name and whose text is share_app filled with
        // share_url.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(application.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(application.getString(R.string.share_app, application.getString(R.string.share_url)),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerAndToolbarItemsShareRateContactAndShowMoreApps() throws Exception {
        config.put("contact_us_email", "help@shop.example.com");
        AppStart.applyRemoteConfig(config);
        // A stand-alone mail activity with a SENDTO filter on the mailto scheme, so the contact
        // item finds a mail app and takes the chooser branch.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addCategory(Intent.CATEGORY_DEFAULT);
        mailTo.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailTo);
        MainActivity activity = launchHome();

        assertSharesTheApp(pick(activity, R.id.nav_share));
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertSharesTheApp(shadowOf(activity).getNextStartedActivity());
        // checkActivities is off in this test, so the market: intent is recorded as started even
        // with no store app present.
        assertEquals("market://details?id=com.velrivel.trendingapps.onlineshopping.browser",
                pick(activity, R.id.nav_rate_us).getDataString());
        Intent contact = pick(activity, R.id.nav_contact_us);
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        // The scheme-specific part of a mailto URI is the address, so this checks the configured
        // contact address reached the mail intent.
        assertEquals("help@shop.example.com",
                ((Intent) contact.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        assertEquals("market://search?q=pub:Example+Publisher+Studio", pick(activity, R.id.nav_more_apps).getDataString());
    }

    @Test
    public void withoutStoreOrMailAppTheWebPagesOpenAndContactGivesToast() throws Exception {
        installBrowser(false);
        MainActivity activity = launchHome();
        // From here startActivity fails for intents no activity resolves, so the market: links and
        // the mail intent cannot start and the screen's fallbacks run instead.
        shadowOf(application).checkActivities(true);

        assertEquals(PLAY_PAGE, pick(activity, R.id.nav_rate_us).getDataString());
        assertEquals("http://play.google.com/store/apps/developer?id=Example+Publisher+Studio",
                pick(activity, R.id.nav_more_apps).getDataString());
        pick(activity, R.id.nav_contact_us);
        assertEquals("Email client not found on your device!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Gives the latest dialog only when it is a showing AlertDialog; callers dereference the
     * result, so a missing prompt fails the test with a NullPointerException.
     */
    private static AlertDialog ratingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Opens the main screen and presses back; true when the screen was left. */
    private static boolean exit() throws Exception {
        // Each call launches a new activity with no link, so whatever decides when to prompt
        // carries over between calls.
        MainActivity activity = (MainActivity) AppStart.launch(null).get();
        activity.onBackPressed();
        return activity.isFinishing();
    }

    @Test
    public void backClosesTheDrawerFirstAndAsksForARatingOnEveryFourthExit() throws Exception {
        config.put("show_rating_dialog", true);
        AppStart.applyRemoteConfig(config);
        MainActivity activity = (MainActivity) AppStart.launch(null).get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Back with the drawer open only closes it, neither prompting nor finishing.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog rating = ratingDialog();
        assertEquals("RATE US 5 STAR", rating.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // The positive button shows the redirect toast and opens the store listing, leaving the
        // screen open.
        rating.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.waitUntil(() -> true);
        assertEquals(activity.getString(R.string.rating_redirect_toast_message), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.velrivel.trendingapps.onlineshopping.browser",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // Three plain exits in a row finish at once, and the fourth exit after the prompted one
        // prompts again.
        assertTrue(exit());
        assertTrue(exit());
        assertTrue(exit());
        MainActivity fifth = (MainActivity) AppStart.launch(null).get();
        fifth.onBackPressed();
        assertFalse(fifth.isFinishing());
        ratingDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppStart.waitUntil(() -> true);
        assertTrue(fifth.isFinishing());

        config.put("show_rating_dialog", false);
        AppStart.applyRemoteConfig(config);
        assertTrue(exit());
        assertTrue(exit());
        assertTrue(exit());
    }

    /**
     * Launches with a link as the start argument and gives the first activity it started, or null
     * when none.
     */
    private Intent openLink(String link) throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch(link).get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void externalLinkOpensTheFormattedUrl() throws Exception {
        config.put("flipkart_affiliate_id", "fk-aff");
        config.put("amazon_affiliate_id", "az-aff");
        config.put("cue_links_base_url", "https://links.example.com/?url=");
        AppStart.applyRemoteConfig(config);

        // Before installBrowser(true), a link to the first affiliate host opens the in-app web
        // view, with affid and affExtParam1 appended as a new query.
        Intent page = openLink("https://www.flipkart.com/item");
        assertEquals(StoreWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.flipkart.com/item?affid=fk-aff&affExtParam1=ninya_externallink",
                ((Store) page.getSerializableExtra("store")).getUrl());
        assertNull(openLink("shop://nothing"));

        installBrowser(true);
        // The link already has a query, so tag and ascsubtag follow with & after ref=x.
        assertEquals("https://www.amazon.in/dp/1?ref=x&tag=az-aff&ascsubtag=ninya_externallink",
                openLink("https://www.amazon.in/dp/1?ref=x").getDataString());
        // Other hosts are wrapped: the whole link is percent-encoded, here ':' to %3A, '?' to %3F
        // and '=' to %3D with slashes kept, appended to the base URL, and then subid is added.
        assertEquals("https://links.example.com/?url=https%3A//shop.example.com/a%3Fb%3D1&subid=ninya_externallink",
                openLink("https://shop.example.com/a?b=1").getDataString());
    }

    @Test
    public void drawerAndRatingButtonsSendSelectContentEvents() throws Exception {
        List<String> events = new ArrayList<>();
        ((BaseApplication) application).mTracker = new GlobalTracker(FirebaseAnalytics.getInstance(application)) {
            @Override
            public void sendSelectContentEvent(Bundle args) {
                events.add(args.getString(FirebaseAnalytics.Param.CONTENT_TYPE) + ":" + args.getString(FirebaseAnalytics.Param.ITEM_NAME));
                super.sendSelectContentEvent(args);
            }
        };
        config.put("show_rating_dialog", true);
        AppStart.applyRemoteConfig(config);
        MainActivity activity = launchHome();

        pick(activity, R.id.nav_share);
        pick(activity, R.id.nav_rate_us);
        pick(activity, R.id.nav_more_apps);
        activity.onBackPressed();
        ratingDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick();
        AppStart.waitUntil(() -> true);

        // Drawer events arrive in the order the items were picked, and the rating dialog's
        // negative button adds the last one.
        assertEquals(List.of("BUTTON:SHARE_APP", "BUTTON:RATE_APP", "BUTTON:MORE_APPS", "BUTTON:RATE_APP_NO"), events);
    }
}
