/*
 * A row with a title and a Switch, configured from the SwitchItemView styleable; after
 * construction, callers read and change the switch through this view. Both listener setters are
 * passed straight to the Switch, so events come from the Switch itself, with the Switch as their
 * source view.
 */
package com.brivanix.kuaiya.web.ui.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources.StyleableAttrs;
import com.brivanix.kuaiya.web.R;

public class SwitchItemView extends RelativeLayout {
    private View mContentLayout;
    private TextView mTitleTextView;
    private Switch mSwitch;

    public SwitchItemView(Context context) {
        this(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_switch_item, this);
        mContentLayout = findViewById(R.id.layout_content);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mSwitch = (Switch) findViewById(R.id.switchview);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SwitchItemView);

            int titleRes = array.getResourceId(0, -1);
            // setTitle skips the -1 default, so an absent title keeps the inflated text. The
            // switch state is set before any listener can be registered, so it triggers no
            // callback.
            setTitle(titleRes);

            boolean checked = array.getBoolean(1, false);
            mSwitch.setChecked(checked);
            
            int position = array.getInt(2, -1);
            // -1 is passed through when no position attribute is set.
            ItemViewHelper.applyBackground(mContentLayout, position);
            
            array.recycle();
        }
    }

    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    public void setTitle(int title) {
        if (title > 0) {
            mTitleTextView.setText(title);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public void setChecked(boolean checked) {
        // Once a checked-change listener is set, a change of state made here calls it just as a
        // user toggle does.
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public void setOnSwitchClickListener(OnClickListener listener){
        // A click listener fires only on taps, not on setChecked calls.
        mSwitch.setOnClickListener(listener);
    }
}
