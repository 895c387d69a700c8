/*
 * Shows a list dialog whose adapter and optional header views come from the nested builder. The
 * dialog keeps the builder itself, and its fields are read only when onCreate runs, not at create.
 * Tapping a row stores its position and passes it to the choice listener, while the middle button
 * gets its own click handler.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseDialog;

public class SingleChoiceDialog extends BaseDialog implements AdapterView.OnItemClickListener {

    private ListView mListView;

    int mSelectPosition;

    SingleChoiceDialog.Builder mBuilder;

    private SingleChoiceDialog(SingleChoiceDialog.Builder builder) {

        super(builder);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = (ListView) findViewById(R.id.listview);

        mListView.setOnItemClickListener(this);
        // Headers are added before the adapter is set, as older ListView versions require, and are
        // marked not selectable so tapping them fires no item click.
        if (mBuilder.topHeader != null)
            mListView.addHeaderView(mBuilder.topHeader, null, false);
        if (mBuilder.bottomHeader != null)
            mListView.addHeaderView(mBuilder.bottomHeader, null, false);

        mListView.setAdapter(mBuilder.adapter);

        mMiddleButton.setOnClickListener(new MiddleClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // This position counts header rows: with a top header set, tapping the first adapter row
        // gives 1, not 0.
        mSelectPosition = position;
        if (mBuilder.listener != null) {
            mBuilder.listener.onItemSelected(mSelectPosition);
        }
    }

    /**
     * Receives list positions as ListView reports them, so header rows are included in the count.
     */
    public static interface ChoiceListener {
        public void onItemSelected(int position);

        public void onItemDeselected(int position);
    }

    public static final class Builder extends BaseDialog.Builder {

        private BaseAdapter adapter;
        ChoiceListener listener;
        private View topHeader;
        private View bottomHeader;

        public Builder(Activity context) {
            super(context);

        }

        public final SingleChoiceDialog.Builder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }


        public final SingleChoiceDialog.Builder setChoiceListener(ChoiceListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Passing null leaves the list without a top header, since onCreate skips a null view.
         */
        public final SingleChoiceDialog.Builder setHeaderView(View view) {
            this.topHeader = view;
            return this;
        }

        public final SingleChoiceDialog.Builder clearBottomHeader() {
            this.bottomHeader = null;
            return this;
        }

        /**
         * Setter calls made after create still take effect if they come before the dialog's
         * onCreate runs.
         */
        public final SingleChoiceDialog create() {
            SingleChoiceDialog dialog = new SingleChoiceDialog(this);
            return dialog;
        }
    }

    /**
     * Overwrites the same field that item taps set and does not touch the ListView.
     */
    public void setSelectPosition(int position) {

        mSelectPosition = position;
    }

}
