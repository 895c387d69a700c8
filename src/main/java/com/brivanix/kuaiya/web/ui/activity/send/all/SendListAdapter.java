/*
 * Backs the send list with File rows in multi-select mode. getView reuses one ViewHolder per row
 * view, and bindFile fills it in. In storage-root mode each row shows a storage volume with
 * used/total space and a navigation arrow. In normal mode each row shows a file or folder with a
 * thumbnail or type icon, a size or item count, and a check box. A tap on the check area switches
 * the row's selection and notifies the OnActionListener. The image helpers turn positions in the
 * mixed list into positions among image files only.
 */
package com.brivanix.kuaiya.web.ui.activity.send.all;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.loader.item.ThumbnailLoader;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import lib.app.shared.core.base.storage.StoragePaths;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.ws.component.list.holder.BaseViewHolder;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.file.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendListAdapter extends BaseMultiSelectAdapter<File> {

    /**
     * A check click listener is attached only while this is non-null when getView runs.
     */
    OnActionListener mListener;
    /**
     * Switches every row between volume display (no icon, space usage, arrow) and file display
     * (icon, size, check box).
     */
    private boolean mIsStorageRoot;

    public SendListAdapter(Context context) {
        super(context);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void setIsStorageRoot(boolean isStorageRoot) {
        mIsStorageRoot = isStorageRoot;
    }

    /**
     * 获取当前列表中所有的图片，按列表顺序排列
     */
    public ArrayList<File> getImageList() {
        // Filters the data each time it is called, keeping the list order and leaving out
        // non-image files.
        ArrayList<File> images = new ArrayList<>();
        List<File> files = getData();
        for (File file : files) {
            if (FileUtils.isImageFile(file)) {
                images.add(file);
            }
        }
        return images;
    }

    /**
     * 获取已选中的图片数
     */
    public int getSelectImageNum() {
        // Counts only image files among the selected items; selected folders and other files are
        // ignored.
        int num = 0;
        List<File> files = getSelectItems();
        for (File file : files) {
            if (FileUtils.isImageFile(file)) {
                ++num;
            }
        }
        return num;
    }

    /**
     * 获取相对图片列表的位置
     */
    public int getImageIndex(File file) {
        // Index within the images-only list, not the full data. For data [a.txt, b.jpg, c.png],
        // c.png gives 1; a non-image file gives -1.
        return getImageList().indexOf(file);
    }

    /**
     * Each view field is looked up once in getView and reused when the row view is recycled.
     */
    public final class ViewHolder extends BaseViewHolder<File> {
        private ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView descView;
        public TextView installStateView;
        public ImageView arrowView;

        @Override
        protected final void bindData(int position, Object data) {
            File file = (File) data;
            bindFile(file);
        }

        @Override
        public final boolean isEditMode() {
            return mIsEditMode;
        }

        @Override
        public final boolean isSelected(Object data) {
            File file = (File) data;
            return hasSelected(file);
        }

        protected final void bindFile(File file) {
            // 1.展示图标
            DmAudio audio = null;
            boolean isVideo = false;
            // A DmAudio row is treated as audio; video detection runs only for regular files, so a
            // directory is never marked as video.
            if (file instanceof DmAudio) {
                audio = (DmAudio) file;
            } else if (file.isFile()) {
                isVideo = FileUtils.isVideoFile(file);
            }

            if (mIsStorageRoot) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);

                // Audio, images, APKs, archives and videos go through ThumbnailLoader; any other
                // file gets its type icon from the shared cache directly.
                if (audio != null) {
                    ThumbnailLoader.getInstance().load(
                            iconView, file, CacheManagerFactory.getInstance());
                } else if (FileUtils.isImageFile(file)
                        || FileUtils.isApkFile(file)
                        || FileUtils.isZipJarFile(file)
                        || isVideo) {
                    ThumbnailLoader.getInstance().load(
                            iconView, file, CacheManagerFactory.getInstance());
                } else {
                    iconView.setImageDrawable(CacheManagerFactory.getInstance().getDrawable(file));
                }
            }

            // 2.展示描述信息
            // 2.1 设置标题
            if (audio != null) {
                titleView.setText(audio.mTitle);
            } else {
                if (mIsStorageRoot) {
                    // A volume whose absolute path appears in StoragePaths' list is titled outer
                    // storage; any other volume is titled inner storage.
                    if (StoragePaths.getInstance().getStoragePaths().contains(file.getAbsolutePath())) {
                        titleView.setText(R.string.comm_outer_storage);
                    } else {
                        titleView.setText(R.string.comm_inner_storage);
                    }
                } else {
                    titleView.setText(file.getName());
                }
            }
            // 2.1 设置子标题
            if (audio != null) {
                descView.setText(audio.getArtistAlbumText());
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
            }
            // 2.2 设置右标题（展示文件大小或者文件个数）
            if (file.isDirectory()) {
                if (mIsStorageRoot) {
                    // results[0] 为总空间，results[1] 为剩余空间
                    long[] results = StoragePaths.getSpaceInfo(file.getAbsolutePath());
                    final String total = FileUtils.formatFileSize(results[0]);
                    final String use = FileUtils.formatFileSize(
                            results[0] - results[1]);
                    sizeView.setText(String.format(ResourceUtil.getString(R.string.sendall_sdcard_size), use, total));
                } else {
                    // An ordinary folder shows its item count from FileUtils.countFiles instead
                    // of a size.
                    sizeView.setText(String.format(ResourceUtil.getString(R.string.comm_files_num_in_folder),
                            FileUtils.countFiles(file, 0)));
                }
            } else {
                // Any row that is not a directory shows its formatted size, audio rows included.
                sizeView.setText(FileUtils.formatFileSize(FileUtils.getFileSize(file)));
            }

            // 2.3 设置安装状态
            if (isVideo) {
                file.getAbsolutePath();
                installStateView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
            } else {
                installStateView.setText("");
                installStateView.setVisibility(View.GONE);
            }

            // 3. 判断显示选择框还是箭头
            if (mIsStorageRoot) {
                checkLayout.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
            } else {
                // 4.判断是否选中状态
                refreshSelectState(file);
                checkLayout.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
            }

            // 5.最后清空副标题
            if (audio == null) {
                descView.setText("");
                descView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every row allows swiping.
     */
    public boolean getSwipEnableByPosition(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle; its views are found once
        // and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.listitem_send_list, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.sizeView = (TextView) convertView.findViewById(R.id.textview_size);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.installStateView = (TextView) convertView.findViewById(R.id.textview_appinstallstate);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.checkLayout = convertView.findViewById(R.id.layout_check);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.imageview_right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is recreated on every bind because a recycled view can show a different
        // position.
        if (mListener != null) {
            holder.checkLayout.setOnClickListener(new OnCheckClickListener(this, position, holder));
        }
        File file = (File) getItem(position);
        holder.bindFile(file);
        return convertView;
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * A tap on a row's check area: switches the row's selection, shows it on the row and tells
     * the listener.
     */
    static final class OnCheckClickListener implements View.OnClickListener {
        private final SendListAdapter adapter;
        private final int position;
        private final ViewHolder holder;

        OnCheckClickListener(SendListAdapter adapter, int position, ViewHolder holder) {
            this.adapter = adapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Selection is switched by position. Only this row's check state is redrawn, and the
            // listener is then told, for example so it can update counts or buttons.
            adapter.switchItem(position);
            holder.refreshSelectState(adapter.getItem(position));
            adapter.mListener.onAction();
        }
    }
}
