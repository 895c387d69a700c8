/*
 * Shows a list dialog in which one row can be picked, and reports each tap and the final
 * confirmation to a listener. The Builder collects the adapter, the listener and optional header
 * and footer views, and build() hands it to the dialog. The dialog reads these in onCreate when it
 * wires up the list. A tap turns the list position into an adapter index, records it and tells the
 * adapter to mark it. The middle button then dismisses the dialog and confirms with the last
 * recorded index.
 */
package com.brivanix.kuaiya.web.ui.dialog.singlechoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.adapter.singleselect.BaseSingleSelectAdapter;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SingleChoiceDialog extends BaseWrapperDialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    /**
     * Index into the adapter of the chosen row; it stays -1 until a row is tapped or set, so
     * confirming with no choice passes -1.
     */
    private int mSelectPosition = -1;

    /**
     * Kept so onCreate and the click handlers can read the builder's adapter, listener and views
     * after construction.
     */
    private Builder mBuilder;

    private SingleChoiceDialog(Builder builder) {
        super(builder);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 列表
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        // The header and footer are added as non-selectable rows, so they shift adapter rows down
        // by the header count that onItemClick subtracts.
        if (mBuilder.headerView != null) {
            mListView.addHeaderView(mBuilder.headerView, null, false);
        }
        if (mBuilder.footerView != null) {
            // The footer view is also attached as a non-selectable header
            mListView.addHeaderView(mBuilder.footerView, null, false);
        }
        mListView.setAdapter(mBuilder.adapter);
        mMiddleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing and receives the last recorded index.
                dismiss();
                if (mBuilder.listener != null) {
                    mBuilder.listener.onConfirm(mSelectPosition);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // ListView positions include header rows; with both a header and a footer set the count is
        // 2, so tapping position 2 gives adapter index 0.
        setSelectPosition(position - mListView.getHeaderViewsCount());
        if (mBuilder.listener != null) {
            mBuilder.listener.onItemSelected(mSelectPosition);
        }
    }

    public void setSelectPosition(int position) {
        // Skips the adapter call when the index is unchanged; the adapter must have been set on
        // the builder, since it is used here without a null check.
        if (mSelectPosition != position) {
            mSelectPosition = position;
            mBuilder.adapter.selectItem(mSelectPosition);
        }

    }

    public static interface OnSingleChoiceListener {
        void onItemSelected(int position);

        void onConfirm(int position);
    }

    /**
     * The constructor fixes the content layout to the single-choice layout; the other options
     * default to null and are optional, except the adapter, which item clicks need.
     */
    public static class Builder extends WrapperDialogBuilder {

        private BaseSingleSelectAdapter<?> adapter;
        private OnSingleChoiceListener listener;
        private View headerView, footerView;

        public Builder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_singlechoice);
        }

        public Builder setAdapter(BaseSingleSelectAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setListener(OnSingleChoiceListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public Builder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        public SingleChoiceDialog build() {
            return new SingleChoiceDialog(this);
        }

    }

}
