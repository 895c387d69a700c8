/*
 * A bottom bar with one button that alternates between doEdit() and doCancelEdit() depending on
 * mIsOnEditMode, and a select icon that alternates between select all and deselect all. It decides
 * which one by comparing mSelectNum with mAllNum. The caller keeps these counts current through
 * setAllNum(), refreshNum() or setSelectedNum(), and every setSelectedNum() call recomputes the
 * icon's selected state from them. After either mode change the button ignores clicks briefly.
 */
package com.brivanix.kuaiya.web.ui.view.editview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Bottom bar that switches edit mode on and off. While editing it shows the select-all icon and
 * the selected count, and it reports each change to the EditViewListener.
 */
public class EditView extends RelativeLayout implements View.OnClickListener{
    private ImageView mSelectImageView;
    private TextView mSelectNumTextView;
    private Button mEditButton;

    // 是否在编辑模式
    private boolean mIsOnEditMode ;
    /**
     * Read from the first EditView styleable attribute; only when true does setEditButtonBg()
     * restyle the button. Without XML attributes it stays false.
     */
    private boolean mEditButtonBlue;
    private EditViewListener mListener;

    /**
     * mAllNum and mSelectNum decide both the select icon's state and what a tap on it does.
     */
    private int mAllNum;
    private int mSelectNum;

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context,AttributeSet attrs){
        inflate(context, R.layout.view_edit,this);

        mSelectImageView = (ImageView)findViewById(R.id.imageview_select);
        mSelectImageView.setOnClickListener(this);
        mSelectNumTextView = (TextView)findViewById(R.id.textview_selectnum);
        mEditButton = (Button)findViewById(R.id.button_edit);
        mEditButton.setOnClickListener(this);


        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.EditView);

            mEditButtonBlue = a.getBoolean(0, false);

            // Applies the non-editing look (blue background, white text) when the attribute asked
            // for it.
            setEditButtonBg(false);
            a.recycle();
        }
    }

    public void setOnEditViewListener(EditViewListener Listener){
        mListener = Listener;
    }

    /**
     * whitefont true is the editing look (white background, black text), and false is the normal
     * look (blue background, white text). Nothing changes unless mEditButtonBlue is set.
     */
    private void setEditButtonBg(boolean whitefont){
        if (mEditButtonBlue){
            if (whitefont){
                mEditButton.setBackgroundResource(
                        R.drawable.titleview_button_white_bg);
                mEditButton.setTextColor(ResourceUtil.getColor(R.color.black_700));
            }else{
                mEditButton.setBackgroundResource(
                        R.drawable.titleview_button_blue_bg);
                mEditButton.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.button_edit:
                if (!mIsOnEditMode) {
                    doEdit();
                    break;
                }
                doCancelEdit();
                break;

            case R.id.imageview_select:
                // Example: 3 of 5 selected selects all, while 5 of 5 deselects all. With 0 items,
                // 0 < 0 is false, so a tap takes the deselect path.
                if (mSelectNum < mAllNum) {
                    doSelectAll();
                    break;
                }
                doDisSelectAll();
                break;
            default:
                break;
        }
    }


    private void doSelectAll(){
        mSelectImageView.setSelected(true);
        // setSelectedNum() marks the icon selected because the count now equals mAllNum.
        setSelectedNum(mAllNum);
        if (mListener != null){
            mListener.onSelectAll();
        }
    }

    private void doDisSelectAll(){
        mSelectImageView.setSelected(false);
        setSelectedNum(0);
        if (mListener != null){
            mListener.onDisSelectAll();
        }
    }

    private void doEdit(){
        mIsOnEditMode = true;
        mSelectImageView.setSelected(false);
        mSelectImageView.setVisibility(VISIBLE);
        // Each edit session starts with nothing selected and the count text reset to zero.
        setSelectedNum(0);
        mSelectNumTextView.setVisibility(VISIBLE);
        mEditButton.setText(R.string.comm_cancel);
        setEditButtonBg(true);
        if (mListener != null){
            mListener.onStartEdit();
        }

        // Blocks taps for 400 ms so a quick double tap cannot start editing and cancel it at once.
        // Cancelling blocks for 200 ms.
        mEditButton.setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditButton.setClickable(true);
            }
        }, 400);
    }

    public void doCancelEdit() {
        mIsOnEditMode = false;
        mSelectImageView.setVisibility(INVISIBLE);
        mSelectNumTextView.setVisibility(INVISIBLE);
        // The text is read from resources on each call, so it follows the current language.
        String edit = getResources().getString(R.string.comm_edit);
        mEditButton.setText(edit);
        setEditButtonBg(false);
        if (mListener != null) {
            mListener.onCancelEdit();
        }

        mEditButton.setClickable(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditButton.setClickable(true);
            }
        }, 200);
    }

    /**
     * Leaves edit mode without telling the listener, for a screen that leaves it itself.
     */
    public void cancelEdit() {
        EditViewListener listener = mListener;
        mListener = null;
        doCancelEdit();
        mListener = listener;
    }

    /**
     * Only stores the total; the icon and count text change on the next setSelectedNum() or
     * refreshNum() call.
     */
    public void setAllNum(int allNum) {
        mAllNum = allNum;
    }

    public void showEditButton(boolean show) {
        if (show) {
            mEditButton.setVisibility(VISIBLE);
        } else {
            mEditButton.setVisibility(INVISIBLE);
        }
    }

    public void refreshNum(int sum, int selected) {
        mAllNum = sum;
        setSelectedNum(selected);
    }

    public void setSelectedNum(int num) {
        // The icon is marked selected once num reaches or passes mAllNum. Example: 0 of 0 shows as
        // all selected.
        mSelectNum = num;
        String text = getResources().getString(R.string.comm_select_num);
        mSelectNumTextView.setText(String.format(text, num));
        if (num < mAllNum) {
            mSelectImageView.setSelected(false);
        } else {
            mSelectImageView.setSelected(true);
        }
    }

    public void animOutEditButton() {
        // The button stays VISIBLE while fading to alpha 0, so it is made unclickable for the
        // whole time it is invisible.
        mEditButton.setClickable(false);
        ObjectAnimator anim = ObjectAnimator.ofFloat(mEditButton,
                "alpha", 1f, 0f);
        anim.setDuration(200);
        anim.start();
    }

    public void animInEditButton() {
        // Clears a pressed state left from the moment the button faded out.
        mEditButton.setPressed(false);
        mEditButton.setClickable(true);
        ObjectAnimator anim = ObjectAnimator.ofFloat(mEditButton,
                "alpha", 0f, 1f);
        anim.setDuration(200);
        anim.start();
    }

    public void onLanguageChanged() {
        if (mIsOnEditMode) {
            // Re-running setSelectedNum() re-formats the count with the new language's string.
            setSelectedNum(mSelectNum);
            mEditButton.setText(R.string.comm_cancel);
        } else {
            mEditButton.setText(R.string.comm_edit);
        }
    }

}
