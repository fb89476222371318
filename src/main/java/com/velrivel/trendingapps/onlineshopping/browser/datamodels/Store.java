package com.velrivel.trendingapps.onlineshopping.browser.datamodels;

import java.io.Serializable;

/**
 * A store of the store front; the field names are the keys of the server's JSON.
 */
public class Store implements Serializable {

    private String name;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
