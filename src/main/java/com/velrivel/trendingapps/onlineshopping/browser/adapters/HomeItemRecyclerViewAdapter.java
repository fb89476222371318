/*
 * Runs several home-screen lists from one adapter; the tag given at construction picks which list
 * it holds, how many rows it reports and which row layout it inflates. getItemViewType turns the
 * tag into a view type: 2 is categories, 3 is category stores, 4 is sharing apps and 5 is top
 * stores. onCreateViewHolder maps that type to a holder class, and onBindViewHolder branches on
 * the holder class to read the matching list. The constructor creates an empty list only for a tag
 * it recognises, and the setters swap in new lists and refresh. Store rows open a link, category
 * rows start CategoryDetailActivity, and sharing rows send a plain-text share to one package.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.CategoryDetailActivity;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Category;
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> categoryList;
    private List<Store> storeList;
    private List<String> sharingAppList;
    private Context context;
    private Activity activity;
    /**
     * Fixed for the adapter's life. getItemCount and getItemViewType switch on its exact value to
     * choose the count and the row type.
     */
    private String tag;

    public HomeItemRecyclerViewAdapter(Context context, Activity activity, String tag) {
        this.context = context;
        this.activity = activity;
        this.tag = tag;

        // Only the list for the matched tag starts out empty; the others stay null until a setter
        // assigns them. A tag that matches none of these leaves all three null.
        if (tag.equalsIgnoreCase("topstores")) {
            storeList = new ArrayList<>();
        } else if (tag.equalsIgnoreCase("topcategories")) {
            categoryList = new ArrayList<>();
        } else if (tag.equalsIgnoreCase("categorystores")) {
            storeList = new ArrayList<>();
        } else if (tag.equalsIgnoreCase("sharingapps")) {
            sharingAppList = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Any type outside 2 to 5, such as the -1 returned for an unknown tag, falls through to
        // the category layout at the end.
        if (viewType == 5) {
            return new TopStoreItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_home_storessmall, viewGroup, false));
        } else if (viewType == 2) {
            return new TopCategoryItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_top_categories, viewGroup, false));
        } else if (viewType == 3) {
            return new CategoryStoreItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_category_store_item, viewGroup, false));
        } else if (viewType == 4) {
            return new SharingAppItemViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.template_home_share, viewGroup, false));
        }
        return new TopCategoryItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.template_top_categories, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopStoreItemViewHolder) {
            final TopStoreItemViewHolder topStoreItemViewHolder = (TopStoreItemViewHolder) holder;
            // Held in a final local so the click listener acts on the store bound here.
            final Store currentItem = storeList.get(holder.getAdapterPosition());
            topStoreItemViewHolder.storeName.setText(currentItem.getName());
            Picasso.with(context).load(currentItem.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(topStoreItemViewHolder.storeIcon);

            topStoreItemViewHolder.layout.setOnClickListener(view -> {
                if (currentItem.getUrl().contains("market://")) {
                    try {
                        final Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setData(Uri.parse(currentItem.getUrl()));
                        context.startActivity(in);
                    } catch (Exception ex) {
                        Toast.makeText(context, context.getString(R.string.error_no_play_store_app), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Utils.openBrowserTab(context, activity, currentItem.getName(), currentItem.getIcon(), currentItem.getUrl());
                }
            });
        } else if (holder instanceof CategoryStoreItemViewHolder) {
            final CategoryStoreItemViewHolder storeItemViewHolder = (CategoryStoreItemViewHolder) holder;
            final Store currentItem = storeList.get(holder.getAdapterPosition());
            storeItemViewHolder.storeName.setText(currentItem.getName());
            Picasso.with(context).load(currentItem.getIcon()).placeholder(R.drawable.app_default).error(R.drawable.app_default).into(storeItemViewHolder.storeIcon);

            // Unlike top-store rows, category-store rows always use Utils.openBrowserTab and have
            // no market-link branch.
            storeItemViewHolder.layout.setOnClickListener(view -> Utils.openBrowserTab(context, activity, currentItem.getName(), currentItem.getIcon(), currentItem.getUrl()));
        } else if (holder instanceof TopCategoryItemViewHolder) {
            final TopCategoryItemViewHolder topCategoryItemViewHolder = (TopCategoryItemViewHolder) holder;
            final Category currentItem = categoryList.get(holder.getAdapterPosition());

            topCategoryItemViewHolder.categoryName.setText(currentItem.getName());
            topCategoryItemViewHolder.categoryName.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_REGULAR));
            Picasso.with(context).load(currentItem.getIcon())
                    .placeholder(R.drawable.app_default)
                    .error(R.drawable.app_default)
                    .into(topCategoryItemViewHolder.categoryIcon);

            topCategoryItemViewHolder.parentLayout.setOnClickListener(view -> {
                final Intent storesIntent = new Intent(context, CategoryDetailActivity.class);
                // Sends the whole Category as the "category" extra, so Category must be Parcelable
                // or Serializable for this putExtra overload to apply.
                storesIntent.putExtra("category", currentItem);
                context.startActivity(storesIntent);
            });
        } else if (holder instanceof SharingAppItemViewHolder) {
            final SharingAppItemViewHolder sharingAppViewHolder = (SharingAppItemViewHolder) holder;
            final String packageName = sharingAppList.get(holder.getAdapterPosition());
            // A null result means the package lookup failed, for example because the app is not
            // installed. The row is then hidden but still counts toward getItemCount.
            final PackageDetails packageDetails = getPackageByName(packageName);
            if(packageDetails == null) {
                sharingAppViewHolder.parentLayout.setVisibility(View.GONE);
            } else {
                // Visibility is set back explicitly because a recycled holder may have been set to
                // GONE for an earlier missing package.
                sharingAppViewHolder.parentLayout.setVisibility(View.VISIBLE);
                sharingAppViewHolder.shareName.setText(packageDetails.getOfficialName());
                sharingAppViewHolder.shareIcon.setImageDrawable(packageDetails.getDrawable());
                sharingAppViewHolder.parentLayout.setOnClickListener(view -> {
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // setPackage sends the share straight to this one app instead of letting the
                    // system offer a choice.
                    shareIntent.setPackage(packageName);

                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this amazing app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app, context.getString(R.string.share_url)));
                    // If the package has no handler for a text/plain ACTION_SEND, resolveActivity
                    // returns null and a toast replaces the startActivity call.
                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(shareIntent);
                    } else {
                        Toast.makeText(context, "Install app first!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Reads the list picked by the tag. An unknown tag reports zero rows, so no row is ever
        // bound against a null list.
        switch (tag) {
            case "categorystores":
                return storeList.size();
            case "sharingapps":
                return sharingAppList.size();
            case "topstores":
                // Top stores drop the remainder after dividing by four, so only whole groups of
                // four show. For example, 10 stores give 10 - 2 = 8 rows, and 3 stores give 0.
                return storeList.size() - storeList.size() % 4;
            case "topcategories":
                return categoryList.size();
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row in one adapter gets the same type because it depends only on the tag. These
        // numbers must match the branches in onCreateViewHolder.
        switch (tag) {
            case "categorystores":
                return 3;
            case "sharingapps":
                return 4;
            case "topstores":
                return 5;
            case "topcategories":
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Refreshes only when a different list object is passed. Passing the list already held, even
     * after changing its contents, skips notifyDataSetChanged.
     */
    public void setCategoryList(List<Category> categoryList) {
        if(this.categoryList != categoryList) {
            this.categoryList = categoryList;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the list for both store tags. The same rule applies: passing the same instance again
     * does not refresh the view.
     */
    public void setStoreList(List<Store> storeList) {
        if(this.storeList != storeList) {
            this.storeList = storeList;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the package names to offer for sharing. Each name is resolved to an icon and label
     * only when its row is bound.
     */
    public void setSharingAppList(List<String> sharingAppList) {
        if (this.sharingAppList != sharingAppList) {
            this.sharingAppList = sharingAppList;
            notifyDataSetChanged();
        }
    }

    /**
     * Row for one share target, holding the clickable block that is hidden when the package cannot
     * be found.
     */
    static class SharingAppItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parentLayout;
        private ImageView shareIcon;
        private TextView shareName;

        SharingAppItemViewHolder(View v) {
            super(v);
            parentLayout = v.findViewById(R.id.shareBlock);
            shareIcon = v.findViewById(R.id.shareIcon);
            shareName = v.findViewById(R.id.shareName);
        }
    }

    static class TopCategoryItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout parentLayout;
        private ImageView categoryIcon;
        private TextView categoryName;

        TopCategoryItemViewHolder(View v) {
            super(v);
            parentLayout = v.findViewById(R.id.testl1);
            categoryIcon = v.findViewById(R.id.dealsstoreicon);
            categoryName = v.findViewById(R.id.dealsstorename);
        }
    }

    static class CategoryStoreItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView storeIcon;
        private TextView storeName;

        CategoryStoreItemViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.home_storesl1);
            storeIcon = v.findViewById(R.id.storeIcon);
            storeName = v.findViewById(R.id.txvStoreName);
        }
    }

    static class TopStoreItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private ImageView storeIcon;
        private TextView storeName;

        TopStoreItemViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.home_storesl1);
            storeIcon = v.findViewById(R.id.storeicon);
            storeName = v.findViewById(R.id.storename);
        }
    }

    /**
     * Looks the package up through the activity's PackageManager, then takes its icon and display
     * label from the context's. Any exception, including a missing package, returns null.
     */
    private PackageDetails getPackageByName(String packageName) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            return new PackageDetails(context.getPackageManager().getApplicationIcon(info), context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pairs an installed app's icon with its user-visible label for one sharing row.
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
