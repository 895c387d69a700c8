package com.brivanix.kuaiya.ws.component.view.wsbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.brivanix.kuaiya.web.R;

/**
 * The app's plain action button: white single-line text on the blue rounded background, centered,
 * without the platform's all-caps transform.
 */
public class WsButton extends Button {

    private static final float PADDING_HORIZONTAL_DP = 16;

    public WsButton(Context context) {
        this(context, null);
    }

    public WsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.comm_button_blue_bg);
        setTextColor(getResources().getColor(R.color.white));
        setAllCaps(false);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setPaddingHorizontal(PADDING_HORIZONTAL_DP);
    }

    /**
     * Sets the start and end padding in dp, keeping the top and bottom padding.
     */
    public void setPaddingHorizontal(float dp) {
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
        setPaddingRelative(padding, getPaddingTop(), padding, getPaddingBottom());
    }
}
