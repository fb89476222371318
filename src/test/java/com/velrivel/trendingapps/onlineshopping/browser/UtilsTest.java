package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;

import org.junit.Test;

public class UtilsTest extends AppTest {

    @Test
    public void colourIsDarkenedAndLightenedByLightnessPointsWithinBounds() {
        int red = Color.RED;
        assertEquals(Color.rgb(153, 0, 0), Utils.getARGBColor(red, 20));
        assertEquals(Color.BLACK, Utils.getARGBColor(red, 80));
        assertEquals(Color.rgb(255, 102, 102), Utils.getARGBColorCode(red, 20));
        assertEquals(Color.WHITE, Utils.getARGBColorCode(red, 80));
    }

    @Test
    public void topWebsitesAreKnownByNameAnywhereInTheUrl() {
        assertTrue(Utils.isTopWebsite("https://www.flipkart.com/item"));
        assertTrue(Utils.isTopWebsite("https://deals.example.com/?from=ebay"));
        assertFalse(Utils.isTopWebsite("https://www.Amazon.example/"));
        assertFalse(Utils.isTopWebsite("https://shop.example.com/"));
    }
}
