/*
 * Launches the app against the default store front and checks start-up in one pass: both context
 * holders point at the application, Firebase is initialised, the toolbar, action bar and drawer
 * exist, and the home list and default font are in place.
 */
package com.velrivel.trendingapps.onlineshopping.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.FirebaseApp;
import com.velrivel.trendingapps.onlineshopping.browser.utils.GlobalContext;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTest {

    @Test
    public void appStartsOnTheHomeScreenWithTheStoreFront() throws Exception {
        MainActivity activity = launchHome();

        assertSame(RuntimeEnvironment.getApplication(), GlobalContext.getInstance().getContext());
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.getSupportActionBar() != null);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        String home = texts(activity.findViewById(R.id.widgetsRecyclerView));
        // texts joins every shown text of the whole list, so the expected prefix is the category
        // row followed by the top stores row; the assertion message prints the full string on
        // failure.
        assertTrue(home, home.startsWith("Top Stores|Fashion|Electronics|Apps|Top Stores|Alpha|Beta|Gamma|Delta"));
        // Calligraphy gives views without a font of their own the default font
        TextView title = activity.findViewById(R.id.txvCategoryName);
        assertEquals("fonts/SourceSansPro-Regular.ttf",
                shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
    }
}
