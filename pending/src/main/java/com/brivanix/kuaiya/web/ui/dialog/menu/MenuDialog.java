/*
 * Shows a grid of menu actions anchored to the bottom of the screen, with an optional title and a
 * cancel button. Callers pass action tags such as "delete" or "share" through the Builder. This
 * package's MenuDialogAdapter pads the tags to full rows and draws each one with the icon and
 * label MenuItemMapper picks for it. A tap on a real item closes the dialog and then passes the
 * grid position to the builder's listener; padding cells are ignored.
 */
package com.brivanix.kuaiya.web.ui.dialog.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class MenuDialog extends BaseDialog {
    private Button cancelButton;
    private MenuDialogAdapter adapter;
    /**
     * onCreate reads the title, tags and listener from this, so builder changes made before
     * creation still apply.
     */
    private Builder builder;
    private GridView gridView;
    private TextView titleView;

    public MenuDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_menu);
        // Returning true marks every touch that reaches the root layout as handled, so it is not
        // passed further up.
        findViewById(R.id.layout_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleView = (TextView) findViewById(R.id.textview_title);
        // An empty or unset title leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        }

        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Padding cells hold the "null" tag and do nothing when tapped. Here the dialog is
                // dismissed before the listener runs. The position matches the index in the
                // caller's tag list, because padding is only appended after the real items.
                if (!MenuDialog.this.adapter.getItem(position).equals("null")) {
                    dismiss();
                    if (builder.itemClickListener != null) {
                        builder.itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            }
        });
        adapter = new MenuDialogAdapter(getContext());
        adapter.setData(builder.items);
        gridView.setAdapter(adapter);

        // Anchors the window to the bottom at full width and content height, and slides it with
        // the menudialog_anim style.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.menudialog_anim);
    }

    /**
     * Maps an action tag to its icon and label resources. Both methods return -1 for the "null"
     * padding tag.
     */
    public static final class MenuItemMapper {
        /**
         * Unknown tags, including "open", get the open icon, and "uninstall" and "delete_record"
         * reuse the delete icon. A null tag throws NullPointerException from the string switch.
         */
        public static int iconFor(String tag) {
            switch (tag) {
                case "delete":
                    return R.drawable.ic_menu_delete;
                case "copy":
                    return R.drawable.ic_menu_copy;
                case "install":
                    return R.drawable.ic_menu_install;
                case "unzip":
                    return R.drawable.ic_menu_unzip;
                case "share":
                    return R.drawable.ic_menu_share;
                case "send":
                    return R.drawable.ic_menu_send;
                case "blue_tooth_send":
                    return R.drawable.ic_menu_bluetooth_send;
                case "rename":
                    return R.drawable.ic_menu_rename;
                case "zip":
                    return R.drawable.ic_menu_zip;
                case "uninstall":
                    return R.drawable.ic_menu_delete;
                case "detail":
                    return R.drawable.ic_menu_detail;
                case "delete_record":
                    return R.drawable.ic_menu_delete;
                case "search":
                    return R.drawable.ic_menu_search;
                case "null":
                    return -1;
                default:
                    return R.drawable.ic_menu_open;
            }
        }

        /**
         * Unknown tags fall back to the detail label. A new tag added to neither switch therefore
         * shows the open icon with the detail text.
         */
        public static int labelFor(String tag) {
            switch (tag) {
                case "open":
                    return R.string.comm_open;
                case "delete":
                    return R.string.comm_delete;
                case "copy":
                    return R.string.comm_copy;
                case "detail":
                    return R.string.comm_detail;
                case "install":
                    return R.string.comm_install;
                case "unzip":
                    return R.string.comm_unzip;
                case "share":
                    return R.string.comm_share;
                case "uninstall":
                    return R.string.sendapp_uninstall;
                case "send":
                    return R.string.comm_send;
                case "blue_tooth_send":
                    return R.string.comm_bluetooth_send;
                case "rename":
                    return R.string.comm_rename;
                case "zip":
                    return R.string.comm_zip_file;
                case "search":
                    return R.string.message_edit_search;
                case "delete_record":
                    return R.string.sendrecord_delete_record;
                case "null":
                    return -1;
                default:
                    return R.string.comm_detail;
            }
        }
    }

    public static class Builder extends BaseDialogBuilder {
        /**
         * Tags are shown in order, and each one picks its icon and label through MenuItemMapper.
         * The adapter appends padding tags to fill the last grid row.
         */
        public ArrayList<String> items;
        public AdapterView.OnItemClickListener itemClickListener;
        public String title;

        public Builder(Activity activity) {
            super(activity);
        }

        /**
         * Ids of zero or below are ignored and the previous title is kept.
         */
        public Builder setTitle(int resid) {
            if (resid > 0) {
                title = getActivity().getString(resid);
            }
            return this;
        }

        public Builder setItems(ArrayList<String> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public MenuDialog build() {
            return new MenuDialog(this);
        }
    }
}
