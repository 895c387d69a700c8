/*
 * Edit toolbar with an edit/cancel button, a select-all toggle and a selected-count label. Its
 * mode is kept only in the button labels: onClick compares each button's current text to the
 * cached strings to decide whether to enter or leave edit mode, or to select or clear all, and
 * then tells the EditListener. setAllNum should be called before setSelectedNum, because the count
 * is compared with mAllNum to choose the toggle label.
 */
package com.brivanix.kuaiya.web.view.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

/**
 * 自定义底部视图 这个用来显示 编辑 操作
 */
public class EditView extends RelativeLayout implements View.OnClickListener {

    private Button mSelectAllButton;
    private Button mEditButton;
    private TextView mSelectNumTextView;
    /**
     * Total item count used by setSelectedNum; it stays 0 until setAllNum is called.
     */
    private int mAllNum;
    private EditListener mListener;
    /**
     * Labels read once in init; onClick compares the current button text with these to tell which
     * mode the view is in.
     */
    private String mCancelText;
    private String mEditText;
    private String mDisSelectAllText;
    private String mSelectAllText;

    public EditView(Context context) {
        super(context);
        init(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.comm_edit_view, this);
        mSelectAllButton = (Button) findViewById(R.id.button_select);
        mSelectAllButton.setOnClickListener(this);
        mSelectNumTextView = (TextView) findViewById(R.id.textview_selectnum);
        mEditButton = (Button) findViewById(R.id.button_edit);
        mEditButton.setOnClickListener(this);
        mSelectAllText = getResources().getString(R.string.comm_select_all);
        mDisSelectAllText = getResources().getString(R.string.comm_disselect_all);
        mEditText = getResources().getString(R.string.comm_edit);
        mCancelText = getResources().getString(R.string.comm_cancel);
    }

    /**
     * 设置回调
     */
    public void setOnEditViewListener(EditListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置所有的数量
     */
    public void setAllNum(int allNum) {
        this.mAllNum = allNum;
    }

    /**
     * 是否显示编辑
     *
     * @param isShow 是否显示
     */
    public void showEditButton(boolean isShow) {
        // INVISIBLE rather than GONE, so the button keeps its space in the layout.
        if (isShow) {
            mEditButton.setVisibility(View.VISIBLE);
        } else {
            mEditButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 取消编辑
     */
    public void cancelEdit() {
        // Only resets the view and does not call the listener; onClick does that after calling
        // this.
        mSelectAllButton.setVisibility(View.INVISIBLE);
        mSelectNumTextView.setVisibility(View.INVISIBLE);
        mEditButton.setText(mEditText);
    }

    /**
     * 设置选择的数量
     */
    public void setSelectedNum(int selectNum) {
        // The count is inserted into the comm_select_num format string with String.format.
        String numFormat = getResources().getString(R.string.comm_select_num);
        mSelectNumTextView.setText(String.format(numFormat, selectNum));
        // With mAllNum 5, a count of 3 shows select all and a count of 5 shows deselect all; with
        // mAllNum still 0, even a count of 0 shows deselect all.
        if (selectNum < mAllNum) {
            mSelectAllButton.setText(mSelectAllText);
        } else {
            mSelectAllButton.setText(mDisSelectAllText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_select:
                // A select all label means not everything is selected, so the label switches and
                // the listener is asked to select all; the count label stays as it is until
                // setSelectedNum is called.
                if (mSelectAllButton.getText().toString().equals(mSelectAllText)) {// 全选
                    mSelectAllButton.setText(mDisSelectAllText);
                    if (mListener != null) {
                        mListener.selectAll();
                    }
                } else {// 全不选
                    mSelectAllButton.setText(mSelectAllText);
                    // Resets the count to 0; this also recomputes the label, which turns back to
                    // deselect all when mAllNum is 0.
                    setSelectedNum(0);
                    if (mListener != null) {
                        mListener.disSelectAll();
                    }
                }
                break;
            case R.id.button_edit:
                // An edit label means the view is not yet in edit mode.
                if (mEditButton.getText().toString().equals(mEditText)) {// 显示编辑状态
                    mSelectAllButton.setText(mSelectAllText);
                    mSelectAllButton.setVisibility(View.VISIBLE);
                    // Starts the count at 0; with mAllNum above 0 this keeps the select all label
                    // set just above.
                    setSelectedNum(0);
                    mSelectNumTextView.setVisibility(View.VISIBLE);
                    mEditButton.setText(mCancelText);
                    if (mListener != null) {
                        mListener.startEdit();
                    }
                } else {// 取消编辑
                    cancelEdit();
                    if (mListener != null) {
                        mListener.cancelEdit();
                    }
                }
                break;
            default:
                break;
        }
    }

}
