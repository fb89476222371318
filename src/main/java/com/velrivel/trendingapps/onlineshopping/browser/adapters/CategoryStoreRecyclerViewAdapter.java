package com.velrivel.trendingapps.onlineshopping.browser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.velrivel.trendingapps.onlineshopping.browser.datamodels.Store;
import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryStoreRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is used as is. The row count and binding read it
     * directly, so changes to it appear only once the adapter is notified.
     */
    private List<Store> storeList;
    private Context context;
    /**
     * Passed to Utils.openBrowserTab together with the context when a non-market store is opened.
     */
    private Activity activity;

    public CategoryStoreRecyclerViewAdapter(Context context, Activity activity, List<Store> items) {
        this.context = context;
        this.activity = activity;
        this.storeList = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StoreItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.template_category_detail, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreItemViewHolder) {
            final StoreItemViewHolder storeItemViewHolder = (StoreItemViewHolder) holder;
            // Held in a final local so the click listener below opens the store bound to this row,
            // not one looked up later.
            final Store currentItem = storeList.get(holder.getAdapterPosition());

            storeItemViewHolder.templateName.setText(currentItem.getName());
            storeItemViewHolder.templateName.setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
            // The default drawable shows while the icon loads, and stays if loading fails.
            Picasso.with(context).load(currentItem.getIcon())
                    .placeholder(R.drawable.app_default).error(R.drawable.app_default)
                    .into(storeItemViewHolder.templateIcon);
            storeItemViewHolder.layout.setOnClickListener(view -> {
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
        }
    }


    @Override
    public int getItemCount() {
        return storeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one constant type is enough; onCreateViewHolder
        // ignores the value.
        return 1;
    }

    /**
     * Keeps the row's clickable container, name text and icon so binding does not look them up
     * again.
     */
    static class StoreItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;
        private TextView templateName;
        private ImageView templateIcon;

        StoreItemViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.template_layout1);
            templateName = v.findViewById(R.id.template_name);
            templateIcon = v.findViewById(R.id.template_icon);
        }
    }
}
