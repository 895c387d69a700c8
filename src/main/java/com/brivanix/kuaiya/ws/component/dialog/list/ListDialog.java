/*
 * Shows an adapter-backed list in a dialog whose options come from ListDialogBuilder. onCreate
 * finds the list, wires item clicks to the builder's listener and sets the builder's adapter, and
 * show then applies an optional fixed width. The builder's constructor and setters are protected,
 * so only subclasses or this package can configure it.
 */
package com.brivanix.kuaiya.ws.component.dialog.list;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

/**
 * @ClassName: ListDialog
 * @Description: listview类型的弹出对话框
 */
public class ListDialog extends BaseWrapperDialog {

    protected ListDialogBuilder builder;
    protected ListView listView;

    /**
     * The builder is kept because onCreate and show both read it.
     */
    protected ListDialog(ListDialogBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.listview);

        // 列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a click does nothing and the dialog stays open; with one, the
                // listener runs first and then the dialog closes.
                if (builder.onItemClickListener != null) {
                    builder.onItemClickListener.onItemClick(parent, view, position, id);
                    dismiss();
                }
            }
        });
        listView.setAdapter(builder.adapter);
    }

    @Override
    public void show() {
        super.show();

        // 设置弹出框宽度
        if (builder.widthDp > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(builder.widthDp), LinearLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(params);
        }
    }

    public static class ListDialogBuilder extends BaseWrapperDialog.WrapperBuilder {

        public BaseAdapter adapter;

        private AdapterView.OnItemClickListener onItemClickListener;
        private int widthDp;

        protected ListDialogBuilder(Activity activity) {
            super(activity);
        }

        protected ListDialogBuilder setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        protected ListDialogBuilder setWidthDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }
    }
}
