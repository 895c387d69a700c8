/*
 * Supplies rows for a multi-select list of File items, picking one of nine row kinds per position
 * and binding each row through a holder subclass for that kind. The kind comes first from the
 * storage-root flag, then from the fixed mSendPos given at construction, and only otherwise from
 * the file itself. getView sends each kind to a builder that inflates and configures a row once,
 * then rebinds the holder with the current position and file on every call. Selection state
 * belongs to the multi-select base adapter and is read through the holders; taps on the select and
 * menu icons go to listeners set through the setters. Document folder rows take their count, icon
 * and title from static SendDocumentFolderFragment methods and fill a number in the background.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.loader.media.MediaLoader;
import com.brivanix.kuaiya.web.loader.media.ThumbnailLoader;
import com.brivanix.kuaiya.web.loader.media.VideoLoader;
import com.brivanix.kuaiya.web.ui.activity.send.listener.MenuClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.document.SendDocumentFolderFragment;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.web.ui.adapter.ViewHolderFactory;
import com.brivanix.kuaiya.ws.base.app.DmApk;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.base.screen.DensityUtil;
import com.brivanix.kuaiya.ws.base.storage.StorageUtils;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import com.brivanix.kuaiya.ws.component.icon.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseListHolder;

import java.io.File;

/**
 * Relies on inherited members for the item list, the selection set, mIsEditMode, switchItem,
 * refreshSelectState and the cache returned by getCacheManager.
 */
public class SendFileAdapter extends BaseMultiSelectBitmapAdapter<File> {
    /**
     * Each type constant is also the value getItemViewType returns; Android adapters require those
     * values to lie between 0 and getViewTypeCount() minus one, so adding a type means raising
     * ITEMVIEW_TYPE_COUNT as well.
     */
    private int ITEMVIEW_TYPE_SDCARD_ROOT = 0;
    private int ITEMVIEW_TYPE_FILE = 1;
    private int ITEMVIEW_TYPE_SONG = 2;
    private int ITEMVIEW_TYPE_VIDEO = 3;
    private int ITEMVIEW_TYPE_BIG_VIDEO = 4; // 视频
    private int ITEMVIEW_TYPE_APK = 5; // apk文件
    private int ITEMVIEW_TYPE_FOLDER = 6; // 文件夹
    private int ITEMVIEW_TYPE_VIDEO_FOLDER = 7;// 视频目录
    private int ITEMVIEW_TYPE_DOCUMENT_FOLDER = 8;// 文档目录

    /**
     * Types are numbered 0 to 8, so 9 is the smallest count that covers them all.
     */
    private int ITEMVIEW_TYPE_COUNT = 9;
    private OnCheckClickListener mSelectListener;
    private MenuClickListener mMenuClickListener;
    /**
     * Read only when a shared-layout row is first inflated, so changing it later leaves rows
     * already created with their current menu and arrow visibility.
     */
    private boolean mShowRightIcon = true;

    /**
     * Certain values force one view type for every row and also change the count source, title
     * ellipsizing and row height.
     */
    private int mSendPos;
    /**
     * When true, every row is drawn as a storage root whatever mSendPos or the file is.
     */
    private boolean mIsMultiSdcardRoot;

    /**
     * sendPos has no setter, so the type mapping stays fixed for the adapter's life.
     */
    public SendFileAdapter(Context context, int sendPos) {
        super(context);
        mSendPos = sendPos;
    }

    @Override
    public int getListItemHeight() {
        // Position 0 stands for the whole list because, for the mSendPos values that yield the big
        // video and video folder types, every row shares that type. Those two types get 74, the
        // same number passed to dpToPx for the video folder icon height; every other type keeps
        // the base height.
        int type = getItemViewType(0);
        if (type == ITEMVIEW_TYPE_BIG_VIDEO || type == ITEMVIEW_TYPE_VIDEO_FOLDER) {
            return 74;
        } else {
            return super.getListItemHeight();
        }
    }

    /**
     * Only changes the flag; getItemViewType reads it on the next layout pass, and nothing is
     * redrawn here.
     */
    public void setIsMultiSdcardRoot(boolean multi) {
        mIsMultiSdcardRoot = multi;
    }

    public void setShowRightIcon(boolean show) {
        mShowRightIcon = show;
    }

    public void setOnSelectListener(OnCheckClickListener listener) {
        mSelectListener = listener;
    }

    public void setOnMenuClickListener(MenuClickListener listener) {
        mMenuClickListener = listener;
    }

    @Override
    public int getCount() {
        // With mSendPos 11 the row count comes from the fragment's static data size, not from the
        // adapter's own list; DocumentFolderHolder likewise reads its content by position from the
        // same fragment.
        return mSendPos == 11 ? SendDocumentFolderFragment.getDataSize()
                : super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        return ITEMVIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in a fixed order and the first match wins: the storage-root flag, then
        // mSendPos, then the file's own type. With mSendPos 2 an APK file still gets
        // ITEMVIEW_TYPE_SONG, while with an mSendPos matched by none of these checks it gets
        // ITEMVIEW_TYPE_APK.
        if (mIsMultiSdcardRoot) {
            return ITEMVIEW_TYPE_SDCARD_ROOT;
        }
        if (mSendPos == 4) {
            return ITEMVIEW_TYPE_FILE;
        }
        if (mSendPos == 2) {
            return ITEMVIEW_TYPE_SONG;
        }
        if (mSendPos == 3) {
            return ITEMVIEW_TYPE_BIG_VIDEO;
        }
        if (mSendPos == 6) {
            return ITEMVIEW_TYPE_APK;
        }

        if (mSendPos == 10) {
            return ITEMVIEW_TYPE_VIDEO_FOLDER;
        }

        if (mSendPos == 11) {
            return ITEMVIEW_TYPE_DOCUMENT_FOLDER;
        }

        File file = getItem(position);
        // A missing item falls back to the plain file type instead of reaching the file tests
        // below.
        if (file == null) {
            return ITEMVIEW_TYPE_FILE;
        }

        // Audio, video and APK tests come before the directory test, so a directory becomes a
        // folder row only if none of them matches it.
        if (FileTypeUtils.isAudio(file)) {
            return ITEMVIEW_TYPE_SONG;
        }

        if (FileTypeUtils.isVideo(file)) {
            return ITEMVIEW_TYPE_VIDEO;
        }

        if (FileTypeUtils.isApk(file)) {
            return ITEMVIEW_TYPE_APK;
        }

        if (file.isDirectory()) {
            return ITEMVIEW_TYPE_FOLDER;
        }
        return ITEMVIEW_TYPE_FILE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each type goes to its own builder, and ITEMVIEW_TYPE_FILE falls through to the plain
        // file row. The list view only hands back convertView rows of the same type, so the holder
        // cast inside each builder matches the holder that builder created.
        int type = getItemViewType(position);
        if (type == ITEMVIEW_TYPE_SDCARD_ROOT) {
            return getSdCardRootView(position, convertView, parent);
        }
        if (type == ITEMVIEW_TYPE_SONG) {
            return getAudioView(position, convertView, parent);
        }
        if (type == ITEMVIEW_TYPE_VIDEO) {
            return getVideoView(position, convertView, parent);
        }
        if (type == ITEMVIEW_TYPE_BIG_VIDEO) {
            return getBigVideoView(position, convertView, parent);
        }
        if (type == ITEMVIEW_TYPE_APK) {
            return getApkView(position, convertView, parent);
        }

        if (type == ITEMVIEW_TYPE_FOLDER) {
            return getFolderView(position, convertView, parent);
        }

        if (type == ITEMVIEW_TYPE_VIDEO_FOLDER) {
            return getVideoFolderView(position, convertView, parent);
        }

        if (type == ITEMVIEW_TYPE_DOCUMENT_FOLDER) {
            return getDocumentFolderView(position, convertView, parent);
        }

        return getFileView(position, convertView, parent);
    }

    /**
     * Shared builder for every type that uses listitem_send_file: the factory picks the holder
     * subclass and its one-time layout changes, while click wiring and binding repeat on every
     * call.
     */
    private View getView(final int position, View view, ViewHolderFactory<ItemHolder> holderFactory) {
        ItemHolder holder = null;
        if (view == null) {
            holder = holderFactory.create();
            view = View.inflate(getContext(), R.layout.listitem_send_file, null);
            holder.selectView = (ImageView) view.findViewById(R.id.imageview_select);
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.appStateView = (TextView) view.findViewById(R.id.textview_appinstallstate);
            holder.sizeView = (TextView) view.findViewById(R.id.textview_size);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.numView = (TextView) view.findViewById(R.id.textview_num);
            holder.rightLayout = (FrameLayout) view.findViewById(R.id.layout_right);
            holder.menuView = (ImageView) view.findViewById(R.id.imageview_menu);
            holder.arrowView = (ImageView) view.findViewById(R.id.imageview_right_arrow);

            // Hiding happens before holderFactory.setup so a type's own setup can still change the
            // menu or arrow; the folder setup, for example, shows its arrow only when
            // mShowRightIcon is set.
            if (!mShowRightIcon) {
                hideMenuImageView(holder.menuView);
            }
            // setup runs once per inflated row, so its layout changes are never repeated or undone
            // when the row is recycled for another position.
            holderFactory.setup(holder, view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        // Listeners are set again on every bind because each one captures position; without this a
        // recycled row would report the position it was first bound to.
        if (mSelectListener != null) {
            final ItemHolder tmpH = holder;
            holder.selectView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // switchItem runs before onCheckClick, so the listener sees the selection
                    // after this tap.
                    switchItem(position);
                    tmpH.isFileSelected(getItem(position));
                    mSelectListener.onCheckClick();
                }
            });
        }
        // Only rows whose menu icon is still visible after setup get a menu listener; the null
        // check runs at click time, so a listener set after binding is still used.
        if (holder.menuView.getVisibility() == View.VISIBLE) {
            holder.menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onMenuClick(position);
                    }
                }
            });
        }
        // Binding comes last, after both listeners, and uses the holder subclass chosen when the
        // row was inflated.
        holder.bindFile(position, getItem(position));
        return view;
    }

    /**
     * Storage root rows show only the arrow; the select and menu icons are GONE, so the listeners
     * getView attaches to them never receive clicks.
     */
    private View getSdCardRootView(final int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new SdCardRootHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                holder.selectView.setVisibility(View.GONE);
                holder.menuView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plain file rows keep the inflated layout, apart from the menu hiding done in getView when
     * mShowRightIcon is false.
     */
    public View getFileView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new FileHolder();
            }

            public void setupView(ItemHolder holder, View view) {
            }
        });
    }

    /**
     * Audio rows reveal descView, which AudioHolder fills from a DmAudio or hands to MediaLoader.
     */
    private View getAudioView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new AudioHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Small video rows reveal descView, which VideoHolder passes to VideoLoader with the icon
     * view.
     */
    public View getVideoView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new VideoHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Big video rows inflate listitem_send_bigvideo and build their holder here instead of using
     * the shared builder; only six views are looked up, so numView, appStateView, arrowView and
     * rightLayout stay null in this holder and its binding must not touch them.
     */
    public View getBigVideoView(final int position, View view, ViewGroup parent) {
        BigVideoHolder holder = null;
        if (view == null) {
            holder = new BigVideoHolder();
            view = View.inflate(getContext(), R.layout.listitem_send_bigvideo, null);
            holder.selectView = (ImageView) view.findViewById(R.id.imageview_select);
            holder.iconView = (ImageView) view.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) view.findViewById(R.id.textview_title);
            holder.sizeView = (TextView) view.findViewById(R.id.textview_size);
            holder.descView = (TextView) view.findViewById(R.id.textview_desc);
            holder.menuView = (ImageView) view.findViewById(R.id.imageview_menu);
            view.setTag(holder);
        } else {
            holder = (BigVideoHolder) view.getTag();
        }
        // Same per-bind listener wiring as the shared builder, so clicks report the position last
        // bound to this row.
        if (mSelectListener != null) {
            final BigVideoHolder tmpH = holder;
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchItem(position);
                    tmpH.isFileSelected(getItem(position));
                    mSelectListener.onCheckClick();
                }
            });
        }
        if (holder.menuView.getVisibility() == View.VISIBLE) {
            holder.menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onMenuClick(position);
                    }
                }
            });
        }
        holder.bindFile(position, getItem(position));
        return view;
    }

    /**
     * APK rows show both the description line and the install state line that ApkHolder fills.
     */
    private View getApkView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new ApkHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.appStateView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Folder rows never show the menu, even when mShowRightIcon is set; the arrow appears only
     * when it is set.
     */
    private View getFolderView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new FolderHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                hideMenuImageView(holder.menuView);
                if (mShowRightIcon) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideMenuImageView(ImageView menuImageView) {
        menuImageView.setVisibility(View.GONE);
    }

    /**
     * Video folder rows are reshaped once at inflation: a 91 by 74 dp icon, a title centred
     * vertically and kept left of the count, and a right-side block as tall as the icon so the
     * count and arrow line up with it.
     */
    private View getVideoFolderView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new VideoFolderHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                RelativeLayout.LayoutParams iconl = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
                iconl.width = DensityUtil.dpToPx(91);
                iconl.height = DensityUtil.dpToPx(74);
                holder.iconView.setLayoutParams(iconl);

                RelativeLayout.LayoutParams titleL = (RelativeLayout.LayoutParams) holder.titleView
                        .getLayoutParams();
                titleL.addRule(RelativeLayout.CENTER_VERTICAL);
                titleL.addRule(RelativeLayout.LEFT_OF, R.id.textview_num);
                holder.titleView.setLayoutParams(titleL);
                holder.titleView.setPadding(DensityUtil.dpToPx(4), 0, 0, 0);

                RelativeLayout.LayoutParams rightl = (RelativeLayout.LayoutParams) holder.rightLayout
                        .getLayoutParams();
                rightl.height = iconl.height;
                holder.rightLayout.setLayoutParams(rightl);

                // The select box, size and menu are replaced by the folder's file count in numView
                // and the arrow.
                holder.selectView.setVisibility(View.GONE);
                holder.sizeView.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Document folder rows cannot be selected here, and their count is written later by
     * DocumentCountTask.
     */
    private View getDocumentFolderView(int position, View view, ViewGroup parent) {
        return getView(position, view, new ViewHolderFactory() {
            @Override
            public Object create() {
                return createHolder();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setup(Object holder, View view) {
                setupView((ItemHolder) holder, view);
            }

            public ItemHolder createHolder() {
                return new DocumentFolderHolder();
            }

            public void setupView(ItemHolder holder, View view) {
                holder.selectView.setVisibility(View.GONE);

                RelativeLayout.LayoutParams titleL = (RelativeLayout.LayoutParams) holder.titleView
                        .getLayoutParams();
                // Margins are cleared so CENTER_VERTICAL can centre the title in the row.
                titleL.topMargin = 0;
                titleL.bottomMargin = 0;
                titleL.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.sizeView.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Base holder for every row type: subclasses override bindFile, while selection and edit mode
     * are answered from the adapter's own state.
     */
    public class ItemHolder extends BaseListHolder {
        protected ImageView iconView;
        protected TextView titleView;
        protected TextView sizeView;
        public TextView descView;
        public TextView appStateView;
        public TextView numView;
        protected FrameLayout rightLayout;
        protected ImageView menuView;
        public ImageView arrowView;

        @Override
        protected void bindData(int pos, Object obj) {
            // Every item is expected to be a File; any other object throws ClassCastException at
            // this cast.
            bindFile(pos, (File) obj);
        }

        @Override
        public boolean isSelected(Object obj) {
            return isFileSelected((File) obj);
        }

        @Override
        public boolean isEditMode() {
            // Reads the adapter's flag, so every holder reports the same edit mode.
            return mIsEditMode;
        }

        public boolean isFileSelected(File file) {
            return hasSelected(file);
        }

        /**
         * Does nothing by default; each row type overrides it to fill its own views.
         */
        protected void bindFile(int pos, File file) {

        }

    }

    /**
     * Shows a storage root with a name chosen by whether it is on external storage, plus its space
     * figures; the icon is hidden.
     */
    private class SdCardRootHolder extends ItemHolder {
        @Override
        protected void bindFile(int pos, File file) {
            iconView.setVisibility(View.GONE);
            if (FileTypeUtils.isOnExternalStorage(file)) {
                titleView.setText(R.string.comm_outer_storage);
            } else {
                titleView.setText(R.string.comm_inner_storage);
            }
            // The second value is subtracted from the first to get the figure shown as remaining.
            // With {1000, 400}, sizeRemained formats 600 and sizeAll formats 1000, and the format
            // string receives them in that order.
            long[] stat = StorageUtils.getSpaceInfo(file.getAbsolutePath());
            String sizeAll = FileTypeUtils.formatSize(stat[0]);
            String sizeRemained = FileTypeUtils.formatSize(stat[0] - stat[1]);
            sizeView.setText(String.format(ColorUtil.getString(R.string.sendall_sdcard_size),
                    sizeRemained, sizeAll));
        }

    }

    public class FileHolder extends ItemHolder {
        @Override
        protected void bindFile(int pos, File file) {
            // Files with a thumbnail load through IconLoader with the shared cache; the rest get a
            // type icon straight from the cache manager.
            if (FileTypeUtils.hasThumbnail(file)) {
                IconLoader.getInstance().load(iconView, file, getCacheManager());
            } else {
                iconView.setImageDrawable(getCacheManager().getFileIcon(file));
            }
            titleView.setText(file.getName());

            sizeView.setText(FileTypeUtils.getFormattedSize(file));
            refreshSelectState(file);
        }

    }

    public class VideoHolder extends ItemHolder {
        @Override
        protected void bindFile(int pos, File file) {
            // The absolute path and the File both go to VideoLoader, together with descView, which
            // this type makes visible.
            VideoLoader.getInstance().load(file.getAbsolutePath(), iconView, descView, file,
                    getCacheManager());
            titleView.setText(file.getName());
            sizeView.setText(FileTypeUtils.getFormattedSize(file));
            refreshSelectState(file);
        }

    }

    public class BigVideoHolder extends VideoHolder {

        @Override
        protected void bindFile(int pos, File file) {
            super.bindFile(pos, file);
            // Runs after the parent binding, so the title from FileTypeUtils.getTitle replaces the
            // file name set there.
            titleView.setText(FileTypeUtils.getTitle(file));
        }

    }

    private class AudioHolder extends ItemHolder {
        @Override
        protected void bindFile(int pos, File file) {
            DmAudio audio = null;
            // A DmAudio already carries its title and description, so only its icon is loaded; a
            // plain File shows its name and hands descView and iconView to MediaLoader.
            if (file instanceof DmAudio) {
                audio = (DmAudio) file;
            }
            if (audio != null) {
                titleView.setText(audio.mTitle);
                descView.setText(audio.getDescription());
                IconLoader.getInstance().load(iconView, file, getCacheManager());
            } else {
                titleView.setText(file.getName());
                MediaLoader.getInstance().load(file.getAbsolutePath(), null, descView, iconView, file,
                        getCacheManager());
            }
            // For mSendPos 12 or 2 long titles end in an ellipsis; the setting is applied again on
            // each bind even though it never changes.
            if (mSendPos == 12 || mSendPos == 2) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
            sizeView.setText(FileTypeUtils.getFormattedSize(file));
            refreshSelectState(file);
        }

    }

    private class DocumentFolderHolder extends ItemHolder {

        @Override
        protected void bindFile(int position, File file) {
            // The position, not the bound File, picks the document type, which then gives the icon
            // and title.
            int type = SendDocumentFolderFragment.getDocumentType(position);
            iconView.setImageResource(SendDocumentFolderFragment.getIconForDocumentFolder(type));
            titleView.setText(SendDocumentFolderFragment.getTitleForDocumentFolder(type));
            // A new count task starts on every bind, including rebinds of a recycled row. Any
            // Exception or Error while starting it is only printed, and numView keeps its previous
            // text.
            // Only the task most recently started for this row writes its count.
            try {
                DocumentCountTask task = new DocumentCountTask(numView);
                // The tag is keyed by R.id.textview_num and compared by reference in showCount; a
                // newer task overwrites it, so an older task's result finds a different object.
                numView.setTag(R.id.textview_num, task);
                // Runs on the shared background executor, with the document type as its only
                // parameter.
                task.executeOnExecutor(BackgroundExecutor.getInstance().getExecutor(),
                        new Integer[]{Integer.valueOf(type)});
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the documents of one type off the UI thread and writes that number into its target
     * TextView.
     */
    private static class DocumentCountTask extends WeakFragmentTask {
        private DocumentCountTask(TextView textView) {
            super(textView);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the one-element array built in bindFile, so params[0] holds the document
            // type.
            return countDocuments((Integer[]) params);
        }

        @Override
        protected void onResult(Object result) {
            showCount((Integer) result);
        }

        protected Integer countDocuments(Integer... params) {
            // Skips the listing and yields 0 when getTarget returns null.
            return getTarget() == null ? Integer.valueOf(0)
                    : Integer.valueOf(FileListUtils.listDocuments(params[0].intValue()).size());
        }

        protected void showCount(Integer count) {
            TextView target = (TextView) getTarget();
            // Writes only while the TextView's tag is still this task.
            if (target.getTag(R.id.textview_num) == this) {
                target.setText(String.valueOf(count));
            }
        }

    }

    private class FolderHolder extends ItemHolder {

        @Override
        protected void bindFile(int pos, File file) {
            iconView.setImageDrawable(getCacheManager().getFileIcon(file));
            titleView.setText(file.getName());
            // The file count is worked out during the bind on the thread calling getView, and
            // again on every rebind of the row.
            sizeView.setText(String.format(ColorUtil.getString(R.string.comm_filenum_file),
                    FileTypeUtils.countFiles(file, 0)));
            refreshSelectState(file);
        }

    }

    private class VideoFolderHolder extends ItemHolder {
        @Override
        protected void bindFile(int pos, File file) {
            // The cover image comes from FileTypeUtils.getCoverFile on the folder, and the count
            // goes into numView, which the video folder setup makes visible; nothing here touches
            // selection.
            IconLoader.getInstance().load(iconView, FileTypeUtils.getCoverFile(file, 3, 1), getCacheManager());
            titleView.setText(file.getName());
            numView.setText(String.valueOf(FileTypeUtils.countFiles(file, 3)));
        }

    }

    private class ApkHolder extends ItemHolder {

        @Override
        protected void bindFile(int pos, File file) {
            // DmApk items get icon, description and install state through separate calls; for
            // other files ThumbnailLoader receives the description view, the state view and the
            // icon view in one load.
            if (file instanceof DmApk) {
                ThumbnailLoader.getInstance().load(file.getAbsolutePath(), null, null, iconView,
                        file, getCacheManager());
                ThumbnailLoader.setApkDesc(descView, (DmApk) file);
                ThumbnailLoader.setInstallState(appStateView, (DmApk) file);
            } else {
                ThumbnailLoader.getInstance().load(file.getAbsolutePath(), descView, appStateView,
                        iconView, file, getCacheManager());
            }
            titleView.setText(file.getName());
            // Title ellipsizing at the end applies only when mSendPos is 6.
            if (mSendPos == 6) {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
            sizeView.setText(FileTypeUtils.getFormattedSize(file));
            refreshSelectState(file);
        }

    }
}
