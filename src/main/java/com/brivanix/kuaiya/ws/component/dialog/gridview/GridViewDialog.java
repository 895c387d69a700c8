/*
 * Shows a dialog whose grid is filled by an adapter supplied through GridViewBuilder. The builder
 * preselects the dialog_gridview layout and collects the adapter, and build or buildAndShow
 * creates the dialog. onCreate then looks up the grid and attaches the builder's adapter, so
 * setAdapter must be called before the dialog is first shown.
 */
package com.brivanix.kuaiya.ws.component.dialog.gridview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

/**
 * @ClassName: GridViewDialog
 * @Description: gridview类型的弹出对话框
 */
public class GridViewDialog extends BaseWrapperDialog {

    private GridViewBuilder builder;
    private GridView gridView;

    private GridViewDialog(GridViewBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gridView = (GridView) findViewById(R.id.gridview);
        // A recycled layout without R.id.gridview would make this line throw, so the content layout
        // set by the builder must contain it.
        gridView.setAdapter(builder.adapter);
    }

    public static class GridViewBuilder extends BaseWrapperDialog.WrapperBuilder {

        private BaseAdapter adapter;

        public GridViewBuilder(Activity context) {
            super(context);
            setContentLayout(R.layout.dialog_gridview);
        }

        public GridViewBuilder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public GridViewDialog build() {
            return new GridViewDialog(this);
        }

        public GridViewDialog buildAndShow() {
            GridViewDialog d = build();
            // Any Exception or Error from show is printed and swallowed, so the dialog is returned
            // even when it failed to appear.
            try {
                d.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return d;
        }
    }
}
