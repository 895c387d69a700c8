/*
 * Shows a grid menu of action-name strings with an optional title and a cancel button. The Builder
 * holds the names, the title and an OnItemSelectListener. onCreate inflates dialog_menu and hands
 * the names to MenuDialogAdapter, which pads them and draws icons and labels through MenuIcons. It
 * then wires the clicks: tapping a real entry dismisses the dialog and passes its name to the
 * listener, and cancel just closes the dialog.
 */
package com.brivanix.kuaiya.ws.component.dialog.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseDialog;

import com.brivanix.kuaiya.web.R;

import java.util.ArrayList;

public class MenuDialog extends BaseDialog {

    private Builder builder;
    private TextView titleView;
    private GridView gridView;
    private Button cancelButton;

    public MenuDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_menu);

        titleView = (TextView) findViewById(R.id.textview_title);

        // With no title, the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        }

        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter field is read at click time, after onCreate has assigned it below.
                // Cells named "null" are the adapter's padding and are ignored without closing the
                // menu.
                String name = adapter.getItem(position);

                if (name.equals("null")) {
                    return;
                }

                // Dismissal happens before the callback, and with no listener set a tap on a real
                // entry just closes the menu.
                dismiss();

                if (builder.listener != null) {
                    builder.listener.onItemSelected(name);
                }
            }
        });

        adapter = new MenuDialogAdapter(getContext());
        // setData pads the list to a multiple of four and reads its size, so builder.items must be
        // non-null before the dialog is shown.
        adapter.setData(builder.items);

        gridView.setAdapter(adapter);

        configureWindow();
    }

    private MenuDialogAdapter adapter;


    public static class Builder extends BaseBuilder {

        public ArrayList<String> items;
        public String title;

        public OnItemSelectListener listener;

        public Builder(Activity activity) {
            super(activity);
        }

        public Builder setItems(ArrayList<String> items) {
            this.items = items;
            return this;
        }

        public MenuDialog build() {
            return new MenuDialog(this);
        }

        /**
         * Exceptions and Errors from show are printed and swallowed, and the built dialog is
         * returned either way.
         */
        public MenuDialog showDialog() {
            MenuDialog menuDialog = build();
            try {
                menuDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
            return menuDialog;
        }

        public Builder setListener(OnItemSelectListener listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(String name);
    }
}
