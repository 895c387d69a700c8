/*
 * Backs a list of installed apps in which each row shows the app's icon, its name and a switch for
 * its push-notification state, held in PushNotifyManager per package name and per user/system
 * flag. getView recycles rows through a holder kept in the view tag, binds decoration and data,
 * and only then attaches the switch listener that writes changes back and reports an event. Icons
 * load on a background executor, and each result is dropped unless the row's ImageView still
 * carries the same package tag.
 */
package com.brivanix.kuaiya.web.ui.pushnotify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.app.AppUtil;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.res.ResUtil;
import com.brivanix.kuaiya.ws.base.thread.ExecutorManager;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;
import com.brivanix.kuaiya.ws.component.stat.EventReporter;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.pushnotify.PushNotifyManager;

public class PushNotifyAdapter extends DmBaseAdapter<AppItem> {

    /**
     * Passed with every isEnabled and setEnabled call, so one adapter reads and writes only one of
     * the two app sets.
     */
    private boolean mIsUserApp;

    public PushNotifyAdapter(Context context, boolean isUserApp) {
        super(context);
        mIsUserApp = isUserApp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated with no parent and its holder stored in the tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            View itemView = View.inflate(getContext(), com.brivanix.kuaiya.web.R.layout.listitem_pushnotify, null);
            holder.rootView = itemView.findViewById(com.brivanix.kuaiya.web.R.id.layout_root);
            holder.iconView = (ImageView) itemView.findViewById(com.brivanix.kuaiya.web.R.id.imageview_applogo);
            holder.nameView = (TextView) itemView.findViewById(com.brivanix.kuaiya.web.R.id.textview_appname);
            holder.enableSwitch = (Switch) itemView.findViewById(com.brivanix.kuaiya.web.R.id.switch_enable);
            holder.leftLineView = itemView.findViewById(com.brivanix.kuaiya.web.R.id.view_line_left);
            holder.rightLineView = itemView.findViewById(com.brivanix.kuaiya.web.R.id.view_line_right);
            holder.bottomLineView = itemView.findViewById(com.brivanix.kuaiya.web.R.id.view_line_bottom);
            itemView.setTag(holder);
            convertView = itemView;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Cleared before bind because bind calls setChecked, which on a state change would
        // otherwise fire the listener left from the row's previous item and write that state under
        // the wrong package.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.bind(position, getItem(position));
        final ViewHolder finalHolder = holder;
        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                finalHolder.enableSwitch.setChecked(isChecked);
                // The item is looked up at toggle time from the position this row was last bound
                // with.
                AppItem itemData = getItem(position);
                PushNotifyManager.getInstance().setEnabled(itemData.packageName, mIsUserApp, isChecked);
                if (isChecked) {
                    EventReporter.report("crossnotify_show");
                } else {
                    EventReporter.report("crossnotify_hide");
                }
            }
        });
        return convertView;
    }

    private class ViewHolder extends BaseItemHolder<AppItem> {
        public View rootView;
        public ImageView iconView;
        public TextView nameView;
        public Switch enableSwitch;
        private View leftLineView;
        private View rightLineView;
        private View bottomLineView;

        private String packageName;

        @Override
        protected void bind(int position, AppItem itemData) {
            // The last row drops its side lines and takes the bottom background; with 5 items only
            // position 4 does.
            if (position == getCount() - 1) {
                leftLineView.setVisibility(View.GONE);
                rightLineView.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.itemview_bottom_rect_bg);
            } else {
                leftLineView.setVisibility(View.VISIBLE);
                rightLineView.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(ResUtil.getColor(R.color.white));
            }

            // The bottom line is hidden on the last two positions: with 5 items, positions 3 and
            // 4; with 1 item, position 0.
            if (position == getCount() - 1 || position == getCount() - 2) {
                bottomLineView.setVisibility(View.GONE);
            } else {
                bottomLineView.setVisibility(View.VISIBLE);
            }

            this.packageName = itemData.packageName;
            try {
                // The tag is set before the load starts and showIcon compares against it, so a row
                // reused for another app ignores the late icon. Until the result arrives the view
                // keeps its previous drawable.
                iconView.setTag(packageName);
                IconLoadTask task = new IconLoadTask(iconView);
                task.packageName = packageName;
                task.executeOnExecutor(ExecutorManager.getInstance().getTaskExecutor(), new String[]{packageName});
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            nameView.setText(itemData.appName);
            // Runs while the listener is detached, so syncing the switch does not call setEnabled.
            enableSwitch.setChecked(PushNotifyManager.getInstance().isEnabled(packageName, mIsUserApp));
        }
    }

    private static class IconLoadTask extends WeakAsyncTask {

        /**
         * Set by bind right after construction and compared with the ImageView tag when the result
         * arrives.
         */
        private String packageName;

        private IconLoadTask(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected void onResult(Object result) {
            this.showIcon((Drawable) result);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadIcon((String[]) params);
        }

        protected Drawable loadIcon(String... params) {
            try {
                // Any failure returns null, which showIcon turns into the generic app icon.
                return AppUtil.getAppIcon(params[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void showIcon(Drawable drawable) {
            ImageView imageView = (ImageView) getTarget();
            if (!TextUtils.equals(packageName, (String) imageView.getTag())) {
                return;
            }
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageResource(R.drawable.vc_file_app);
            }
        }
    }
}
