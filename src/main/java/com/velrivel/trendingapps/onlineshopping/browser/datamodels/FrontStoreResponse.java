/*
 * Carries the store-front data: a list of deal stores, a list of categories and optional search
 * placeholder text. The constructor starts both lists empty and leaves placeholderText null. Being
 * Serializable lets HomeFragment put it into a Bundle as a fragment argument and pass its deals
 * list on in an Intent.
 */
package com.velrivel.trendingapps.onlineshopping.browser.datamodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FrontStoreResponse implements Serializable {

    private List<StoreCategoryIdentifier> dealsStores;
    private List<Category> categories;
    private String placeholderText;

    public FrontStoreResponse() {
        dealsStores = new ArrayList<>();
        categories = new ArrayList<>();
    }

    public List<StoreCategoryIdentifier> getDealsStores() {
        return dealsStores;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    @Override
    public String toString() {
        return "FrontStoreResponse{" +
                "dealsStores=" + dealsStores +
                ", categories=" + categories +
                ", placeholderText='" + placeholderText + '\'' +
                '}';
    }
}
