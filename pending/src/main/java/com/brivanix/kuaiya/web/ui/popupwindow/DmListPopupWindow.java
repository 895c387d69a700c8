/*
 * Shows a title above a list of icon-and-text items as a popup; a tap marks the row, reports its
 * position to a listener and closes the popup. setContent fills in the title, the selection and
 * the items in one call. setPosition and setIsSelectMode change the behavior afterwards. The title
 * resource id is kept so onLanguageChanged can reload its text.
 */
package com.brivanix.kuaiya.web.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class DmListPopupWindow extends PopupWindow {

    /**
     * In select mode the tapped row's check mark is shown briefly before the popup closes;
     * otherwise the listener is called and the popup closes at once.
     */
    private boolean mIsSelectMode = true;

    private TextView mTitleTextView;
    private ListView mListView;
    private DmListPopupWindowAdapter mAdapter;

    private OnPopupItemSelectListener mListener;

    private int mTitleId;

    public DmListPopupWindow(Context context) {
        super(View.inflate(context, R.layout.popupwindow_dmlist, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the focusable, outside-touchable popup closes on touches
        // outside it, while the transparent color draws nothing behind its own layout.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        View contentView = getContentView();
        mTitleTextView = (TextView) contentView.findViewById(R.id.textview_title);
        mListView = (ListView) contentView.findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                switchPosition(position);
            }
        });
        mAdapter = new DmListPopupWindowAdapter(context);
        mListView.setAdapter(mAdapter);
    }

    public void setOnSortPopupWindowListener(OnPopupItemSelectListener l) {
        mListener = l;
    }

    public void setPosition(int position) {
        mAdapter.setSelectPos(position);
    }

    private void switchPosition(final int position) {
        if (mIsSelectMode) {
            mAdapter.setSelectPos(position);
            // The 50 ms delay lets the list redraw with the new check mark before the listener
            // runs and the popup closes; the Handler posts to the looper of the thread handling
            // the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onItemSelected(position);
                    }
                    dismiss();
                }
            }, 50);
        } else {
            if (mListener != null) {
                mListener.onItemSelected(position);
            }
            dismiss();
        }
    }

    public void setIsSelectMode(boolean isSelectMode) {
        mIsSelectMode = isSelectMode;
    }

    /**
     * The selection is set before the items, and this listener replaces any set through
     * setOnSortPopupWindowListener.
     */
    public void setContent(int titleId, ArrayList<PopupItem> itemList, int selectPos, OnPopupItemSelectListener l) {
        mTitleId = titleId;
        mTitleTextView.setText(titleId);
        mAdapter.setSelectPos(selectPos);
        mAdapter.setData(itemList);
        mListener = l;
    }

    /**
     * Re-reads the stored resource id so the title picks up the strings of the new language; the
     * list items are not refreshed here.
     */
    public void onLanguageChanged() {
        mTitleTextView.setText(mTitleId);
    }

}
