/*
 * Adapter that turns each NotifyItem into a row with an app icon, app name, title, time, content
 * lines and an on/off switch. Flipping the switch sets the item's enabled field, saves the item
 * through PushNotifyManager.updateNotification and reports show or hide through the hosting
 * ManageNotificationActivity.
 */
package com.brivanix.kuaiya.web.activity.setting.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.NotifyItem;
import com.brivanix.kuaiya.web.ui.activity.mine.pushnotify.manager.PushNotifyManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.library.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageNotificationAdapter extends BaseAdapter {
	private List<NotifyItem> mNotificationList;
	Context mContext;

	/**
	 * The context must be a ManageNotificationActivity, since the switch listener casts it to call
	 * umengEvent.
	 */
	public ManageNotificationAdapter(Context context) {
		mContext = context;
		mNotificationList = new ArrayList<NotifyItem>();
	}

	/**
	 * The old list object is emptied before the reference is swapped, and the new list is kept as
	 * given rather than copied; a null list would make getCount throw.
	 */
	public void setData(List<NotifyItem> list) {
		mNotificationList.clear();
		mNotificationList = null;
		mNotificationList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNotificationList.size();
	}

	@Override
	public NotifyItem getItem(int position) {
		return mNotificationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder;
		// Rows are inflated once, and their views are cached in a holder kept in the row's tag.
		if (convertView == null) {
			holder = new NotificationViewHolder();
			convertView = View.inflate(mContext, R.layout.listitem_manage_notification, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_applogo);
			holder.appLabel = (TextView) convertView.findViewById(R.id.textview_applable);
			holder.title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.whenText = (TextView) convertView.findViewById(R.id.textview_when);
			holder.contentTitle = (TextView) convertView.findViewById(R.id.textview_contenttitle);
			holder.contentText = (TextView) convertView.findViewById(R.id.textview_contenttext);
			holder.contentSubText = (TextView) convertView.findViewById(R.id.textview_contentsubtext);
			holder.enableSwitch = (Switch) convertView.findViewById(R.id.switch_enablenotify);
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
	     }

		// The listener is replaced on every bind and captures this row's position. The old
		// listener is removed and the switch set to this row's state before the new one is
		// attached, so setChecked(info.enabled) below changes nothing and the listener does not fire.
		holder.enableSwitch.setOnCheckedChangeListener(null);
		holder.enableSwitch.setChecked(getItem(position).enabled);
		holder.enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				holder.enableSwitch.setChecked(isChecked);
				// position is the one captured when this row was bound; the item is changed in
				// place and then saved.
				NotifyItem info = getItem(position);
				info.enabled = isChecked;
				PushNotifyManager.getInstance().updateNotification(info);

				if (isChecked) {
					((ManageNotificationActivity) mContext).umengEvent("managenotification_show");
				} else {
					((ManageNotificationActivity) mContext).umengEvent("managenotification_hide");
				}
			}
		});

		NotifyItem info = getItem(position);
		// Two package names get bundled logos, and any other uses the installed app's icon.
		// packageName must not be null, since equals is called on it.
		if (info.packageName.equals("com.brivanix.call")) {
			holder.icon.setImageDrawable(AppContext.getResources().getDrawable(R.drawable.ic_notification_applogo_call));
		} else if (info.packageName.equals("com.brivanix.mms")) {
			holder.icon.setImageDrawable(AppContext.getResources().getDrawable(R.drawable.ic_notification_applogo_mms));
		} else {
			holder.icon.setImageDrawable(PackageUtils.getPackageIcon(info.packageName));
		}
		holder.appLabel.setText(info.appName);
		// A captured notification keeps no ticker of its own; its title stands in.
		holder.title.setText(info.contentTitle);

		// when is taken as milliseconds since the epoch and printed in the device's time zone; for
		// example, 0 prints 1970-01-01 08:00 at UTC+8.
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.whenText.setText(dataFormat.format(new Date(info.when)));
		holder.contentTitle.setText(info.contentTitle);
		holder.contentText.setText(info.contentText);
		holder.contentSubText.setText(info.contentSubtext);
		holder.enableSwitch.setChecked(info.enabled);


		return convertView;
	}

	/**
	 * Static so that holders keep no reference to the adapter.
	 */
	static final class NotificationViewHolder {
		public ImageView icon;
		public TextView appLabel;
		public TextView title;
		public TextView whenText;
		public TextView contentTitle;
		public TextView contentText;
		public TextView contentSubText;
		public Switch enableSwitch;
	}

}
