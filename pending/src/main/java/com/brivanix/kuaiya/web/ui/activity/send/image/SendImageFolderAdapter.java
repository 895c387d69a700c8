/*
 * Lists image folders as multi-select rows where every row can be swiped. getView inflates a row
 * or reuses one, keeping an ImageViewHolder in the view tag. It attaches a select-click listener
 * for the current position, then binds the folder. Binding shows either the arrow (pick mode) or
 * the select toggle, loads a thumbnail through ThumbnailLoader with the adapter's cache manager,
 * and picks the title by sort mode. It then clears the count, starts a FolderCountTask on the
 * thread pool and refreshes the selection mark. mIsPickImage and mSort are read at bind time, so
 * they only affect rows bound after they are set.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.image.ThumbnailLoader;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.web.ui.base.viewholder.multiselect.MultiSelectViewHolder;
import com.brivanix.kuaiya.web.util.comm.DateUtil;

import java.io.File;

public class SendImageFolderAdapter extends BaseMultiSelectBitmapAdapter<File> {

    private boolean mIsPickImage; // 是否是选择图片文件

    /**
     * Sort mode: 1 makes the title show the folder's modified date; any other value shows the
     * folder name.
     */
    int mSort;
    OnChangeListener mListener;

    public SendImageFolderAdapter(Context context, OnChangeListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Only turns pick mode on; nothing here turns it back off.
     */
    public void setIsPickImage() {
        mIsPickImage = true;
    }

    public void setSort(int mSort) {
        this.mSort = mSort;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_send_imagefolder, null);
            holder = new ImageViewHolder();
            holder.iconView = convertView.findViewById(R.id.imageview_icon);
            holder.titleView = convertView.findViewById(R.id.textview_title);
            holder.numView = convertView.findViewById(R.id.textview_num);
            holder.selectView = convertView.findViewById(R.id.imageview_select);
            holder.arrowView = convertView.findViewById(R.id.imageview_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // A new listener is made on every bind because a reused row can now stand for a different
        // position.
        holder.selectView.setOnClickListener(new SelectClickListener(this, position, holder));
        holder.bind((File) getItem(position));
        return convertView;
    }

    public final class ImageViewHolder extends MultiSelectViewHolder<File> {
        private ImageView iconView;
        private TextView titleView;
        TextView numView;
        private ImageView arrowView;

        @Override
        public boolean isEditMode() {
            return mIsEditMode;
        }

        @Override
        public boolean isSelected(Object listItem) {
            File file = (File) listItem;
            return hasSelected(file);
        }

        @Override
        protected final void onBind(int n, Object data) {
            // The index n is not used; binding depends only on the folder.
            bind((File) data);
        }

        protected void bind(File folder) {
            if (mIsPickImage) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.VISIBLE);
            }

            ThumbnailLoader.load(iconView, folder, getCacheManager());

            // 排序方式为1时标题显示修改日期
            if (mSort == 1) {
                titleView.setText(DateUtil.formatDate(folder.lastModified()));
            } else {
                titleView.setText(folder.getName());
            }

            try {
                // Cleared first so a reused row does not show the previous folder's count while
                // the new task runs.
                numView.setText("");
                // THREAD_POOL_EXECUTOR runs tasks in parallel, so counts for many visible rows do
                // not queue behind each other as they would on AsyncTask's default serial
                // executor.
                new FolderCountTask(this, folder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception f) {
                f.printStackTrace();
            }

            // Runs after the content is set, so the selection mark matches this folder and not the
            // row's previous one.
            updateSelectState(folder);
        }
    }

    public interface OnChangeListener {
        void onChanged();
    }

}
