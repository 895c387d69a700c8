/*
 * Feeds a grid in the file-management authorization dialog with four fixed entries, each a tip
 * string paired with the picture at the same index. getView inflates a cell only when no recycled
 * view is offered, keeps its two child views in a ViewHolder stored as the view tag, and rebinds
 * both on every call.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.filemanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class AuthDialogAdapter extends BaseAdapter{
    
	private Context mContext;
	
    /**
     * Must stay the same length as mImageIds: getCount uses this array's length and getView
     * indexes both arrays by the same position.
     */
    private final int[] mTipIds = {
		R.string.setting_filemanage_authdialog_tip1,
		R.string.setting_filemanage_authdialog_tip2,
		R.string.setting_filemanage_authdialog_tip3,
		R.string.setting_filemanage_authdialog_tip4
	};
    
    private final int[] mImageIds = {
		R.drawable.img_authdialog_1,
		R.drawable.img_authdialog_2,
		R.drawable.img_authdialog_3,
		R.drawable.img_authdialog_4
	};
    
    static class ViewHolder {
    	private ImageView imageView;
    	private TextView tipText;
	}
    
    public AuthDialogAdapter(Context context) {
		mContext = context;
	}
    
	@Override
	public int getCount() {
		return mTipIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads the tip and image resources straight from
		// the arrays instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mContext, R.layout.griditem_setting_filemanage_authdialog, null);
			holder.tipText = (TextView) convertView.findViewById(R.id.textview);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 显示提示文字
		holder.tipText.setText(mTipIds[position]);
		// 显示图片
		holder.imageView.setImageResource(mImageIds[position]);
		
		return convertView;
	}

}
