/*
 * Adapts installed-app items to a multi-select grid with square icons sized from the screen width.
 * getView inflates the shared grid item layout once per recycled view, fixes the icon and cover
 * sizes and caches the views in a ViewHolder. bindData then fills the icon, name and size on every
 * call, and the holder reads edit mode and selection from the outer adapter.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.component.app.AppItem;
import com.brivanix.kuaiya.ws.component.cache.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseListHolder;

public class SendAppAdapter extends BaseMultiSelectBitmapAdapter<AppItem> {

    public final int mImageWidth;
    public final int mImageHeight;

    public SendAppAdapter(Context context) {
        super(context);
        DensityUtil densityUtil = DensityUtil.getInstance();
        // Takes 30dp off the screen width, divides by four and takes 24dp off each share; for a
        // 1080 px screen at density 3 that is (1080 - 90) / 4 - 72 = 175.5, cast down to 175 px.
        mImageWidth = (int) ((densityUtil.screenWidth - densityUtil.density * 30.0F) / 4.0F - densityUtil.density * 24.0F);
        // Height equals width, so the icon is square.
        mImageHeight = mImageWidth;
    }

    /**
     * Converts the pixel height back to dp for callers that size views in dp.
     */
    public int getImageDpHeight() {
        return DensityUtil.pxToDp(mImageHeight);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Layout params and padding are set only here, and recycled views keep them, which holds
        // because mImageHeight is final.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.griditem_comm, null);
            holder = new ViewHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.iconView.setBackgroundResource(0);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mImageHeight);
            holder.iconView.setLayoutParams(params);
            holder.iconView.setPadding(DensityUtil.dpToPx(4.0F), DensityUtil.dpToPx(4.0F), DensityUtil.dpToPx(4.0F), DensityUtil.dpToPx(4.0F));
            holder.coverView = convertView.findViewById(R.id.view_cover);
            // The cover extends 36dp past the icon height.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mImageHeight + DensityUtil.dpToPx(36.0F));
            holder.coverView.setLayoutParams(params);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            // Title and description are forced visible on this shared layout.
            holder.titleView.setVisibility(View.VISIBLE);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.descView.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and recycled views alike, so every field it sets is overwritten for
        // the current item.
        holder.bindData(position, getItem(position));
        return convertView;
    }

    public class ViewHolder extends BaseListHolder<AppItem> {

        private ImageView iconView;
        private View coverView;
        private TextView titleView;
        private TextView descView;

        @Override
        protected void bindData(int position, AppItem item) {
            IconLoader.getInstance().loadIcon(iconView, item, SendAppAdapter.this.getCacheManager());

            titleView.setText(item.name);
            descView.setText(FileTypeUtils.formatSize(item.size));

            // Called after binding so a recycled cell drops the cover state of the item it showed
            // before.
            updateSelectState(item);
        }

        @Override
        public void updateSelectState(AppItem data) {
            super.updateSelectState(data);

            // The cover shows and the description darkens only when edit mode is on and the item
            // is selected; both other cases hide the cover and restore the lighter color.
            if (isEditMode()) {
                if (isSelected(data)) {
                    coverView.setVisibility(View.VISIBLE);
                    descView.setTextColor(ColorUtil.getColor(R.color.black_800));
                } else {
                    coverView.setVisibility(View.GONE);
                    descView.setTextColor(ColorUtil.getColor(R.color.black_500));
                }
            } else {
                coverView.setVisibility(View.GONE);
                descView.setTextColor(ColorUtil.getColor(R.color.black_500));
            }
        }

        @Override
        public boolean isEditMode() {
            return SendAppAdapter.this.mIsEditMode;
        }

        @Override
        public boolean isSelected(AppItem data) {
            return SendAppAdapter.this.hasSelected(data);
        }
    }

}
