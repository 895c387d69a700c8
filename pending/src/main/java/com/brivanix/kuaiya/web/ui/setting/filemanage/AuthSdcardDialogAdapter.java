/*
 * Shows a fixed list of four tips, each made of a text resource and a drawable taken from two
 * parallel arrays at the same position. The item count comes from the tip array alone. Rows are
 * inflated once, and later reuse gets the holder back from the view's tag.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.holder.BaseItemHolder;

public class AuthSdcardDialogAdapter extends DmBaseAdapter<Integer> {

    /**
     * Both arrays are read with the same index, so they must keep the same length and order.
     * getCount uses only this array's length, so a tip added without a matching image would throw
     * ArrayIndexOutOfBoundsException in bind.
     */
    private static final int[] mTipIds = new int[]{
            R.string.setting_filemanage_authdialog_tip1,
            R.string.setting_filemanage_authdialog_tip2,
            R.string.setting_filemanage_authdialog_tip3,
            R.string.setting_filemanage_authdialog_tip4
    };

    private static final int[] mImageIds = new int[]{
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
        return mTipIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TipViewHolder holder;

        // A recycled view already carries its holder in the tag, so the findViewById lookups only
        // run when a row is first inflated.
        if (convertView == null) {
            holder = new TipViewHolder();
            convertView = View.inflate(getContext(), R.layout.griditem_setting_filemanage_authdialog, null);
            holder.tipView = (TextView) convertView.findViewById(R.id.textview);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (TipViewHolder) convertView.getTag();
        }

        // getItem returns null here, so bind works only from position. For example, position 2
        // pairs tip3 with img_authdialog_3.
        holder.bind(position, getItem(position));
        return convertView;

    }

    @Override
    public Integer getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the stable id, which is valid because the list never
        // changes.
        return i;
    }


    private class TipViewHolder extends BaseItemHolder<Integer> {
        private TextView tipView;
        private ImageView imageView;

        @Override
        protected void bind(int position, Integer item) {
            tipView.setText(mTipIds[position]);
            imageView.setImageResource(mImageIds[position]);
        }
    }


}
