package com.velrivel.trendingapps.onlineshopping.browser.datamodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of the store front with its stores; the field names are the keys of the server's JSON.
 */
public class Category implements Serializable {

    private String name;
    private String icon;
    private List<Store> stores = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<Store> getStores() {
        return stores;
    }
}
