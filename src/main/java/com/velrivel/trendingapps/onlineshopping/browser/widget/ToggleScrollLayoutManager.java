/*
 * Linear layout manager whose horizontal scrolling can be switched off and on through canScroll.
 */
package com.velrivel.trendingapps.onlineshopping.browser.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ToggleScrollLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled = true;

    public ToggleScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Only horizontal scrolling is gated; a vertical list scrolls whatever the flag holds.
        return isScrollEnabled && super.canScrollHorizontally();
    }

    public void canScroll(boolean isScrollEnabled) {
        this.isScrollEnabled = isScrollEnabled;
    }
}
