/*
 * Row with a title and a platform Switch. XML attributes set the title, the starting switch state
 * and the row type, and ItemViewHelper applies the type's background and divider in init and its
 * height on each attach. Listeners go straight to the Switch, so this class keeps no switch state
 * of its own.
 */
package com.brivanix.kuaiya.ws.component.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivanix.kuaiya.web.R;

public class SwitchItemView extends ConstraintLayout {

    private TextView mTitleTextView;
    private Switch mSwitch;
    private int mType;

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
        mTitleTextView = findViewById(R.id.textview_title);
        mSwitch = findViewById(R.id.switchview);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemView);
            int count = typedArray.getIndexCount();
            int titleId = -1;
            // The initial state is applied inside the constructor, before any caller can register
            // a change listener, so it raises no callback.
            boolean isOn = false;
            for (int i = 0; i < count; i++) {
                int index = typedArray.getIndex(i);
                if (index == R.styleable.SwitchItemView_switchitemview_title) {
                    titleId = typedArray.getResourceId(index, -1);
                } else if (index == R.styleable.SwitchItemView_switchitemview_switch_on) {
                    isOn = typedArray.getBoolean(index, false);
                } else if (index == R.styleable.SwitchItemView_switchitemview_type) {
                    // Stays 0 when no type attribute is read, and the helper then handles 0 like
                    // any other value.
                    mType = typedArray.getInt(index, -1);
                }
            }
            typedArray.recycle();

            setTitle(titleId);
            setChecked(isOn);
            // As in SelectItemView, type styling runs only when attributes are present.
            ItemViewHelper.setBackgroundByType(this, mType);
            ItemViewHelper.setTopLineVisibility(findViewById(R.id.view_top_line), mType);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recomputed from mType on every attach, overriding the height in the parent's layout
        // params.
        ItemViewHelper.setItemHeight(this, mType);
    }

    /**
     * Takes the text as given, including null or empty; the int overload instead ignores ids that
     * are not positive.
     */
    public void setTitle(CharSequence title) {
        mTitleTextView.setText(title);
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            mTitleTextView.setText(resId);
        }
    }

    /**
     * Changing the state from code notifies a listener set through
     * setOnSwitchCheckedChangeListener, as CompoundButton does on every real change.
     */
    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnSwitchCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    /**
     * Sets the Switch's own click listener; the Switch still toggles on the click before this
     * listener runs.
     */
    public void setOnSwitchClickListener(OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
    }

    public String getTitle() {
        return mTitleTextView.getText().toString();
    }
}
