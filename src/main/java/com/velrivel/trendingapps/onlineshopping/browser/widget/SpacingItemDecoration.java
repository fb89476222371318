/*
 * Gives every RecyclerView item the same margin on all four sides.
 */
package com.velrivel.trendingapps.onlineshopping.browser.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int itemOffset;

    private Context context;
    public SpacingItemDecoration(Context context, int itemOffset) {
        this.context = context;
        // The argument is a dimension resource id, turned into pixels once here.
        this.itemOffset = context.getResources().getDimensionPixelOffset(itemOffset);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring items each add their own margin, so an 8-pixel offset leaves a 16-pixel gap
        // between them.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset);
    }
}
