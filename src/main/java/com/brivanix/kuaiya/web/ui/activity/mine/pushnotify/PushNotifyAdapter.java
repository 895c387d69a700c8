/*
 * Renders each AppItem as a row with icon, name and a switch showing whether its package is in
 * PushNotifyManager's list for the chosen app set. getView reuses rows through ViewHolder and
 * binds the row with the switch listener detached. It then attaches a listener that writes each
 * toggle to the manager and logs a show or hide event. Icons load asynchronously per row through
 * LoadIconTask, and a tag on the ImageView stops a late result from landing on a row that has been
 * recycled.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.pushnotify;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;

public class PushNotifyAdapter extends DmBaseAdapter<AppItem> {

    /**
     * Selects which list isInList and updateList read and write.
     */
    private boolean mIsUserApp;

    public PushNotifyAdapter(Context context, boolean isUserApp) {
        super(context);
        mIsUserApp = isUserApp;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_pushnotify, null);
            holder.rootView = convertView.findViewById(R.id.layout_root);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.imageview_applogo);
            holder.appName = (TextView) convertView.findViewById(R.id.textview_appname);
            holder.enableSwitch = (Switch) convertView.findViewById(R.id.switch_enable);
            holder.lineLeft = convertView.findViewById(R.id.view_line_left);
            holder.lineRight = convertView.findViewById(R.id.view_line_right);
            holder.lineBottom = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder itemHolder = holder;
        // The old listener is detached first because it captured the recycled row's previous
        // position. Otherwise bind's setChecked would fire it and write this row's state onto a
        // different app.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.bind(position, getItem(position));

        holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                itemHolder.enableSwitch.setChecked(isChecked);

                // Uses the position captured when this row was bound, so the toggle updates the
                // app shown in the row.
                AppItem appItem = getItem(position);
                PushNotifyManager.getInstance().updateList(appItem.packageName, mIsUserApp, isChecked);
                if (isChecked) {
                    EventTracker.onEvent("crossnotify_show");
                } else {
                    EventTracker.onEvent("crossnotify_hide");
                }
            }
        });

        return convertView;
    }

    private class ViewHolder extends BaseItemHolder<AppItem> {

        public View rootView;
        public ImageView appIcon;
        public TextView appName;
        public Switch enableSwitch;
        private View lineLeft;
        private View lineRight;
        private View lineBottom;

        private String packageName;

        @Override
        protected void bind(int position, AppItem appItem) {
            // The last row hides its side lines and gets the bottom-rounded background, and all
            // other rows get plain white. For example, with 5 items only position 4 takes the
            // rounded background.
            if (position == getCount() - 1) {
                lineLeft.setVisibility(View.GONE);
                lineRight.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.itemview_bottom_rect_bg);
            } else {
                lineLeft.setVisibility(View.VISIBLE);
                lineRight.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
            }

            // The bottom divider is hidden on the last two rows. With 5 items that is positions 3
            // and 4, and positions 0 to 2 show it.
            if (position == getCount() - 1 || position == getCount() - 2) {
                lineBottom.setVisibility(View.GONE);
            } else {
                lineBottom.setVisibility(View.VISIBLE);
            }

            packageName = appItem.packageName;

            try {
                // Records which package this icon view now belongs to before loading starts, so
                // showIcon can drop results for a package the row no longer shows.
                appIcon.setTag(R.id.imageview_applogo, packageName);
                new LoadIconTask(appIcon)
                        .executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor(), new String[]{packageName});
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            appName.setText(appItem.name);

            enableSwitch.setChecked(PushNotifyManager.getInstance().isInList(packageName, mIsUserApp));
        }
    }

    private static class LoadIconTask extends WeakAsyncTask {

        private String mPackageName;

        private LoadIconTask(ImageView appIcon) {
            super(appIcon);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            mPackageName = ((String[]) params)[0];
            return loadIcon((String[]) params);
        }

        @Override
        protected void onResult(Object result) {
            showIcon((Drawable) result);
        }

        protected Drawable loadIcon(String... params) {
            Drawable icon = null;
            try {
                // Stays null if the lookup throws. showIcon then falls back to the generic app
                // drawable.
                icon = PackageUtils.getPackageIcon(params[0]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            return icon;
        }

        protected void showIcon(Drawable drawable) {
            ImageView appIcon = (ImageView) getTarget();
            // A mismatch means the row was rebound to another package while this icon loaded, so
            // the result is discarded.
            if (!mPackageName.equals(appIcon.getTag(R.id.imageview_applogo))) {
                return;
            }
            if (drawable != null) {
                appIcon.setImageDrawable(drawable);
            } else {
                appIcon.setImageResource(R.drawable.vc_file_app);
            }
        }
    }
}
