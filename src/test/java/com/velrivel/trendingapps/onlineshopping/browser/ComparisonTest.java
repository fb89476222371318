/*
 * Drives the comparison screen from a home search. searchRedShoes serves a store front with four
 * deals stores, searches 'red shoes' on the home screen and builds the ComparisonActivity from the
 * intent home started. The tests then read the tabs, each ComparisonStoreFragment's WebView and
 * the bar colours. They also check that a new search restarts the screen and that back walks page
 * history before closing it.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrivel.trendingapps.onlineshopping.browser.fragments.ComparisonStoreFragment;
import com.velrivel.trendingapps.onlineshopping.browser.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ComparisonTest extends AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Searches "red shoes" from the home screen of a store front with deals stores A to D, and opens the comparison. */
    private ComparisonActivity searchRedShoes() throws Exception {
        File file = folder.newFile();
        // Stores A, B and D can search and C cannot; B's colour code does not parse, and the keys
        // mirror StoreCategoryIdentifier's fields.
        Files.write(file.toPath(), ("{placeholderText:'Find it',categories:[{name:'Fashion',stores:[]}],dealsStores:["
                + "{name:'A',searchUrl:'https://a.example.com/search?q=%s',searchEngine:true,colorCode:'#E53935'},"
                + "{name:'B',searchUrl:'https://b.example.com/find?text=%s',searchEngine:true,colorCode:'bluish'},"
                + "{name:'C',searchUrl:'https://c.example.com/?s=%s',searchEngine:false,colorCode:'#000080'},"
                + "{name:'D',searchUrl:'https://d.example.com/?s=%s',searchEngine:true,colorCode:'#008000'}]}").getBytes("UTF-8"));
        server.serve(file);
        MainActivity home = launchHome();
        EditText search = home.findViewById(R.id.etSearch);
        search.setText("red shoes");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Robolectric does not launch the started intent, so the test builds the activity from it
        // and runs it through setup.
        return Robolectric.buildActivity(ComparisonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Collects the WebView of each comparison page the fragment manager holds, in the order it
     * lists them.
     */
    private static List<WebView> pages(ComparisonActivity activity) {
        List<WebView> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ComparisonStoreFragment) {
                pages.add(fragment.requireView().findViewById(R.id.storeWebView));
            }
        }
        return pages;
    }

    private static int appBarColor(ComparisonActivity activity) {
        // The app bar's background is expected to be a ColorDrawable; any other drawable fails the
        // cast.
        return ((ColorDrawable) activity.findViewById(R.id.appbar).getBackground()).getColor();
    }

    @Test
    public void oneTabPerSearchableStoreUpToTheFirstThatIsNotAndColoursFollowTheTab() throws Exception {
        ComparisonActivity activity = searchRedShoes();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tabs stop before C, the first store that is not a search engine, so D gets no tab even
        // though it could search.
        assertEquals(2, tabs.getTabCount());
        assertEquals("A", tabs.getTabAt(0).getText().toString());
        assertEquals("B", tabs.getTabAt(1).getText().toString());
        List<WebView> pages = pages(activity);
        // The query replaces %s, with the space written as a plus.
        assertEquals("https://a.example.com/search?q=red+shoes", shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals("https://b.example.com/find?text=red+shoes", shadowOf(pages.get(1)).getLastLoadedUrl());

        int red = Color.parseColor("#E53935");
        assertEquals(red, appBarColor(activity));
        // The status bar takes the tab colour darkened by 12 through Utils.darkenColor, and the
        // next line makes sure that differs from the bar colour.
        assertEquals(Utils.darkenColor(red, 12), activity.getWindow().getStatusBarColor());
        assertTrue(Utils.darkenColor(red, 12) != red);

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // B's code 'bluish' does not parse, and the test expects black on both the app bar and the
        // status bar.
        assertEquals(Color.BLACK, appBarColor(activity));
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void newSearchRestartsTheComparisonAndBackGoesThroughPageHistory() throws Exception {
        ComparisonActivity activity = searchRedShoes();
        EditText search = activity.findViewById(R.id.etSearch);

        assertNotNull(search.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // A touch released at the right edge lands on the end compound drawable, the clear icon,
        // which empties the box and removes itself.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, search.getWidth() - 1, 1, 0));
        assertEquals("", search.getText().toString());
        assertNull(search.getCompoundDrawables()[2]);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());

        search.setText("blue bag");
        activity.findViewById(R.id.imageSearch).performClick();
        // A new search finishes this screen and starts a fresh one, passing on all four deals
        // stores, not only the two with tabs.
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals("blue bag", again.getStringExtra("SEARCH_QUERY"));
        assertEquals("Find it", again.getStringExtra("PLACEHOLDER_TEXT"));
        assertEquals(4, ((List<?>) again.getSerializableExtra("DEALS_STORES")).size());

        ComparisonActivity second = Robolectric.buildActivity(ComparisonActivity.class, again).setup().get();
        ShadowWebView page = shadowOf(pages(second).get(0));
        assertEquals("https://a.example.com/search?q=blue+bag", page.getLastLoadedUrl());
        // Two history entries let the first back press go back in the page rather than leave.
        page.pushEntryToHistory("https://a.example.com/search?q=blue+bag");
        page.pushEntryToHistory("https://a.example.com/item");
        second.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(second.isFinishing());
        // After that one goBack the test expects the next press to close the screen.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
