/*
 * Text field that always uses the bold Source Sans Pro face. In each constructor setTypeface runs
 * after the superclass constructor has applied any XML attributes, so this face replaces a
 * typeface set in a layout.
 */
package com.velrivel.trendingapps.onlineshopping.browser.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;

public class SourceSansProBoldEditText extends AppCompatEditText {
    public SourceSansProBoldEditText(Context context) {
        super(context);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }

    public SourceSansProBoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
    }
}
