package com.velrivel.trendingapps.onlineshopping.browser.datamodels;

import java.io.Serializable;

/**
 * A deals store that the comparison screen searches; the field names are the keys of the server's JSON.
 */
public class StoreCategoryIdentifier implements Serializable {

    private String name;
    private String searchUrl;
    private boolean searchEngine;
    private String colorCode;

    public String getName() {
        return name;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public boolean isSearchEngine() {
        return searchEngine;
    }

    public String getColorCode() {
        return colorCode;
    }
}
