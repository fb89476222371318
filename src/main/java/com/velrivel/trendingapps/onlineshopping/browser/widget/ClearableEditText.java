/*
 * Provides a bold-font text field with a clear icon on its right edge that shows only while the
 * field has text. Each constructor sets the typeface and then calls manageDrawable, which installs
 * a touch listener that empties the field when the icon is tapped and a text watcher that calls
 * setDrawable after every edit to show or hide the icon.
 */
package com.velrivel.trendingapps.onlineshopping.browser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.velrivel.trendingapps.onlineshopping.browser.R;
import com.velrivel.trendingapps.onlineshopping.browser.utils.FontUtil;

public class ClearableEditText extends AppCompatEditText {
    /**
     * Field initializers run after the superclass constructor returns, so this is already set when
     * the constructors call manageDrawable.
     */
    public Drawable drawable = getResources().getDrawable(R.drawable.ic_clear);

    public ClearableEditText(Context context) {
        super(context);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtil.getTypeface(context, FontUtil.FontType.SOURCE_SANS_PRO_BOLD));
        manageDrawable();
    }

    private void manageDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // Hides the icon at once if the field starts empty.
        setDrawable();
        setOnTouchListener(new OnTouchListener() {
            final ClearableEditText editText = ClearableEditText.this;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                // Index 2 of the compound drawables array is the right-hand drawable; when it is
                // hidden the tap is ignored.
                if (editText.getCompoundDrawables()[DRAWABLE_RIGHT] == null) {
                    return false;
                }
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A tap counts as hitting the icon when it lands inside the icon's width beside
                // the right padding; with width 500, padding 20 and a 48-pixel icon, x must exceed
                // 432.
                if (event.getX() > editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    editText.setText("");
                    setDrawable();
                }
                // Returning false lets normal handling such as focus and cursor placement still
                // run.
                return false;
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDrawable();
            }

            @Override
            public void afterTextChanged(Editable e) {

            }
        });
    }

    public void setDrawable() {
        // An empty or null text removes every compound drawable; any other text restores the clear
        // icon.
        if (getText() == null || getText().toString().equals("") || getText().toString().length() == 0)
            this.setCompoundDrawables(null, null, null, null);
        else
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

}
