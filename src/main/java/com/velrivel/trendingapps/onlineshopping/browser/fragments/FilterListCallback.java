/*
 * Callback that passes a view, a store identifier and a boolean flag to the implementer, whose
 * code decides what they mean.
 */
package com.velrivel.trendingapps.onlineshopping.browser.fragments;

import android.view.View;

import com.velrivel.trendingapps.onlineshopping.browser.datamodels.StoreCategoryIdentifier;

public interface FilterListCallback {
    void callback(View view, StoreCategoryIdentifier storeIdToRemove, boolean removeCurrentStore);
}
