/*
 * Base adapter for a photo grid list view. It inflates one cell layout per item, caches the cell's
 * views in a ViewHolder, and wires remove, select, preview and long-press clicks to overridable
 * hooks. Subclasses decide through showRemoveView, showSelectNum and showGifTag which overlays
 * appear. They also supply the image loading that ViewHolder.bind calls before it refreshes the
 * select state. Selection is kept in the multi-select base class, and the holder reads it through
 * hasSelected and mSelectList to draw a check icon or a selection number, plus a cover over
 * selected cells in edit mode.
 */
package com.brivanix.kuaiya.web.ui.base.photo.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.grid.GridSizeUtil;
import com.brivanix.kuaiya.ws.base.image.ImageFileUtil;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.viewholder.multiselect.BaseMultiSelectHolder;

import java.io.File;

/**
 * 九宫格图片Adapter
 */

public abstract class GridPhotoAdapter<T> extends BaseMultiSelectAdapter<T> implements PhotoAdapterCallback<T> {

    /**
     * Shared size template for each cell's image and cover. Width -1 is MATCH_PARENT, so the cell
     * spans its column, and only the height comes from GridSizeUtil.
     */
    private RelativeLayout.LayoutParams mImageParams;

    public GridPhotoAdapter(Context context) {
        super(context);
        int with = -1;
        int height = GridSizeUtil.getItemSize(4, 6);
        // Every cell's image and cover view get a copy of these params, which keeps the cover
        // exactly the image's size.
        mImageParams = new RelativeLayout.LayoutParams(with, height);
    }

    public boolean showRemoveView() {
        return false;
    }

    public boolean showSelectNum() {
        return false;
    }

    public boolean showGifTag() {
        return false;
    }

    /**
     * Only File items are checked for the GIF format; any other item type is reported as non-GIF.
     */
    public boolean isGif(T photo) {
        if (photo instanceof File)
            return ImageFileUtil.isGif((File) photo);
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new cell is inflated and its views are cached in a ViewHolder stored as the view's
        // tag. A recycled cell gets that holder back from the tag instead of looking its views up
        // again.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.griditem_comm, null);
            holder = new ViewHolder();
            holder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);

            holder.removeView = (ImageView) convertView.findViewById(R.id.imageview_remove);
            // The remove icon is tinted and made visible once, when the cell is created, and
            // recycled cells keep that state.
            if (showRemoveView()) {
                Drawable drawable = DrawableHelper.getTintedDrawable(R.drawable.vc_comm_remove, R.color.white);
                holder.removeView.setImageDrawable(drawable);
                holder.removeView.setVisibility(View.VISIBLE);
            }
            holder.selectLayout = (FrameLayout) convertView.findViewById(R.id.layout_select);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(mImageParams));

            holder.numText = (TextView) convertView.findViewById(R.id.textview_num);
            holder.gifTag = (TextView) convertView.findViewById(R.id.textview_giftag);

            holder.selectImageView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.coverView = convertView.findViewById(R.id.view_cover);
            holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(mImageParams));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set on every call, not only at inflate time, because a recycled cell now
        // shows a different position and each closure must capture the current one.
        if (showRemoveView()) {
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRemoveImage(position);
                }
            });
        }
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchItem(position);
                // When numbers are shown, a deselect triggers a full refresh. Each number is the
                // item's index in mSelectList plus one, so removing an item can renumber the ones
                // selected after it. A new selection only needs this cell redrawn.
                if (showSelectNum()) {
                    if (hasSelected(position)) {
                        holder.refreshSelectState(getItem(position));
                    } else {
                        notifyDataSetChanged();
                    }
                } else {
                    holder.refreshSelectState(getItem(position));
                }
                // Runs after the cell's visuals are updated, on every path.
                onSelectStateChanged();
            }
        });

        holder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final View itemView = holder.getLayoutRoot();
                // Shrinks the cell to 85% in both directions over 100 ms; the preview opens only
                // when this animation ends.
                ObjectAnimator obj1 = ObjectAnimator.ofFloat(itemView, "scaleX", 1f, 0.85f);
                ObjectAnimator obj2 = ObjectAnimator.ofFloat(itemView, "scaleY", 1f, 0.85f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(100);
                animatorSet.play(obj1).with(obj2);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        onPreviewImage(position, isEditMode());
                    }
                });
                // Restores alpha and scale 400 ms later, well after the 100 ms animation has
                // ended, so the cell is back at full size when the grid is shown again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemView.setAlpha(1);
                        itemView.setScaleX(1);
                        itemView.setScaleY(1);
                    }
                }, 400);
            }
        });

        holder.layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onLongClickImage(position, mIsEditMode);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        holder.bind(position, getItem(position));
        return convertView;
    }

    public void onRemoveImage(int position) {

    }

    public void onLongClickImage(int position, boolean isEditMode) {

    }

    public class ViewHolder extends BaseMultiSelectHolder<T> {
        private RelativeLayout layoutRoot;
        private ImageView removeView;
        private FrameLayout selectLayout;
        private ImageView imageView;
        private TextView numText;
        private TextView gifTag;
        private View coverView;

        public RelativeLayout getLayoutRoot() {
            return layoutRoot;
        }

        @Override
        protected void bind(int position, T image) {
            loadPhoto(image, imageView);
            // The image is loaded first, then the overlays that depend on selection are applied.
            refreshSelectState(image);
        }

        @Override
        public void refreshSelectState(T image) {
            // The GIF tag appears only when the subclass enables it and the item is a File in GIF
            // format.
            if (showGifTag() && isGif(image)) {
                gifTag.setVisibility(View.VISIBLE);
            } else {
                gifTag.setVisibility(View.GONE);
            }

            if (showSelectNum()) {
                refreshSelectNum(image);
            } else {
                super.refreshSelectState(image);
            }
            // The cover marks selected cells only in edit mode; outside edit mode it is always
            // hidden.
            if (mIsEditMode) {
                if (hasSelected(image)) {
                    coverView.setVisibility(View.VISIBLE);
                } else {
                    coverView.setVisibility(View.GONE);
                }
            } else {
                coverView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isSelectMode() {
            return mIsEditMode;
        }

        @Override
        public boolean isSelected(T dataContainer) {
            return hasSelected(dataContainer);
        }

        public void refreshSelectNum(T image) {
            if (isSelectMode()) {
                if (hasSelected(image)) {
                    // Example: the third item in mSelectList has index 2, so its cell shows "3" in
                    // place of the select icon.
                    numText.setText(String.valueOf(mSelectList.indexOf(image) + 1));
                    numText.setVisibility(View.VISIBLE);
                    hideSelectIcon();
                } else {
                    numText.setVisibility(View.GONE);
                    showSelectIcon();
                }
            } else {
                numText.setVisibility(View.GONE);
                hideSelectIcon();
            }
        }
    }
}
