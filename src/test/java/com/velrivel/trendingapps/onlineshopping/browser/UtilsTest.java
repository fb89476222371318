/*
 * Checks three Utils helpers against fixed inputs: shifting a colour's lightness by points,
 * spotting store sites by name in a URL, and rewriting links with affiliate values that Remote
 * Config supplies.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.velrivel.trendingapps.onlineshopping.browser.host.AppStart;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;

import org.junit.Test;

public class UtilsTest extends AppTest {

    @Test
    public void colourIsDarkenedAndLightenedByLightnessPointsWithinBounds() {
        int red = Color.RED;
        // Red sits at 50% lightness, so 20 points darker gives 30%, and 255 × 0.6 = 153.
        assertEquals(Color.rgb(153, 0, 0), Utils.darkenColor(red, 20));
        // Shifts past the ends clamp, so 80 points from 50% lands on black here and on white
        // below.
        assertEquals(Color.BLACK, Utils.darkenColor(red, 80));
        assertEquals(Color.rgb(255, 102, 102), Utils.lightenColor(red, 20));
        assertEquals(Color.WHITE, Utils.lightenColor(red, 80));
        assertEquals(Color.rgb(204, 204, 204), Utils.darkenColor(Color.WHITE, 20));
        assertEquals(Color.rgb(51, 51, 51), Utils.lightenColor(Color.BLACK, 20));
    }

    @Test
    public void topWebsitesAreKnownByNameAnywhereInTheUrl() {
        assertTrue(Utils.isTopWebsite("https://www.flipkart.com/item"));
        // A store name only in the query string still counts.
        assertTrue(Utils.isTopWebsite("https://deals.example.com/?from=ebay"));
        // Matching is case-sensitive, so "Amazon" misses.
        assertFalse(Utils.isTopWebsite("https://www.Amazon.example/"));
        assertFalse(Utils.isTopWebsite("https://shop.example.com/"));
    }

    @Test
    public void formatUrlAddsAffiliateParametersToTheTwoStoresAndWrapsEveryOtherLink() {
        config.put("flipkart_affiliate_id", "fk");
        config.put("amazon_affiliate_id", "az");
        config.put("cue_links_base_url", "https://links.example.com/?url=");
        // Config must be applied before formatUrl runs, or the ids and wrap base would be absent.
        AppStart.applyRemoteConfig(config);
        String wrap = "https://links.example.com/?url=";

        assertEquals("https://www.flipkart.com/p?affid=fk&affExtParam1=ninya_externallink", Utils.formatUrl("https://www.flipkart.com/p"));
        // An existing query gets the parameters appended with "&" instead of "?".
        assertEquals("https://www.flipkart.com/p?x=1&affid=fk&affExtParam1=ninya_externallink", Utils.formatUrl("https://www.flipkart.com/p?x=1"));
        // A link already carrying its own affid is not re-tagged but wrapped, with ":", "?" and
        // "=" percent-encoded while slashes stay.
        assertEquals(wrap + "https%3A//www.flipkart.com/p%3Faffid%3Dme&subid=ninya_externallink", Utils.formatUrl("https://www.flipkart.com/p?affid=me"));
        assertEquals("https://www.amazon.in/d?tag=az&ascsubtag=ninya_externallink", Utils.formatUrl("https://www.amazon.in/d"));
        assertEquals("https://www.amazon.in/d?x=1&tag=az&ascsubtag=ninya_externallink", Utils.formatUrl("https://www.amazon.in/d?x=1"));
        assertEquals(wrap + "https%3A//www.amazon.in/d%3Ftag%3Dme&subid=ninya_externallink", Utils.formatUrl("https://www.amazon.in/d?tag=me"));
        assertEquals(wrap + "https%3A//shop.example.com/&subid=ninya_externallink", Utils.formatUrl("https://shop.example.com/"));
    }
}
