/*
 * Shows the stores of one Category, passed in the intent extra "category", as a three-column grid
 * under a collapsing app bar. The Custom Tabs service is bound in onCreate and unbound in
 * onDestroy. Once the connection callback fires, every store URL is handed to the helper as a
 * prefetch hint, with the first store as the most likely target. Without a category the grid stays
 * empty and no hint is sent.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivel.trendingapps.onlineshopping.browser.adapters.CategoryStoreRecyclerViewAdapter;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Category;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.google.android.material.appbar.AppBarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import saschpe.android.customtabs.CustomTabsHelper;

public class CategoryDetailActivity
        extends BaseActivity
        implements CustomTabsHelper.ConnectionCallback {

    private Category category;
    private CustomTabsHelper customTabsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        if (getIntent().getExtras() != null) {
            category = (Category) getIntent().getExtras().getSerializable("category");
        }

        // This will find a reference to the Toolbar in the layout
        setSupportActionBar(findViewById(R.id.categoryToolbar));
        if (getSupportActionBar() != null) {
            // Enabled to enable back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // Disabled to remove title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        customTabsHelper = new CustomTabsHelper();
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        TextView txvCategory = findViewById(R.id.txvCategory);
        RecyclerView categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        List<Store> stores = new ArrayList<>();
        // The stores list is still empty here; it is filled further down, and then
        // notifyDataSetChanged tells the adapter to redraw.
        CategoryStoreRecyclerViewAdapter categoryStoreRecyclerViewAdapter = new CategoryStoreRecyclerViewAdapter(this, this, stores);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        categoryRecyclerView.setAdapter(categoryStoreRecyclerViewAdapter);
        // Binding leads asynchronously to onCustomTabsConnected, which reads category, so category
        // must already be set from the extras above.
        customTabsHelper.bindCustomTabsService(this);

        // If Category not equals to Null and Category Name not equals to Null then set value to text view
        if (category != null) {
            if (category.getName() != null) {
                txvCategory.setText(category.getName());
            }
            stores.addAll(category.getStores());
            categoryStoreRecyclerViewAdapter.notifyDataSetChanged();
        }

        categoryRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of the vertical scroll deltas, so a value of zero means the grid is back
            // at its starting offset.
            int position;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: scrolling down 300 px and then up 300 px brings position back to 0, and
                // when the scroll settles the app bar is expanded again.
                if (position == 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    appBarLayout.setExpanded(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                position += dy;
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back handling; true is returned for every
        // item, including items passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so that this activity's inflation passes through the ViewPump
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCustomTabsConnected() {
        // Returns without a hint when there is no category or it has no stores, which also keeps
        // get(0) below from failing on an empty list.
        if (category == null || category.getStores().isEmpty()) {
            return;
        }
        List<Bundle> urlList = new ArrayList<>();
        for (Store store : category.getStores()) {
            Bundle bundle = new Bundle();
            // Each store URL is wrapped in its own Bundle under the key KEY_URL; the first store
            // appears both here and as the main URL below.
            bundle.putParcelable("KEY_URL", Uri.parse(store.getUrl()));
            urlList.add(bundle);
        }

        // The first store's URL is the likely URL. The extras bundle is reserved, so none is
        // passed.
        customTabsHelper.mayLaunchUrl(Uri.parse(category.getStores().get(0).getUrl()), null, urlList);
    }

    @Override
    public void onCustomTabsDisconnected() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the service bound in onCreate.
        customTabsHelper.unbindCustomTabsService(this);
    }
}
