/*
 * Shows a list inside the wrapper dialog, using the adapter, click listener and optional width
 * held by the Builder. onCreate binds the listener and adapter to the list view. show() applies
 * the width once the dialog is displayed. A tap is forwarded to the builder's listener, and the
 * dialog then closes.
 */
package com.brivanix.kuaiya.web.ui.dialog.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.base.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ListDialog extends BaseWrapperDialog {
    protected Builder builder;
    protected ListView listView;

    protected ListDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // With no listener set, taps do nothing and the dialog stays open. With one set,
                // the listener runs first and dismiss() follows.
                if (builder.itemClickListener != null) {
                    builder.itemClickListener.onItemClick(parent, view, position, id);
                    dismiss();
                }
            }
        });
        listView.setAdapter(builder.adapter);
    }

    @Override
    public void show() {
        super.show();
        // The width is given in dp and converted to pixels, and zero or less keeps the layout's
        // width. It is applied on each show(), after the views exist. The list's layout params are
        // replaced with new LinearLayout params, so its parent must be a LinearLayout.
        if (builder.width > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(builder.width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        }
    }

    public static class Builder extends WrapperDialogBuilder {
        /**
         * This must be set before onCreate runs, which hands it to the list view.
         */
        public DmBaseAdapter<?> adapter;

        private int width;
        private AdapterView.OnItemClickListener itemClickListener;

        protected Builder(Activity activity) {
            super(activity);
        }

        protected Builder setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        protected Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
