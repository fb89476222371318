/*
 * Hands out Typeface objects by asset path, building each on first use and returning the same
 * object afterwards; the FontType constants give the two bundled paths through toString.
 */
package com.velrivel.trendingapps.onlineshopping.browser.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts from assets, once per path.
 */
public class FontUtil {

    /**
     * Keyed by path, so the enum overload and a raw path share one entry; guarded by the
     * synchronized getter.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public enum FontType {
        SOURCE_SANS_PRO_REGULAR("fonts/SourceSansPro-Regular.ttf"),
        SOURCE_SANS_PRO_BOLD("fonts/SourceSansPro-Bold.ttf");

        private final String path;

        FontType(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    public static Typeface getTypeface(Context context, FontType fontType) {
        return getTypeface(context, fontType.toString());
    }

    public static synchronized Typeface getTypeface(Context context, String path) {
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            typefaces.put(path, typeface);
        }
        return typeface;
    }
}
