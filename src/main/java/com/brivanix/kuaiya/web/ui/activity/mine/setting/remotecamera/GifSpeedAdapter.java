/*
 * Backs a single-choice list whose items are string resource ids. Each row shows the string, plus
 * a check image only on the selected index. The selection is a plain index: setSelection does not
 * refresh the list, so rows change only when getView runs again.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.remotecamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

/**
 * 列表适配器
 */
public class GifSpeedAdapter extends BaseAdapter {

    private Context mContext;
    private int[] mResIds;

    /**
     * Starts at 0, so the first row is marked until setSelection is called; it is not checked
     * against the item count.
     */
    private int mSelectPosition;

    public GifSpeedAdapter(Context context, int[] resIds) {
        mContext = context;
        mResIds = resIds;
    }

    public int getSelection() {
        return mSelectPosition;
    }

    public void setSelection(int position) {
        mSelectPosition = position;
    }

    @Override
    public int getCount() {
        return mResIds.length;
    }

    @Override
    public Integer getItem(int position) {
        return mResIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_dialog_singlechoice, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.selectImageView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns Integer; setText(CharSequence) cannot take it, so unboxing picks
        // setText(int) and the value is treated as a string resource id.
        holder.textView.setText(getItem(position));
        // GONE rather than INVISIBLE, so unselected rows take no space for the check image.
        holder.selectImageView.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public final class ViewHolder {
        public TextView textView;
        public ImageView selectImageView;
    }
}
