/*
 * Bar of up to four buttons whose text, text color and background come either from XML attributes
 * at inflation or from setter calls, with taps reported by slot to a BottomViewListener. init
 * reads twelve styleable entries, three per button, and only a button given a text is set up and
 * made visible. Setters such as setBlueButton pick a fixed pair of color and background and route
 * through getButton, which maps positions 1 to 4. The height is fixed at 48 dp, and show and hide
 * animate through FabAnimator.
 */
package com.brivanix.kuaiya.web.ui.view.bottomview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class BottomView extends LinearLayout implements View.OnClickListener {
    
    private static final int HEIGHT_IN_DP = 48;
    
    private Button mOneButton;
    private Button mTwoButton;
    private Button mThreeButton;
    private Button mFourButton;
    /**
     * Null until setOnBottomViewListener is called; onClick checks it before each callback.
     */
    private BottomViewListener mListener;
    
    public BottomView(Context context) {
        this(context, null);
    }
    
    public BottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    public static int getHeightInDp() {
        return HEIGHT_IN_DP;
    }
    
    public static int getHeightInPx() {
        return ScreenUtil.dpToPx(getHeightInDp());
    }
    
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_bottom, this);
        mOneButton = (Button) findViewById(R.id.button_one);
        mOneButton.setOnClickListener(this);
        mTwoButton = (Button) findViewById(R.id.button_two);
        mTwoButton.setOnClickListener(this);
        mThreeButton = (Button) findViewById(R.id.button_three);
        mThreeButton.setOnClickListener(this);
        mFourButton = (Button) findViewById(R.id.button_four);
        mFourButton.setOnClickListener(this);
        // Without attributes, as with the one-argument constructor, the buttons keep whatever the
        // layout gives them.
        if(attrs != null) {
            // each button reads three attributes in order: text, text color, background
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomView);
            // Plain indices 0 to 11 stand for the styleable entries. A default of -1 marks a
            // missing attribute and makes initButton skip that part, and a missing text skips the
            // whole button.
            int one = array.getResourceId(0, -1);
            int oneColor = array.getResourceId(1, -1);
            int oneBg = array.getResourceId(2, -1);
            initButton(mOneButton, one, oneColor, oneBg);
            int two = array.getResourceId(3, -1);
            int twoColor = array.getResourceId(4, -1);
            int twoBg = array.getResourceId(5, -1);
            initButton(mTwoButton, two, twoColor, twoBg);
            int three = array.getResourceId(6, -1);
            int threeColor = array.getResourceId(7, -1);
            int threeBg = array.getResourceId(8, -1);
            initButton(mThreeButton, three, threeColor, threeBg);
            int four = array.getResourceId(9, -1);
            int fourColor = array.getResourceId(10, -1);
            int fourBg = array.getResourceId(11, -1);
            initButton(mFourButton, four, fourColor, fourBg);
            // Recycling returns the TypedArray to the shared pool, so it must not be read after
            // this line.
            array.recycle();
        }
    }

    /**
     * A non-positive text id, such as the -1 default, leaves the button untouched, including its
     * visibility and colors.
     */
    private void initButton(Button button, int textResId, int textColorResId, int bgResId) {
        if(textResId > 0) {
            initButton(button, getResources().getString(textResId), textColorResId, bgResId);
        }
    }

    /**
     * Visibility is set here, so giving a button text always shows it. Color and background are
     * replaced only when their ids are positive.
     */
    private void initButton(Button button, String text, int textColorResId, int bgResId) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if(textColorResId > 0) {
            button.setTextColor(getResources().getColorStateList(textColorResId));
        }
        if(bgResId > 0) {
            button.setBackgroundResource(bgResId);
        }
    }

    /**
     * Expects a position from 1 to 4.
     */
    private void setButton(int position, int resId, int textColorResId, int bgResId) {
        Button button = getButton(position);
        initButton(button, resId, textColorResId, bgResId);
    }
    private void setButton(int position, String text, int textColorResId, int bgResId) {
        Button button = getButton(position);
        initButton(button, text, textColorResId, bgResId);
    }

    /**
     * Preset styles: white pairs black text with the white background, while blue and red use
     * white text on their own backgrounds.
     */
    public void setWhiteButton(int position, int resId) {
        setButton(position, resId, R.color.bottomview_black_textcolor, R.drawable.bottomview_button_white_bg);
    }

    public void setBlueButton(int position, int resId) {
        setButton(position, resId, R.color.bottomview_white_textcolor, R.drawable.bottomview_button_blue_bg);
    }
    public void setBlueButton(int position, String text) {
        setButton(position, text, R.color.bottomview_white_textcolor, R.drawable.bottomview_button_blue_bg);
    }

    public void setRedButton(int position, int resId) {
        setButton(position, resId, R.color.bottomview_white_textcolor, R.drawable.bottomview_button_red_bg);
    }

    public void setOnBottomViewListener(BottomViewListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mOneButton.setEnabled(enabled);
        mTwoButton.setEnabled(enabled);
        mThreeButton.setEnabled(enabled);
        mFourButton.setEnabled(enabled);
    }

    /**
     * Positions outside 1 to 4 are ignored here, and also in showButton and hideButton.
     */
    public void setEnabled(boolean enabled, int position) {
        Button button = getButton(position);
        if(button != null) {
            button.setEnabled(enabled);
        }
    }

    public void showButton(int position) {
        Button button = getButton(position);
        if(button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void hideButton(int position) {
        Button button = getButton(position);
        if(button != null) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the text, leaving visibility and colors as they are; the position must be from
     * 1 to 4.
     */
    public void setButtonText(int position, int resId) {
        Button button = getButton(position);
        button.setText(resId);
    }

    public void setButtonText(int position, String text) {
        Button button = getButton(position);
        button.setText(text);
    }

    /**
     * Maps 1-based positions to buttons; anything else returns null.
     */
    private Button getButton(int position) {
        Button button = null;
        if(position == 1) {
            button = mOneButton;
        } else if(position == 2) {
            button = mTwoButton;
        } else if(position == 3) {
            button = mThreeButton;
        } else if(position == 4) {
            button = mFourButton;
        }
        return button;
    }

    /**
     * Visibility changes are animated by FabAnimator.
     */
    public void show() {
        FabAnimator.show(this);
    }
    
    public void hide() {
        FabAnimator.hide(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is dispatched.
        VdsAgent.onClick(this, v);
        // button_one maps to onBottomOneClick and so on up to button_four and onBottomFourClick.
        // Clicks are dropped while no listener is set.
        switch (v.getId()) {
        case R.id.button_one:
            if(mListener != null) {
                mListener.onBottomOneClick();
            }
            break;
        case R.id.button_two:
            if(mListener != null) {
                mListener.onBottomTwoClick();
            }
            break;
        case R.id.button_three:
            if(mListener != null) {
                mListener.onBottomThreeClick();
            }
            break;
        case R.id.button_four:
            if(mListener != null) {
                mListener.onBottomFourClick();
            }
            break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumed, so touches on the bar, including those between buttons, do not reach
        // views behind it.
        super.onTouchEvent(event);
        return true;
    }

}
