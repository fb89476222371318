/*
 * Runs the home screen. It shows a cached store-front from preferences straight away when that
 * cache is complete, then refreshes it from the server; without usable data it fetches with a
 * loading state or shows a retry dialog. The drawer and the toolbar menu lead to sharing, rating,
 * contact and app-store links, and the back key may ask for a rating first. On each resume it
 * registers itself with GlobalReferenceEngine and asks it to update from remote config, so
 * onConfigLoaded can raise update or maintenance dialogs.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velrivel.trendingapps.onlineshopping.browser.datamodels.FrontStoreResponse;
import com.velrivel.trendingapps.onlineshopping.browser.fragments.HomeFragment;
import com.velrivel.trendingapps.onlineshopping.browser.handlers.TaskHandler;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.GlobalTracker;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ServerMaintenanceNotifier;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ToastHelper;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Constants;
import com.velrivel.trendingapps.onlineshopping.browser.utils.CounterConstants;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalReferenceEngine;
import com.velrivel.trendingapps.onlineshopping.browser.utils.PreferencesHelper;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, GlobalReferenceEngine.Callback {
    private DrawerLayout drawer;
    /**
     * Data the home fragment is built from: the cached copy read in managePageElements, or the
     * reply of a fetch that ran with a loading state.
     */
    private FrontStoreResponse response;
    /**
     * Fragment last committed by handleStoreFrontData; it stays null until then, which is why
     * onActivityResult checks it.
     */
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Runs before the drawer is set up, so a link in the launching intent opens in a browser
        // tab while the home screen is still being built.
        listenExternalUrl();

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        managePageElements();
    }

    /**
     * The cache counts as usable only with non-empty placeholder text and at least one category.
     * In that case the screen is built at once and a silent refresh (showLoading false) only
     * updates the cache for later. Otherwise the fetch runs with a loading state and its reply
     * builds the screen. The Retry button also calls this method, so it must be able to run again.
     */
    public void managePageElements() {
        response = PreferencesHelper.getHomeScreenData();
        if (response != null && !Utils.isNullOrEmpty(response.getPlaceholderText()) && response.getCategories() != null && !response.getCategories().isEmpty()) {
            // With show true, showOrHideElements does nothing; only its false branch has an
            // effect.
            showOrHideElements(true, "");
            handleStoreFrontData();
            fetchServerData(false);
        } else {
            fetchServerData(true);
        }
    }

    private void fetchServerData(final boolean showLoading) {
        // Offline, a silent refresh just returns, while a loading fetch shows the no-internet
        // dialog whose Retry button runs managePageElements again.
        if (!Utils.isNetworkConnected(this)) {
            if (showLoading) {
                showOrHideElements(false, getString(R.string.no_internet_alert_message));
            }
            return;
        }
        TaskHandler.newInstance().fetchStoreFrontData(MainActivity.this, showLoading, new TaskHandler.ResponseHandler<FrontStoreResponse>() {
            @Override
            public void onError(String msg) {
                if (showLoading) {
                    // An empty or null error text is replaced by the generic no-data message.
                    showOrHideElements(false, Utils.isNullOrEmpty(msg) ? getString(R.string.no_data_found) : msg);
                }
            }

            @Override
            public void onResponse(FrontStoreResponse data) {
                // Only a loading fetch rebuilds the screen; a silent refresh leaves the fragment
                // that was built from the cache in place.
                if (showLoading) {
                    response = data;
                    showOrHideElements(true, "");
                    handleStoreFrontData();
                }
                // The cache is written only when the reply has categories, so an empty reply never
                // overwrites good cached data. The placeholder text is not checked here, so a
                // stored reply without it is rejected on the next launch and fetched again with
                // loading.
                if (data != null && data.getCategories() != null && !data.getCategories().isEmpty()) {
                    PreferencesHelper.setHomeScreenData(data);
                }
            }
        });
    }

    /**
     * Only the show == false case acts: it shows a dialog that cannot be cancelled, holds msg, and
     * has a Retry button that reruns managePageElements. The user can leave it only by retrying.
     */
    private void showOrHideElements(final boolean show, String msg) {
        if (!show) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(false);
            builder.setMessage(msg);
            builder.setPositiveButton("Retry", (dialog, which) -> managePageElements());
            final AlertDialog dialog = builder.create();
            // Requested before show(), because a window feature can no longer be requested once
            // the dialog's content is installed.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void handleStoreFrontData() {
        // Built from the current response field, so the caller must assign response first.
        homeFragment = HomeFragment.newInstance(response);
        // Replaces the home fragment restored after a rotation. Allows the commit after
        // onSaveInstanceState, since a network reply can arrive then; a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeFragment, homeFragment).commitAllowingStateLoss();
    }

    /**
     * Opens a link the activity was launched with in a browser tab. The URL is set as Crashlytics
     * custom keys before it is opened, so a crash during opening is reported with it. An exception
     * is recorded rather than thrown, so onCreate goes on.
     */
    private void listenExternalUrl() {
        try {
            if (getIntent().getData() == null) {
                return;
            }
            String url = getIntent().getData().toString();
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.setCustomKey("Type", "External Link Opened");
            firebaseCrashlytics.setCustomKey("Url", url);
            // The check is a plain substring test, so a link whose scheme lacks "http" is ignored.
            if (url.length() > 0 && url.contains("http")) {
                Utils.openBrowserTab(getApplicationContext(), this, null, null, Utils.formatUrl(url));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void rateUsDialog() {
        // Returns early while the activity is finishing, when a new dialog must not be shown.
        if (isFinishing()) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Loving our App?");
        alertDialog.setMessage("Hope we helped you out in getting best experience with your favourite shopping website to save your money and also provided great look and feel of the app?");
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "NO", (dialog, which) -> {
            GlobalTracker.from(this).sendSelectButtonEvent(GlobalTracker.BUTTON_RATE_APP_NO);
            dialog.dismiss();
            // Runs the back logic again. The stored count is now one higher, so unless the show
            // count is 1 the code reaches super.onBackPressed and the activity exits.
            onBackPressed();
        });

        alertDialog.setButton(Dialog.BUTTON_POSITIVE, "RATE US 5 STAR", (dialog, which) -> {
            GlobalTracker.from(this).sendSelectButtonEvent(GlobalTracker.BUTTON_RATE_APP_YES);
            dialog.dismiss();
            try {
                ToastHelper.showToast(this, getString(R.string.rating_redirect_toast_message), true);
                // The toast is shown before the launch, even when the launch fails. If no app
                // handles the first link, the second is opened only when some app resolves it;
                // otherwise nothing happens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.RATE_US_LINK)));
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.RATE_US_LINK_2));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        alertDialog.show();
    }

    private void shareApp() {
        GlobalTracker.from(this).sendSelectButtonEvent(GlobalTracker.BUTTON_SHARE_APP);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareSub = getResources().getString(R.string.app_name);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        // The share URL is inserted as the format argument of the share_app string.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app, getString(R.string.share_url)));
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids with no case do nothing, but the drawer is still closed, and returning true marks
        // the item as selected.
        switch (item.getItemId()) {
            case R.id.nav_share:
                shareApp();
                break;

            case R.id.nav_rate_us:
                GlobalTracker.from(this).sendSelectButtonEvent(GlobalTracker.BUTTON_RATE_APP);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.RATE_US_LINK)));
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.RATE_US_LINK_2));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                break;

            case R.id.nav_contact_us:
                Utils.contactUs(this);
                break;

            case R.id.nav_more_apps:
                GlobalTracker.from(this).sendSelectButtonEvent(GlobalTracker.BUTTON_MORE_APPS);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK)));
                } catch (ActivityNotFoundException anfe) {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_STORE_LINK_2));
                    if (browse.resolveActivity(getPackageManager()) != null) {
                        startActivity(browse);
                    }
                }
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so the rating check never runs while it is
        // open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (GlobalReferenceEngine.showRatingDialog) {
            // Ask for a rating on every fourth exit attempt
            int count = PreferencesHelper.getExitHomePageRatingDialogCount();
            // The count is stored incremented before the test, so the test sees the value from
            // before this press. For example, a stored 0 gives 0 % n == 0, shows the dialog and
            // stores 1.
            PreferencesHelper.setExitHomePageRatingDialogCount(count + 1);
            if (count % CounterConstants.HOME_PAGE_RATING_DIALOG_SHOW_COUNT == 0) {
                rateUsDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            shareApp();
        }
        return true;
    }

    @Override
    public void onConfigLoaded() {
        Log.i(MainActivity.class.getSimpleName(), "on Config loaded");
        GlobalReferenceEngine.showAppUpdateDialog(this);

        if (GlobalReferenceEngine.serverUnderMaintenance) {
            ServerMaintenanceNotifier.showDialog(this);
        } else {
            ServerMaintenanceNotifier.hideDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered before updateConfig runs, so onConfigLoaded can reach this activity when the
        // update completes.
        GlobalReferenceEngine.setCallback(this);

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        GlobalReferenceEngine.updateConfig(firebaseRemoteConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on to the home fragment once one has been committed.
        super.onActivityResult(requestCode, resultCode, data);
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
