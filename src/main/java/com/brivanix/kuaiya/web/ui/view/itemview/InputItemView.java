/*
 * An input row wrapping an EditText. The field's height, hint, text size, line spacing, length
 * limit, line settings and gravity come from the InputItemView styleable, and
 * ItemViewHelper.applyPadding chooses the content padding from a position value. Tapping the field
 * routes through onClick to startInput, which makes the field focusable, focuses it and opens the
 * soft keyboard. getEditText exposes the field itself, and the text setters and getters work on it
 * directly.
 */
package com.brivanix.kuaiya.web.ui.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemViewHelper;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class InputItemView extends RelativeLayout implements View.OnClickListener {
    private View mContentLayout;
    private EditText mEditText;

    public InputItemView(Context context) {
        this(context, null);
    }

    public InputItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_input_item, this);
        mContentLayout = findViewById(R.id.layout_content);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.setOnClickListener(this);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InputItemView);

            // -1 marks an absent height; any other value, 0 included, replaces the EditText
            // height. The cast requires the field's parent in the layout to be a LinearLayout.
            float height = array.getDimension(0, -1.0F);
            if (height != -1.0F) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEditText.getLayoutParams();
                params.height = (int) height;
                mEditText.setLayoutParams(params);
            }

            int hintRes = array.getResourceId(1, -1);
            if (hintRes > 0) {
                mEditText.setHint(hintRes);
            }

            // Defaults to 16dp converted to pixels, applied as pixels so it is not scaled twice.
            float textSize = array.getDimension(2, ScreenUtil.dpToPx(16.0F));
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Extra line spacing defaults to 2 pixels, with the spacing multiplier left at 1.
            float lineSpacingExtra = array.getDimensionPixelSize(3, 2);
            mEditText.setLineSpacing(lineSpacingExtra, 1.0F);

            int maxLength = array.getInt(4, -1);
            // For example, 20 limits input to 20 characters. This replaces any filters the field
            // already had.
            if (maxLength > 0) {
                mEditText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)
                });
            }

            int minLines = array.getInt(5, -1);
            if (minLines > 0) {
                mEditText.setMinLines(minLines);
            }

            int maxLines = array.getInt(6, -1);
            if (maxLines > 0) {
                mEditText.setMaxLines(maxLines);
            }

            // Single-line input is the default when the attribute is missing.
            boolean isSingeLine = array.getBoolean(7, true);
            mEditText.setSingleLine(isSingeLine);

            boolean isCenterVertical = array.getBoolean(8, false);
            if (isCenterVertical) {
                mEditText.setGravity(Gravity.CENTER_VERTICAL);
            }

            int position = array.getInt(9, -1);
            // The position, -1 when absent, sets the content padding rather than a background.
            ItemViewHelper.applyPadding(mContentLayout, position);

            array.recycle();
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    public void setInput(String text) {
        mEditText.setText(text);
    }

    public String getInput() {
        return mEditText.getText().toString();
    }

    public void startInput() {
        // The check is on focusability, not current focus. Only a non-focusable field is made
        // focusable, focused and given the keyboard; once it is focusable, later calls do nothing.
        boolean hasFocus = mEditText.isFocusable();
        if (!hasFocus) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            //模拟输入法启动
            ScreenUtil.showSoftInput(mEditText);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.edittext:
                startInput();
                break;
            default:
                break;
        }
    }
}
