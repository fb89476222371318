/*
 * Search screen that shows one tab per store, each a ComparisonStoreFragment loading that store's
 * search URL with the query filled in. The query, hint text and store list come from intent
 * extras. A new search finishes this activity and starts a fresh one with the new query, so the
 * pager is always built from the current extras. The app bar, status bar and tab indicator take
 * the selected store's color, with black as the fallback, and back presses go first to the visible
 * fragment.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrivel.trendingapps.onlineshopping.browser.adapters.CustomFragmentPagerAdapter;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.StoreCategoryIdentifier;
import com.velrivel.trendingapps.onlineshopping.browser.fragments.ComparisonStoreFragment;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ToastHelper;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

public class ComparisonActivity extends AppCompatActivity {

    private AppBarLayout appBarLayout;
    private EditText etSearch;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomFragmentPagerAdapter adapter;
    private String searchQuery;
    private String placeholderText;
    private List<StoreCategoryIdentifier> dealsStores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comparison);

        searchQuery = getIntent().getStringExtra("SEARCH_QUERY");
        placeholderText = getIntent().getStringExtra("PLACEHOLDER_TEXT");
        // Unchecked cast of the serialized store list; setupViewPager iterates over it and
        // updateUiColors indexes it by tab position.
        dealsStores = (List<StoreCategoryIdentifier>) getIntent().getSerializableExtra("DEALS_STORES");

        setSupportActionBar(findViewById(R.id.toolbar));
        appBarLayout = findViewById(R.id.appbar);
        etSearch = findViewById(R.id.etSearch);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);

        etSearch.setText(searchQuery);

        if (Utils.isNullOrEmpty(placeholderText)) {
            etSearch.setHint(getString(R.string.placeholder_search));
        } else {
            etSearch.setHint(placeholderText);
        }

        // Search on the keyboard's search action
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(etSearch.getText().toString());
                return true;
            }
            return false;
        });

        findViewById(R.id.imageBack)
                .setOnClickListener(v -> onBackPressed());

        findViewById(R.id.imageSearch)
                .setOnClickListener(v -> performSearch(etSearch.getText().toString()));

        setupViewPager();
    }

    private void setupViewPager() {
        adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager());
        adapter.clearFragments();

        for (StoreCategoryIdentifier store : this.dealsStores) {
            // The loop stops at the first store that has no search URL or is not marked as a
            // search engine, so later stores get no tab. Example: stores A (engine), B (not), C
            // (engine) give a single tab for A. Because the tabs are a prefix of dealsStores, a
            // tab's index equals its list index, which updateUiColors relies on.
            if (Utils.isNullOrEmpty(store.getSearchUrl()) || !(store.isSearchEngine())) {
                break;
            }
            adapter.addFragment(ComparisonStoreFragment.newInstance(replaceSearchQuery(store.getSearchUrl()),
                        store.getColorCode()),
                    store.getName());
        }

        // Keeps up to 10 pages on each side of the current one alive, so switching tabs within
        // that range does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(adapter);
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateUiColors();
            }
        });

        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
        // Colors are applied here once for the first tab, because onPageSelected fires only on
        // later page changes.
        updateUiColors();
    }

    private void updateUiColors() {
        // Any failure, such as a malformed or null color code or an index past the end of the
        // list, sets all three views to black.
        try {
            this.appBarLayout.setBackgroundColor(Color.parseColor(this.dealsStores.get(viewPager.getCurrentItem()).getColorCode()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setStatusBarColor exists only from Lollipop onward; the status bar and the
                // indicator both use the store color passed through Utils.darkenColor with 12.
                getWindow().setStatusBarColor(Utils.darkenColor(Color.parseColor(this.dealsStores.get(viewPager.getCurrentItem()).getColorCode()), 12));
            }

            tabLayout.setSelectedTabIndicatorColor(Utils.darkenColor(Color.parseColor(this.dealsStores.get(viewPager.getCurrentItem()).getColorCode()), 12));
        } catch (Exception e) {
            this.appBarLayout.setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }

            tabLayout.setSelectedTabIndicatorColor(Color.BLACK);
        }
    }

    private void performSearch(String query) {
        if (Utils.isNullOrEmpty(query)) {
            ToastHelper.showToast(this, "Please enter search text", true);
            return;
        }

        // The query is recorded as Crashlytics custom keys before the store check, so the keys are
        // set even when the search goes no further.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCustomKey("Type", "Common Search");
        firebaseCrashlytics.setCustomKey("Source", ComparisonActivity.class.getSimpleName());
        firebaseCrashlytics.setCustomKey("Keyword", query);

        if (this.dealsStores == null || this.dealsStores.isEmpty()) {
            ToastHelper.showToast(this, "Store details not found, try again later", true);
            return;
        }

        // Finishing first means the new instance replaces this one in the back stack instead of
        // stacking on top of it.
        finish();
        Intent comparisonIntent = new Intent(this, ComparisonActivity.class);
        comparisonIntent.putExtra("SEARCH_QUERY", query);
        comparisonIntent.putExtra("PLACEHOLDER_TEXT", placeholderText);
        comparisonIntent.putExtra("DEALS_STORES", (Serializable) this.dealsStores);
        startActivity(comparisonIntent);
    }

    private String replaceSearchQuery(String url) {
        try {
            // Every %s becomes the URL-encoded query; for example q=%s with red shoes gives
            // q=red+shoes. If encoding throws, as for a null query, the URL is returned unchanged.
            url = url.replace("%s", URLEncoder.encode(searchQuery,"utf-8"));
        } catch (Exception ignored) {
            // Ignored this exception
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        try {
            // The default back action runs only when the current tab's fragment returns false from
            // checkIfHistoryExists; any exception, such as a null adapter or an item of another
            // type, also falls back to the default back action.
            ComparisonStoreFragment comparisonStoreFragment = (ComparisonStoreFragment) adapter.getItem(viewPager.getCurrentItem());
            if (!comparisonStoreFragment.checkIfHistoryExists()) {
                super.onBackPressed();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context here, since this activity extends AppCompatActivity rather than
        // BaseActivity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
