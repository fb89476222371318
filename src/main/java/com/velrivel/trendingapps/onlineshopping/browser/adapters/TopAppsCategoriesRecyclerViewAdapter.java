/*
 * Builds a home screen from a vertical list of sections, and each section holds a nested
 * RecyclerView driven by the inner CommonWidgetRecyclerViewAdapter. The outer adapter maps each
 * string in viewTypeList to a view type, but it picks what to bind from the row position alone.
 * Row 0 gets a four-column grid of all categories, row 1 a grid of the stores of the "Top Stores"
 * category, row 2 one row per category with its stores, and row 3 a horizontal strip of installed
 * sharing apps. The inner adapter gets its mode from a type string at construction and one of
 * three lists through a setter; in the per-category mode it nests a third level of itself in each
 * row. A tap opens CategoryDetailActivity, a market URI, a browser tab, or a share intent aimed at
 * one package.
 */
package com.velrivel.trendingapps.onlineshopping.browser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivel.trendingapps.onlineshopping.browser.CategoryDetailActivity;
import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Category;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.helpers.ToastHelper;
import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopAppsCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and to build the nested adapters, which also start activities from it.
     */
    private Context context;
    /**
     * Handed only to the nested adapters, which use it for browser tabs and package lookups.
     */
    private Activity activity;
    /**
     * Shared with the nested adapters by reference: rows 0 and 2 hand this same list on, and row 1
     * searches it for the "Top Stores" entry.
     */
    private List<Category> categoryList;
    /**
     * One string per outer row, so its size is the row count, and its order must follow the
     * position layout that onBindViewHolder expects.
     */
    private List<String> viewTypeList;
    /**
     * Package names offered as share targets in row 3; names of apps that are not installed stay
     * in the list and are only hidden when bound.
     */
    private List<String> sharingAppList;

    /**
     * Keeps the caller's list objects rather than copies, so later changes to them show only after
     * the adapter is notified.
     */
    public TopAppsCategoriesRecyclerViewAdapter(Context context, Activity activity, List<String> viewTypeList, List<Category> categoryList, List<String> sharingAppList) {
        this.context = context;
        this.activity = activity;
        this.viewTypeList = viewTypeList;
        this.categoryList = categoryList;
        this.sharingAppList = sharingAppList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every view type except 2 gets the same titled-list layout with a CategoryItemHolder;
        // only type 2 ("categorystores") gets the plain stores layout and its own holder.
        if (viewType == 0) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, viewGroup, false));
        } else if (viewType == 1) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, viewGroup, false));
        } else if (viewType == 2) {
            return new CategoryStoresItemHolder(LayoutInflater.from(context).inflate(R.layout.row_category_stores_item, viewGroup, false));
        } else if (viewType == 3) {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, viewGroup, false));
        } else {
            return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, viewGroup, false));
        }
    }

    /**
     * Chooses content by position rather than by view type, so the casts below hold only if index
     * 2 of viewTypeList is "categorystores" and indices 0, 1 and 3 are not; for example
     * ["topcategories","topstores","categorystores","sharingapps"] binds all four rows, and any
     * row at index 4 or later is left as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) viewHolder;

            // The all-categories grid has no heading, so the title and divider are hidden for this
            // row only.
            categoryItemHolder.txvCategoryName.setVisibility(View.GONE);
            categoryItemHolder.divider.setVisibility(View.GONE);

            categoryItemHolder.recyclerView.setHasFixedSize(true);
            categoryItemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // Retains up to 30 detached cells before they go to the recycled pool, so grid items
            // scrolled back into view need not be rebound.
            categoryItemHolder.recyclerView.setItemViewCacheSize(30);
            // Turns off nested scrolling so the inner grid does not scroll on its own and the
            // outer list handles the gesture.
            categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);

            // A new inner adapter is built on every bind; its mode string decides which list
            // getItemCount reads, so it must match the setter called next.
            CommonWidgetRecyclerViewAdapter categoryRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "TOP_CATEGORY");
            categoryRecyclerViewAdapter.setCategoryList(categoryList);
            categoryItemHolder.recyclerView.setAdapter(categoryRecyclerViewAdapter);
        } else if (position == 1) {
            // Only the first non-empty "Top Stores" category is shown
            for (Category category : categoryList) {
                // The name match is exact and case-sensitive; if no category qualifies, the loop
                // sets neither a title nor an adapter for this row.
                if (category.getName().equals("Top Stores") && !category.getStores().isEmpty()) {
                    final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) viewHolder;
                    // The title comes from the category's own name, so it always reads "Top
                    // Stores" here.
                    categoryItemHolder.txvCategoryName.setText(category.getName());

                    categoryItemHolder.recyclerView.setHasFixedSize(true);
                    categoryItemHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                    categoryItemHolder.recyclerView.setItemViewCacheSize(30);
                    categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);

                    CommonWidgetRecyclerViewAdapter storeRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "TOP_STORE");
                    storeRecyclerViewAdapter.setStoreList(category.getStores());
                    categoryItemHolder.recyclerView.setAdapter(storeRecyclerViewAdapter);

                    break;
                }
            }
        } else if (position == 2) {
            // Only view type 2 creates this holder, so this cast depends on index 2 of
            // viewTypeList being "categorystores".
            final CategoryStoresItemHolder categoryStoresItemHolder = (CategoryStoresItemHolder) viewHolder;

            categoryStoresItemHolder.recyclerView.setHasFixedSize(true);
            // Vertical layout: the inner CATEGORY_STORE adapter adds one row per category, each
            // with its own horizontal store strip.
            categoryStoresItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            categoryStoresItemHolder.recyclerView.setNestedScrollingEnabled(false);

            CommonWidgetRecyclerViewAdapter categoryAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "CATEGORY_STORE");
            categoryAdapter.setCategoryList(categoryList);
            categoryStoresItemHolder.recyclerView.setAdapter(categoryAdapter);
        } else if (position == 3) {
            final CategoryItemHolder categoryItemHolder = (CategoryItemHolder) viewHolder;

            // Unlike row 0, this row takes its title from a string resource and leaves the divider
            // visible.
            categoryItemHolder.txvCategoryName.setText(context.getString(R.string.txt_love_app_share));

            categoryItemHolder.recyclerView.setHasFixedSize(true);
            // Share targets scroll sideways in one line, unlike the four-column grids above.
            categoryItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);

            CommonWidgetRecyclerViewAdapter shareRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "SHARING_APP");
            // The whole list is passed, including packages that are not installed; the inner
            // adapter hides those cells when it binds them.
            shareRecyclerViewAdapter.setSharingAppList(sharingAppList);
            categoryItemHolder.recyclerView.setAdapter(shareRecyclerViewAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows viewTypeList, not the data lists, so an empty category list still
        // yields the same number of rows.
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the known section keys, compared exactly and case-sensitively, to 0–3; for example
        // "sharingapps" gives 3, while "SharingApps" falls to the default.
        if (viewTypeList.get(position).equals("topcategories")) {
            return 0;
        } else if (viewTypeList.get(position).equals("topstores")) {
            return 1;
        } else if (viewTypeList.get(position).equals("categorystores")) {
            return 2;
        } else if (viewTypeList.get(position).equals("sharingapps")) {
            return 3;
        } else {
            // Unknown keys share type 0 with "topcategories", which onCreateViewHolder builds as a
            // CategoryItemHolder.
            return 0;
        }
    }

    /**
     * Holds only the nested list, because the categorystores layout has no title row.
     */
    static class CategoryStoresItemHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        CategoryStoresItemHolder(View view) {
            super(view);

            recyclerView = view.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Used by the outer rows 0, 1 and 3, and also by each category row inside the CATEGORY_STORE
     * inner adapter.
     */
    static class CategoryItemHolder extends RecyclerView.ViewHolder {
        private TextView txvCategoryName;
        /**
         * Only the inner per-category rows make this visible; the outer rows never touch it.
         */
        private TextView txvSeeAll;
        private View divider;
        private RecyclerView recyclerView;

        CategoryItemHolder(View view) {
            super(view);

            txvCategoryName = view.findViewById(R.id.txvCategoryName);
            txvSeeAll = view.findViewById(R.id.txvSeeAll);
            divider = view.findViewById(R.id.divider);
            recyclerView = view.findViewById(R.id.storesRecyclerView);
        }
    }

    /**
     * Generic inner list whose rows depend on the type string: TOP_CATEGORY and CATEGORY_STORE
     * read categoryList, TOP_STORE and CATEGORY_STORE_LIST read storeList, and SHARING_APP reads
     * sharingAppList.
     */
    static class CommonWidgetRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private Activity activity;
        private String type;
        /**
         * View type ids for the five modes; each inner adapter returns one of them for every
         * position, so all of its rows are alike.
         */
        private static final int TOP_CATEGORY_ITEM_VIEW_TYPE = 1;
        private static final int TOP_STORE_ITEM_VIEW_TYPE = 2;
        private static final int CATEGORY_STORE_ITEM_VIEW_TYPE = 3;
        private static final int CATEGORY_STORE_LIST_ITEM_VIEW_TYPE = 4;
        private static final int SHARING_ITEM_VIEW_TYPE = 5;

        /**
         * The constructor allocates only the list that matches the mode; the other two stay null
         * and are never read in that mode.
         */
        private List<Category> categoryList;
        private List<Store> storeList;
        private List<String> sharingAppList;

        /**
         * The type comparisons ignore case, so "top_store" selects the same mode as "TOP_STORE";
         * an unmatched string leaves all three lists null, and getItemCount then returns 0.
         */
        CommonWidgetRecyclerViewAdapter(Context context, Activity activity, String type) {
            this.context = context;
            this.activity = activity;
            this.type = type;

            if (type.equalsIgnoreCase("TOP_CATEGORY")) {
                categoryList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("TOP_STORE")) {
                storeList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE")) {
                categoryList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                storeList = new ArrayList<>();
            } else if (this.type.equalsIgnoreCase("SHARING_APP")) {
                sharingAppList = new ArrayList<>();
            }
        }

        /**
         * Every id from getItemViewType maps to a layout; the fallback branch repeats the
         * TOP_CATEGORY case.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == TOP_CATEGORY_ITEM_VIEW_TYPE) {
                return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_categories, viewGroup, false));
            } else if (viewType == TOP_STORE_ITEM_VIEW_TYPE) {
                return new TopStoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_store_item, viewGroup, false));
            } else if (viewType == CATEGORY_STORE_ITEM_VIEW_TYPE) {
                return new CategoryItemHolder(LayoutInflater.from(context).inflate(R.layout.row_top_apps_categories_item, viewGroup, false));
            } else if (viewType == CATEGORY_STORE_LIST_ITEM_VIEW_TYPE) {
                // Uses the same holder class as TOP_STORE on a different layout, so both store
                // modes bind through one branch of onBindViewHolder.
                return new TopStoreItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_category_store_item, viewGroup, false));
            } else if (viewType == SHARING_ITEM_VIEW_TYPE) {
                return new SharingAppItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_home_share, viewGroup, false));
            } else {
                return new TopCategoryItemViewHolder(LayoutInflater.from(context).inflate(R.layout.template_top_categories, viewGroup, false));
            }
        }

        /**
         * Branches on the holder's class rather than on the type string, and reads the list that
         * the mode allocated at the holder's adapter position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof TopCategoryItemViewHolder) {
                TopCategoryItemViewHolder topCategoryItemViewHolder = (TopCategoryItemViewHolder) viewHolder;

                final Category category = categoryList.get(viewHolder.getAdapterPosition());

                topCategoryItemViewHolder.categoryName.setText(category.getName());
                // The font is looked up and applied again on every bind.
                topCategoryItemViewHolder.categoryName.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR));
                // Shows app_default while the icon loads and also if loading fails.
                Picasso.with(context).load(category.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(topCategoryItemViewHolder.categoryIcon);

                // Captures the category bound now, so a tap opens the details for this row even
                // after other rows are bound.
                topCategoryItemViewHolder.parentLayout.setOnClickListener(view -> {
                    Intent intent = new Intent(context, CategoryDetailActivity.class);
                    intent.putExtra("category", category);
                    // The category travels as an extra, so its class must be Serializable or
                    // Parcelable; the store list is cast to Serializable, which needs its runtime
                    // list type to implement that interface.
                    intent.putExtra("STORES", (Serializable) category.getStores());
                    context.startActivity(intent);
                });
            } else if (viewHolder instanceof TopStoreItemViewHolder) {
                TopStoreItemViewHolder topStoreItemViewHolder = (TopStoreItemViewHolder) viewHolder;

                // In TOP_STORE mode this is a store from the "Top Stores" category; in
                // CATEGORY_STORE_LIST mode it is a store of the enclosing category row.
                final Store store = storeList.get(viewHolder.getAdapterPosition());
                topStoreItemViewHolder.storeName.setText(store.getName());
                Picasso.with(context).load(store.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(topStoreItemViewHolder.storeIcon);

                topStoreItemViewHolder.layout.setOnClickListener(view -> {
                    if (store.getUrl().contains("market://")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(store.getUrl()));
                            context.startActivity(i);
                        } catch (Exception ex) {
                            // Reached when startActivity throws, for instance when no installed
                            // app handles the market URI.
                            ToastHelper.showToast(context, context.getString(R.string.error_no_play_store_app), true);
                        }
                    } else {
                        // Passes the store's name and icon along with its URL to the browser tab
                        // helper.
                        Utils.openBrowserTab(context, activity, store.getName(), store.getIcon(), store.getUrl());
                    }
                });
            } else if (viewHolder instanceof CategoryItemHolder) {
                // This branch is one category row of the CATEGORY_STORE mode: the category's name
                // above a horizontal strip of its stores.
                CategoryItemHolder categoryItemHolder = (CategoryItemHolder) viewHolder;

                final Category category = categoryList.get(viewHolder.getAdapterPosition());
                categoryItemHolder.txvCategoryName.setText(category.getName());
                // Only these inner rows show "See all", and its tap opens the category details.
                categoryItemHolder.txvSeeAll.setVisibility(View.VISIBLE);
                categoryItemHolder.txvSeeAll.setOnClickListener(view -> {
                    Intent categoryDetailActivityIntent = new Intent(context, CategoryDetailActivity.class);
                    // Unlike the grid tap above, this adds no "STORES" extra, only the category.
                    categoryDetailActivityIntent.putExtra("category", category);
                    context.startActivity(categoryDetailActivityIntent);
                });

                categoryItemHolder.recyclerView.setHasFixedSize(true);
                categoryItemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                categoryItemHolder.recyclerView.setNestedScrollingEnabled(false);

                // Third level of nesting: each category row builds its own store adapter on every
                // bind.
                CommonWidgetRecyclerViewAdapter categoryRecyclerViewAdapter = new CommonWidgetRecyclerViewAdapter(context, activity, "CATEGORY_STORE_LIST");
                categoryRecyclerViewAdapter.setStoreList(category.getStores());
                categoryItemHolder.recyclerView.setAdapter(categoryRecyclerViewAdapter);
            } else if (viewHolder instanceof SharingAppItemViewHolder) {
                SharingAppItemViewHolder sharingAppItemViewHolder = (SharingAppItemViewHolder) viewHolder;

                // Each package name is checked against the installed apps when its cell binds.
                final String packageName = sharingAppList.get(viewHolder.getAdapterPosition());
                PackageDetails packageDetails = getPackageByName(packageName);

                // Hide sharing targets that are not installed
                if (packageDetails == null) {
                    sharingAppItemViewHolder.parentLayout.setVisibility(View.GONE);
                } else {
                    // Visibility is set in both branches because holders are recycled, so a cell
                    // hidden for a missing package can later show an installed one.
                    sharingAppItemViewHolder.parentLayout.setVisibility(View.VISIBLE);
                    sharingAppItemViewHolder.shareName.setText(packageDetails.getOfficialName());
                    sharingAppItemViewHolder.shareIcon.setImageDrawable(packageDetails.getDrawable());

                    sharingAppItemViewHolder.parentLayout.setOnClickListener(view -> {
                        // A plain-text send aimed at one package through setPackage, carrying a
                        // fixed subject and the share_app text formatted with share_url.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setPackage(packageName);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this amazing app");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app, context.getString(R.string.share_url)));
                        // The package can be installed yet have no activity for a plain-text send,
                        // or be gone since binding, so the intent is resolved before it is
                        // started.
                        if (sharingIntent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(sharingIntent);
                        } else {
                            Toast.makeText(context, "Install app first!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

        /**
         * Returns the same id for every position, chosen only by the mode string; unknown strings
         * fall back to TOP_CATEGORY.
         */
        @Override
        public int getItemViewType(int position) {
            if (type.equalsIgnoreCase("TOP_CATEGORY")) {
                return TOP_CATEGORY_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("TOP_STORE")) {
                return TOP_STORE_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("CATEGORY_STORE")) {
                return CATEGORY_STORE_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                return CATEGORY_STORE_LIST_ITEM_VIEW_TYPE;
            } else if (type.equalsIgnoreCase("SHARING_APP")) {
                return SHARING_ITEM_VIEW_TYPE;
            } else {
                return TOP_CATEGORY_ITEM_VIEW_TYPE;
            }
        }

        /**
         * Counts whichever list the mode uses; an unmatched mode returns 0, so its null lists are
         * never indexed.
         */
        @Override
        public int getItemCount() {
            if (type.equalsIgnoreCase("TOP_CATEGORY")) {
                return categoryList.size();
            } else if (type.equalsIgnoreCase("TOP_STORE")) {
                return storeList.size();
            } else if (type.equalsIgnoreCase("CATEGORY_STORE")) {
                return categoryList.size();
            } else if (type.equalsIgnoreCase("CATEGORY_STORE_LIST")) {
                return storeList.size();
            } else if (type.equalsIgnoreCase("SHARING_APP")) {
                return sharingAppList.size();
            } else {
                return 0;
            }
        }

        /**
         * Keeps the list object passed in rather than a copy; notifyDataSetChanged makes
         * RecyclerView recount and rebind all rows.
         */
        public void setCategoryList(List<Category> categoryList) {
            if (this.categoryList == null) {
                this.categoryList = new ArrayList<>();
            }

            this.categoryList = categoryList;
            notifyDataSetChanged();
        }

        /**
         * Same as setCategoryList but for stores; used in TOP_STORE and CATEGORY_STORE_LIST modes.
         */
        public void setStoreList(List<Store> storeList) {
            if (this.storeList == null) {
                this.storeList = new ArrayList<>();
            }

            this.storeList = storeList;
            notifyDataSetChanged();
        }

        /**
         * Same pattern for the package names of SHARING_APP mode.
         */
        public void setSharingAppList(List<String> sharingAppList) {
            if (this.sharingAppList == null) {
                this.sharingAppList = new ArrayList<>();
            }

            this.sharingAppList = sharingAppList;
            notifyDataSetChanged();
        }

        /**
         * @return icon and label of the installed package, or null if it cannot be resolved
         */
        private PackageDetails getPackageByName(String packageName) {
            try {
                // GET_META_DATA also loads the app's meta-data bundle; a package that is not
                // installed makes getApplicationInfo throw NameNotFoundException, which the catch
                // turns into null.
                ApplicationInfo applicationInfo = this.activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

                // Icon and label are read through the context's package manager from the
                // ApplicationInfo just found.
                return new PackageDetails(context.getPackageManager().getApplicationIcon(applicationInfo), context.getPackageManager().getApplicationLabel(applicationInfo));
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Holder for one cell of the four-column category grid.
         */
        static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parentLayout;
            private TextView categoryName;
            private ImageView categoryIcon;

            TopCategoryItemViewHolder(View view) {
                super(view);

                // These views must be a LinearLayout, an ImageView and a TextView in
                // template_top_categories.
                parentLayout = view.findViewById(R.id.testl1);
                categoryIcon = view.findViewById(R.id.dealsstoreicon);
                categoryName = view.findViewById(R.id.dealsstorename);
            }
        }

        /**
         * Holder for one store cell, shared by the top-stores grid and the per-category store
         * strips.
         */
        static class TopStoreItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout layout;
            private TextView storeName;
            private ImageView storeIcon;

            TopStoreItemViewHolder(View view) {
                super(view);

                // Both layouts used with this holder must declare these ids with these view
                // classes.
                layout = view.findViewById(R.id.home_storesl1);
                storeIcon = view.findViewById(R.id.storeIcon);
                storeName = view.findViewById(R.id.txvStoreName);
            }
        }

        /**
         * Holder for one share-target cell; parentLayout is both the tap target and the view that
         * gets hidden.
         */
        static class SharingAppItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout parentLayout;
            private TextView shareName;
            private ImageView shareIcon;

            SharingAppItemViewHolder(View view) {
                super(view);

                // These views must be a LinearLayout, an ImageView and a TextView in
                // template_home_share.
                parentLayout = view.findViewById(R.id.shareBlock);
                shareIcon = view.findViewById(R.id.shareIcon);
                shareName = view.findViewById(R.id.shareName);
            }
        }

        /**
         * Icon and label resolved for an installed package; only getPackageByName builds it.
         */
        static class PackageDetails {
            private Drawable drawable;
            private CharSequence officialName;

            PackageDetails(Drawable drawable, CharSequence officialName) {
                this.drawable = drawable;
                this.officialName = officialName;
            }

            public Drawable getDrawable() {
                return drawable;
            }

            CharSequence getOfficialName() {
                return officialName;
            }
        }
    }
}
