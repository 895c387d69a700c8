/*
 * Feeds the SD card authorization dialog's grid with four steps. Each step is a tip string and an
 * illustration, picked by position from two parallel static arrays. getView reuses inflated rows
 * through a ViewHolder kept in the view tag, and binding ignores the item value entirely.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.filemanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;

public class AuthSdcardDialogAdapter extends DmBaseAdapter<Integer> {
	/**
	 * Entry i here pairs with entry i of mImageIds; getCount follows this array, so mImageIds must
	 * be at least as long.
	 */
	private static final int[] mTipIds = new int[] {
			R.string.setting_filemanage_authdialog_tip1,
			R.string.setting_filemanage_authdialog_tip2,
			R.string.setting_filemanage_authdialog_tip3,
			R.string.setting_filemanage_authdialog_tip4
	};
	
	private static final int[] mImageIds = new int[] {
			R.drawable.img_authdialog_1,
			R.drawable.img_authdialog_2,
			R.drawable.img_authdialog_3,
			R.drawable.img_authdialog_4
	};
	
	public AuthSdcardDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return AuthSdcardDialogAdapter.mTipIds.length;
	}

	@Override
	public Integer getItem(int position) {
		// Always null, because the holder binds by position alone and no item objects exist.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view already carries its holder in the tag, so inflation and view lookups
		// happen once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = View.inflate(this.getContext(),
					R.layout.griditem_setting_filemanage_authdialog, null);

			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.textview);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageview);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.bind(position, this.getItem(position));

		return convertView;
	}

	private class ViewHolder extends BaseItemHolder<Integer> {
		private TextView textView;
		private ImageView imageView;

		@Override
		protected void bind(int position, Integer item) {
			// Position indexes both arrays; for example, position 2 shows tip3 with
			// img_authdialog_3.
			this.textView.setText(AuthSdcardDialogAdapter.mTipIds[position]);
			this.imageView.setImageResource(AuthSdcardDialogAdapter.mImageIds[position]);
		}
	}
}
