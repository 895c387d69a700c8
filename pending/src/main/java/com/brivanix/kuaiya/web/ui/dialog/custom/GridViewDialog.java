/*
 * Shows a grid of items, supplied by the caller's adapter, inside the wrapper dialog frame. The
 * Builder fixes the content layout and stores the adapter, and onCreate fetches the grid from that
 * layout and attaches the adapter.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.app.Activity;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;

public class GridViewDialog extends BaseWrapperDialog
{

    private GridView gridView;

    private Builder builder;

    private GridViewDialog(Builder builder)
    {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        gridView = (GridView) findViewById(R.id.gridview);
        // If setAdapter was never called the adapter is null, which leaves the grid with no
        // adapter.
        gridView.setAdapter(builder.adapter);
    }


    public static class Builder extends WrapperDialogBuilder
    {
        private BaseAdapter adapter;

        public Builder(Activity activity)
        {
            super(activity);
            setContentLayoutId(R.layout.dialog_gridview);
        }

        public Builder setAdapter(BaseAdapter adapter)
        {
            this.adapter = adapter;
            return this;
        }

        public GridViewDialog build()
        {
            return new GridViewDialog(this);
        }

    }

}
