/*
 * Shows image items in a grid whose cells all share one computed height, each with an optional
 * remove button, a GIF tag, a selection badge or icon, and a cover drawn over selected items in
 * edit mode. getView inflates or reuses a cell, wires fresh listeners to the current position, and
 * hands the item to GridItemHolder, which loads the image and sets every overlay in refreshState.
 * Subclasses switch overlays on by overriding the boolean hooks and handle the remove and
 * long-click callbacks. Selection state comes from the base multi-select adapter (switchItem,
 * hasSelected, mSelectList, mIsEditMode).
 */
package com.brivanix.kuaiya.web.component.baseui.photo.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.image.GifChecker;
import com.brivanix.kuaiya.ws.base.layout.GridSizeHelper;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.image.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseListHolder;
import com.brivanix.kuaiya.ws.component.tint.TintHelper;

import java.io.File;

/**
 * 网格显示的适配器，支持单击和长按事件
 */
public abstract class GridPhotoAdapter<T> extends BaseMultiSelectAdapter<T> implements PhotoGridCallback<T> {
    //图片的比例参数
    private RelativeLayout.LayoutParams mImageParams;

    public GridPhotoAdapter(Context context) {
        super(context);
        // The height is computed once, and a copy of these params is given to every image and
        // cover view, so all cells share one height.
        int imgHeight = GridSizeHelper.getItemSize(4, 6);
        mImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
    }

    public boolean showGifTag() {
        return false;
    }

    /**
     * Only File items can be tagged as GIF; any other item type returns false without being
     * checked.
     */
    public boolean isGif(T data) {
        if (data instanceof File) {
            return GifChecker.isGif((File) data);
        }
        return false;
    }

    public boolean showSelectNum() {
        return false;
    }

    /**
     * 返回是否显示移除按钮，如果显示的话，需要重写给出点击事件的监听
     **/
    public boolean showRemoveView() {
        return false;
    }

    /**
     * Called with the position of the cell whose remove button was tapped; it is wired only when
     * showRemoveView returns true.
     */
    public void onRemoveImage(int position) {

    }

    public void onLongClickImage(int position, boolean isEditMode) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.griditem_comm, null);
            holder = new GridItemHolder();
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            holder.removeView = (ImageView) convertView.findViewById(R.id.imageview_remove);
            // The view is never hidden here, because this branch runs only once per inflated cell
            // and the hook does not change.
            if (showRemoveView()) {
                holder.removeView.setImageDrawable(TintHelper.getTintedDrawable(R.drawable.vc_comm_remove, R.color.white));
                holder.removeView.setVisibility(View.VISIBLE);
            }
            holder.selectLayout = (FrameLayout) convertView.findViewById(R.id.layout_select);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(mImageParams));
            holder.numView = (TextView) convertView.findViewById(R.id.textview_num);
            holder.gifTagView = (TextView) convertView.findViewById(R.id.textview_giftag);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.coverView = convertView.findViewById(R.id.view_cover);
            holder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(mImageParams));
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }

        //移除按钮
        if (showRemoveView()) {
            holder.removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRemoveImage(position);
                }
            });
        }

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchItem flips the selection first, so hasSelected below reports the new
                // state: true means the item was just selected.
                switchItem(position);
                if (showSelectNum()) {
                    //取消选择时可能影响其他序号
                    if (hasSelected(position)) {
                        holder.refreshState(getItem(position));
                    } else {
                        // Badge numbers come from each item's index in mSelectList, so removing
                        // one can renumber others. For example, with three selected items,
                        // deselecting the first would change the other two from 2 and 3 to 1 and
                        // 2, which needs a full redraw.
                        notifyDataSetChanged();
                    }
                } else { //不显示序号
                    holder.refreshState(getItem(position));
                }
                onSelectStateChanged();
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View viewRoot = holder.getRootLayout();
                // Tapping shrinks the cell to 85% over 100 ms; onPreviewImage runs only when the
                // animation ends, passing the current edit-mode flag.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(viewRoot, "scaleX", 1f, 0.85f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(viewRoot, "scaleY", 1f, 0.85f);
                AnimatorSet animatorSet = new AnimatorSet();

                animatorSet.setDuration(100);
                animatorSet.play(animatorX).with(animatorY);

                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        onPreviewImage(position, isEditMode());
                    }
                });

                // The scale and alpha are put back 400 ms after the tap, whether or not the
                // preview has opened, so a recycled cell never stays shrunk.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewRoot.setAlpha(1f);
                        viewRoot.setScaleX(1f);
                        viewRoot.setScaleY(1f);
                    }
                }, 400);
            }
        });

        //长按事件
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickImage(position, mIsEditMode);

                // Returning true consumes the long press, so the short-click animation and preview
                // do not also fire.
                return true;
            }
        });

        //填充数据
        holder.bindData(position, getItem(position));

        return convertView;
    }

    /**
     * Holds one cell's views, set in getView when the cell is inflated and reused through the view
     * tag.
     */
    public class GridItemHolder extends BaseListHolder<T> {
        private RelativeLayout rootLayout;
        private ImageView removeView;
        private FrameLayout selectLayout;
        private ImageView imageView;
        private TextView numView;
        private TextView gifTagView;
        private View coverView;

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        @Override
        protected void bindData(int position, T data) {
            // The image is loaded before the overlays are set, and refreshState is called again
            // alone when only the selection changes.
            IconLoader.getInstance().load(imageView, data, getCacheManager());
            this.refreshState(data);
        }

        @Override
        public void refreshState(T data) {
            if (showGifTag() && isGif(data)) {
                gifTagView.setVisibility(View.VISIBLE);
            } else {
                gifTagView.setVisibility(View.GONE);
            }
            // With numbering on, the badge logic replaces the base class's selection display
            // entirely; otherwise the base holder draws it through isSelectMode and isSelected
            // below.
            if (showSelectNum()) { //显示序号
                updateSelectBadge(data);
            } else {
                super.refreshState(data);
            }
            // The cover shows only when both edit mode is on and the item is selected, and is
            // hidden in every other case.
            if (mIsEditMode) {
                if (hasSelected(data)) {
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
        public boolean isSelected(T data) {
            return hasSelected(data);
        }

        /**
         * Selected items in select mode show a 1-based number and no icon; unselected ones show
         * the unselected icon; outside select mode neither is shown.
         */
        public void updateSelectBadge(T data) {
            if (isSelectMode()) {
                if (hasSelected(data)) { //选择了图标
                    numView.setText(String.valueOf(mSelectList.indexOf(data) + 1)); //从1开始
                    numView.setVisibility(View.VISIBLE);
                    hideSelectIcon();
                } else {
                    numView.setVisibility(View.GONE);
                    showUnselectedIcon();
                }
            } else {
                numView.setVisibility(View.GONE);
                hideSelectIcon();
            }
        }
    }
}
