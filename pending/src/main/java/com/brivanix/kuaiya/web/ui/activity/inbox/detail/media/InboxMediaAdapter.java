/*
 * Lists the files of one inbox section, picking a row kind per position and binding it through a
 * holder subclass. The row kind comes first from the section code given at construction, which can
 * force one kind for every row, and otherwise from the file's own type. getView dispatches by that
 * kind. Five kinds share one inflation routine on the same layout, where a factory supplies the
 * holder class and its one-time visibility setup; big-video rows use their own layout. Taps on a
 * row's menu icon report the row position to the listener.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.loader.item.MediaLoader;
import com.brivanix.kuaiya.web.loader.item.ThumbnailLoader;
import app.file.view.ApkViews;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.web.ui.adapter.ViewHolderFactory;
import com.brivanix.kuaiya.ws.base.app.DmApk;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.cache.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseViewHolder;

import java.io.File;

public class InboxMediaAdapter extends BaseMultiSelectBitmapAdapter<File> {

    /**
     * View type values must stay within 0..ITEMVIEW_TYPE_COUNT-1, because ListView recycles rows
     * by this index; adding a type means raising the count.
     */
    private static final int ITEMVIEW_TYPE_FILE = 0;
    private static final int ITEMVIEW_TYPE_AUDIO = 1;
    private static final int ITEMVIEW_TYPE_VIDEO = 2;
    private static final int ITEMVIEW_TYPE_BIG_VIDEO = 3;
    private static final int ITEMVIEW_TYPE_APK = 4;
    private static final int ITEMVIEW_TYPE_FOLDER = 5;
    private static final int ITEMVIEW_TYPE_COUNT = 6;
    /**
     * Section code set once in the constructor; some values force one row type for all positions
     * (see getItemViewType).
     */
    private int mInboxPos;

    /**
     * Callback for taps on a row's menu icon, given the row position.
     */
    public static interface ItemClickListener {
        public void onItemClick(int pos);
    }

    private ItemClickListener mListener;

    public InboxMediaAdapter(Context context, ItemClickListener listener, int inboxPos) {
        super(context);
        mListener = listener;
        mInboxPos = inboxPos;
    }

    /**
     * Checks only position 0. When mInboxPos is 3 that code forces the big-video type for every
     * row, so position 0 stands for all of them, and 74 then replaces the base height.
     */
    @Override
    public int getListItemHeight() {
        if(getItemViewType(0) == ITEMVIEW_TYPE_BIG_VIDEO) {
            return 74;
        }
        return super.getListItemHeight();
    }

    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_TYPE_COUNT;
    }

    /**
     * Section codes are checked first: 4 or 7 give file rows, 2 audio, 3 big video and 6 apk,
     * without looking at the file. Any other code falls back to the file itself, tested as audio,
     * then video, then apk, then directory; a null item or anything else becomes a plain file row.
     * E.g. with code 5 a directory gives FOLDER, while with code 4 the same directory gives FILE.
     */
    @Override
    public int getItemViewType(int position) {
        if (mInboxPos == 4 || mInboxPos == 7) {
            return ITEMVIEW_TYPE_FILE;
        } else if (mInboxPos == 2) {
            return ITEMVIEW_TYPE_AUDIO;
        } else if (mInboxPos == 3) {
            return ITEMVIEW_TYPE_BIG_VIDEO;
        } else if (mInboxPos == 6) {
            return ITEMVIEW_TYPE_APK;
        }

        File file = getItem(position);

        if (file != null) {
            if (FileTypeUtils.isAudio(file)) {
                return ITEMVIEW_TYPE_AUDIO;
            } else if (FileTypeUtils.isVideo(file)) {
                return ITEMVIEW_TYPE_VIDEO;
            } else if (FileTypeUtils.isApk(file)) {
                return ITEMVIEW_TYPE_APK;
            } else if (file.isDirectory()) {
                return ITEMVIEW_TYPE_FOLDER;
            }

        }
        return ITEMVIEW_TYPE_FILE;


    }

    /**
     * Dispatches by the same type that ListView uses for recycling, so a given convertView was
     * built by the same builder and its tag holds the matching holder class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == ITEMVIEW_TYPE_AUDIO) {
            return getAudioView(position, convertView, parent);
        } else if (type == ITEMVIEW_TYPE_VIDEO) {
            return getVideoView(position, convertView, parent);
        } else if (type == ITEMVIEW_TYPE_BIG_VIDEO) {
            return getBigVideoView(position, convertView, parent);
        } else if (type == ITEMVIEW_TYPE_APK) {
            return getApkView(position, convertView, parent);
        } else if (type == ITEMVIEW_TYPE_FOLDER) {
            return getFolderView(position, convertView, parent);
        }
        return getFileView(position, convertView, parent);
    }

    /**
     * Shared builder for the five rows on listitem_inbox_media. The factory picks the holder
     * subclass and runs initHolder once, at inflation, so its visibility changes persist while the
     * view is recycled for rows of that type.
     */
    private View getView(final int position, View view, ViewHolderFactory<ItemHolder> factory) {
        ItemHolder holder;
        if (view == null) {
            view = View.inflate(this.getContext(), R.layout.listitem_inbox_media, null);
            holder = factory.createHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.sizeView = (TextView) view.findViewById(R.id.textview_size);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.tipView = (TextView) view.findViewById(R.id.textview_tip);
            holder.menuView = (ImageView) view.findViewById(R.id.imageview_menu);
            holder.arrowView = (ImageView) view.findViewById(R.id.imageview_right_arrow);
            holder.leftLayout = view.findViewById(R.id.layout_left);
            holder.selectView = (ImageView) view.findViewById(R.id.imageview_select);
            holder.checkLayout = view.findViewById(R.id.layout_check);
            factory.initHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        // Set on every bind, not only at inflation, because a recycled view now shows a different
        // position and the old listener would still report the old one.
        holder.menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        // bindData goes through the holder subclass, which refreshes selection state first and
        // then fills the row's fields.
        holder.bindData(position, getItem(position));
        return view;
    }

    private View getAudioView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory<ItemHolder>() {
            @Override
            public ItemHolder createHolder() {
                return new AudioHolder();
            }

            @Override
            public void initHolder(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getVideoView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory<ItemHolder>() {
            @Override
            public ItemHolder createHolder() {
                return new VideoHolder();
            }

            @Override
            public void initHolder(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Big-video rows use their own layout and never assign tipView or arrowView, so those stay
     * null in this holder; the video binding does not use them.
     */
    private View getBigVideoView(final int position, View view, ViewGroup parent) {
        BigVideoHolder holder;
        if (view == null) {
            holder = new BigVideoHolder();
            view = View.inflate(this.getContext(), R.layout.listitem_inbox_bigvideo, null);
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.sizeView = (TextView) view.findViewById(R.id.textview_size);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.menuView = (ImageView) view.findViewById(R.id.imageview_menu);
            holder.leftLayout = view.findViewById(R.id.layout_left);
            holder.selectView = (ImageView) view.findViewById(R.id.imageview_select);
            holder.checkLayout = view.findViewById(R.id.layout_check);
            view.setTag(holder);
        } else {
            holder = (BigVideoHolder) view.getTag();
        }
        holder.menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });
        holder.bindData(position, getItem(position));
        return view;
    }

    /**
     * Apk rows show both the description and the tip, which the apk binding fills with version and
     * install state or with loader output.
     */
    private View getApkView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory<ItemHolder>() {
            @Override
            public ItemHolder createHolder() {
                return new ApkHolder();
            }

            @Override
            public void initHolder(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.tipView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Folder rows hide the menu and show the arrow; the shared builder still sets the menu
     * listener, but on a hidden view.
     */
    private View getFolderView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory<ItemHolder>() {
            @Override
            public ItemHolder createHolder() {
                return new FolderHolder();
            }

            @Override
            public void initHolder(ItemHolder holder, View view) {
                holder.menuView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Plain file rows keep the layout's default visibility, so initHolder does nothing.
     */
    private View getFileView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory<ItemHolder>() {
            @Override
            public ItemHolder createHolder() {
                return new FileHolder();
            }

            @Override
            public void initHolder(ItemHolder holder, View view) {

            }
        });
    }

    /**
     * Base holder for every row kind; each subclass overrides bindFile and calls super first, so
     * selection state is refreshed before its fields are filled.
     */
    public class ItemHolder extends BaseViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView sizeView;
        public TextView descView;
        public TextView tipView;
        public ImageView menuView;
        public ImageView arrowView;

        /**
         * Items are cast to File here, as this adapter is typed on File.
         */
        @Override
        protected void bindData(int position, Object item) {
            bindFile(position, (File) item);
        }

        protected void bindFile(int position, File file) {
            refreshSelectState(file);
        }

        /**
         * Edit mode and the check view both follow the adapter's mIsEditMode, so the check view
         * appears exactly when editing.
         */
        @Override
        public boolean isEditMode() {
            return mIsEditMode;
        }

        @Override
        public boolean isSelected(Object item) {
            return isFileSelected((File) item);
        }

        @Override
        public boolean showCheckView() {
            return mIsEditMode;
        }

        public boolean isFileSelected(File file) {
            return hasSelected(file);
        }

        /**
         * Check area width is fixed at 54 dp, converted to pixels for the current screen.
         */
        @Override
        public int getCheckWidth() {
            return ScreenUtil.dpToPx(54.0F);
        }
    }

    /**
     * Name and size are set directly; the path, description view and icon view go to MediaLoader,
     * with null in the second slot.
     */
    private class AudioHolder extends ItemHolder {
        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);

            String path = file.getAbsolutePath();
            titleView.setText(file.getName());
            sizeView.setText(FileTypeUtils.getSizeText(file));
            MediaLoader.getInstance().load(path, null, descView, iconView, file, getCacheManager());
        }
    }

    /**
     * Uses the other MediaLoader overload, passing the icon and description views after the path.
     */
    private class VideoHolder extends ItemHolder {
        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);
            MediaLoader.getInstance().load(file.getAbsolutePath(), this.iconView, this.descView, file, getCacheManager());
            titleView.setText(file.getName());
            sizeView.setText(FileTypeUtils.getSizeText(file));
        }
    }

    /**
     * Runs the video binding, then replaces the file name with FileTypeUtils' display name, so the
     * title differs from a VideoHolder row.
     */
    private class BigVideoHolder extends VideoHolder {
        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);
            titleView.setText(FileTypeUtils.getDisplayName(file));
        }
    }

    /**
     * DmApk files get only an icon from ThumbnailLoader, with version and install state set by
     * ApkViews; any other file lets ThumbnailLoader fill the description and tip as well.
     */
    private class ApkHolder extends ItemHolder {
        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);
            String path = file.getAbsolutePath();
            titleView.setText(file.getName());
            sizeView.setText(FileTypeUtils.getSizeText(file));

            if (file instanceof DmApk) {
                ThumbnailLoader.getInstance().load(path, null, null, this.iconView, file, getCacheManager());
                ApkViews.setVersionText(descView, (DmApk) file);
                ApkViews.setInstallState(tipView, (DmApk) file);
            } else {
                ThumbnailLoader.getInstance().load(path, descView, tipView, this.iconView, file, getCacheManager());
            }

        }
    }

    /**
     * The icon comes from the cache manager's drawable for the folder, and the size line shows a
     * file count formatted into the comm_filenum_file string.
     */
    private class FolderHolder extends ItemHolder {
        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);
            iconView.setImageDrawable(getCacheManager().getDrawable(file));
            titleView.setText(file.getName());
            sizeView.setText(String.format(ResourceUtil.getString(R.string.comm_filenum_file), FileTypeUtils.getFileCount(file, 0)));
        }
    }

    /**
     * Images get their icon through IconLoader; every other file gets the cache manager's drawable
     * for it.
     */
    private class FileHolder extends ItemHolder {

        @Override
        protected void bindFile(int position, File file) {
            super.bindFile(position, file);
            if (FileTypeUtils.isImage(file)) {
                IconLoader.getInstance().load(iconView, file, getCacheManager());
            } else {
                iconView.setImageDrawable(getCacheManager().getDrawable(file));
            }
            titleView.setText(file.getName());
            sizeView.setText(FileTypeUtils.getSizeText(file));
        }
    }
}
