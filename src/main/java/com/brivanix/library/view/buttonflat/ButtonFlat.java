package com.brivanix.library.view.buttonflat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat button: text on no background, with a ripple of the given colour where it is touched.
 */
public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
    }

    public void setRippleColor(int color) {
        setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(color)));
    }
}
