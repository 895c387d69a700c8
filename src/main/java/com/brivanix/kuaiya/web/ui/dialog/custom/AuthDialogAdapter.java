/*
 * Supplies four items, each pairing a tip string with an illustration, drawn by position from two
 * parallel arrays. getView inflates the cell layout only when no recycled view is given and caches
 * its text and image views in a ViewHolder tag.
 */
package com.brivanix.kuaiya.web.ui.dialog.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class AuthDialogAdapter extends BaseAdapter
{

    private final int[] mTipIds = {
            R.string.setting_filemanage_authdialog_tip1,
            R.string.setting_filemanage_authdialog_tip2,
            R.string.setting_filemanage_authdialog_tip3,
            R.string.setting_filemanage_authdialog_tip4
    };

    /**
     * Must keep the same length and order as mTipIds, since getCount uses the tip count and
     * getView indexes both arrays with the same position.
     */
    private final int[] mImageIds = {
            R.drawable.img_authdialog_1,
            R.drawable.img_authdialog_2,
            R.drawable.img_authdialog_3,
            R.drawable.img_authdialog_4
    };

    private Context mContext;

    public AuthDialogAdapter(Context context)
    {
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mTipIds.length;
    }

    @Override
    public Object getItem(int i)
    {
        // Items carry no object. getItemId returns the position itself, and that is the only
        // per-item data this adapter exposes.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (view == null)
        {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.griditem_setting_filemanage_authdialog, null);
            holder.tipText = (TextView) view.findViewById(R.id.textview);
            holder.tipImage = (ImageView) view.findViewById(R.id.imageview);
            view.setTag(holder);
        }
        else
        {
            // A recycled view already carries its holder, so the view lookups are not repeated.
            holder = (ViewHolder) view.getTag();
        }

        holder.tipText.setText(mTipIds[i]);
        holder.tipImage.setImageResource(mImageIds[i]);

        return view;
    }


    static class ViewHolder
    {
        private TextView tipText;

        private ImageView tipImage;
    }

}
