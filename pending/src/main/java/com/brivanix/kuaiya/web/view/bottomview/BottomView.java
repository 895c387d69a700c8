/*
 * Bottom bar of up to four action buttons that slides in and out. init inflates the layout and
 * keeps the four buttons in a fixed array, so callers address them by index 0 to 3 in addButton.
 * onClick routes each click by view id to the matching method of the SettingPreferences listener
 * set through setOnBottomListener. Visibility is the only shown state: hasShow reads it, and show
 * and hide check it before animating.
 */
package com.brivanix.kuaiya.web.view.bottomview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;

/**
 * 自定义底部视图 这个用来显示操作
 */
public class BottomView extends LinearLayout implements View.OnClickListener {

    private Button mOneButton;
    private Button mTwoButton;
    private Button mThreeButton;
    private Button mFourButton;
    private SettingPreferences mListener;
    /**
     * Buttons in order one to four, so addButton index 0 is button_one; the array is filled once
     * in init and never resized.
     */
    private Button[] mButtonArray;

    public BottomView(Context context) {
        super(context);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children; it must run before them.
        inflate(context, R.layout.comm_bottom_view, this);
        mButtonArray = new Button[4];
        mOneButton = (Button) findViewById(R.id.button_one);
        mOneButton.setOnClickListener(this);
        mTwoButton = (Button) findViewById(R.id.button_two);
        mTwoButton.setOnClickListener(this);
        mThreeButton = (Button) findViewById(R.id.button_three);
        mThreeButton.setOnClickListener(this);
        mFourButton = (Button) findViewById(R.id.button_four);
        mFourButton.setOnClickListener(this);
        mButtonArray[0] = mOneButton;
        mButtonArray[1] = mTwoButton;
        mButtonArray[2] = mThreeButton;
        mButtonArray[3] = mFourButton;
    }

    /**
     * 添加一个按钮
     *
     * @param index     按钮索引 从0开始
     * @param stringId  要显示的字符串
     * @param isConfirm 是否是确认
     */
    public void addButton(int index, int stringId, boolean isConfirm) {
        // There is no range check: an index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        Button button = mButtonArray[index];
        button.setText(stringId);
        button.setTextColor(Color.parseColor("#ffffff"));
        // Confirm buttons get the sure background and all others the cancel background; the text
        // is white in both cases.
        if (isConfirm) {
            button.setBackgroundResource(R.drawable.comm_button_sure_bg);
        } else {
            button.setBackgroundResource(R.drawable.bottomview_button_cancel_bg);
        }
        // Forces the slot visible whatever state the layout gave it.
        button.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each id maps to one listener method; with no listener set, the click is ignored.
        switch (view.getId()) {
            case R.id.button_one:
                if (mListener != null) {
                    mListener.onOneClick();
                }
                break;
            case R.id.button_two:
                if (mListener != null) {
                    mListener.onTwoClick();
                }
                break;
            case R.id.button_three:
                if (mListener != null) {
                    mListener.onThreeClick();
                }
                break;
            case R.id.button_four:
                if (mListener != null) {
                    mListener.onFourClick();
                }
                break;
            default:
                break;
        }
    }

    public boolean hasShow() {
        // INVISIBLE and GONE both count as not shown.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 显示
     */
    public void show() {
        // Animates only when not already visible, so repeated calls don't restart the slide.
        if (getVisibility() != View.VISIBLE) {
            // Starts one full own height below its place (y 1.0 relative to self) and ends at 0,
            // over 400 ms.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            anim.setDuration(400);
            setVisibility(View.VISIBLE);
            startAnimation(anim);
        }
    }

    /**
     * 隐藏
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            // Moves from its place down by one own height over 200 ms; GONE also releases its
            // layout space.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            anim.setDuration(200);
            setVisibility(View.GONE);
            startAnimation(anim);
        }
    }

    /**
     * 设置回调
     */
    public void setOnBottomListener(SettingPreferences mListener) {
        // Replaces any earlier listener; passing null makes all four buttons do nothing.
        this.mListener = mListener;
    }

}
