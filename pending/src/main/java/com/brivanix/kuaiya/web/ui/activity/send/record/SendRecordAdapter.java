/*
 * Backs a list of send records (SendItem) with eight row kinds, chosen from each item's
 * transferType, its category and the state of its file on disk. The public getView asks
 * getItemViewType for the kind and passes a per-kind ViewHolderFactory to the private getView.
 * That method inflates the shared row layout once per recycled view, lets the factory reveal the
 * optional views, and binds through the matching BaseHolder subclass. Selection lives in the
 * inherited mSelectList: selectUnsend adds to it, and a click on a row's select icon changes it
 * and then notifies the select listener. Menu clicks pass the row position to the menu listener.
 */
package com.brivanix.kuaiya.web.ui.activity.send.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.loader.item.info.ImageLoader;
import com.brivanix.kuaiya.web.loader.item.info.MusicLoader;
import com.brivanix.kuaiya.web.loader.item.MediaLoader;
import com.brivanix.kuaiya.web.loader.item.ThumbnailLoader;
import com.brivanix.kuaiya.web.ui.activity.send.listener.MenuClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.web.ui.adapter.ViewHolderFactory;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.component.icon.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseListHolder;
import com.brivanix.kuaiya.ws.component.webshare_sdk.data.record.SendItem;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

public class SendRecordAdapter extends BaseMultiSelectBitmapAdapter<SendItem> {

    /**
     * Both listeners are optional; the click handlers in getView check each for null before
     * calling it.
     */
    private MenuClickListener mMenuClickListener;
    private OnCheckClickListener mSelectListener;

    public SendRecordAdapter(Context context) {
        super(context);
    }

    public void setOnSelectListener(OnCheckClickListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setOnMenuClickListener(MenuClickListener menuClickListener) {
        this.mMenuClickListener = menuClickListener;
    }

    /***
     * 选择当前页面所有未发送的的item
     */
    public void selectUnsend() {
        // Adds each item in mList whose isSent() is false to mSelectList. Earlier selections are
        // not cleared, so a sent item that was already selected stays selected.
        for (SendItem item : mList) {
            if (!item.isSent()) {
                mSelectList.add(item);
            }
        }
        // Makes the list rebind its visible rows so their select icons show the new selection.
        this.notifyDataSetChanged();
    }

    /**
     * Row holder shared by all eight kinds. bindData forwards to bindItem, which subclasses
     * override. Edit mode and selection are read from the adapter's state rather than kept in the
     * holder.
     */
    public abstract class BaseHolder extends BaseListHolder<SendItem> {

        /**
         * These view fields are filled in getView when a row is first inflated. descView, menuView
         * and rightArrowView are only made visible by the factory's initView for the kinds that
         * use them.
         */
        protected ImageView iconView;
        protected TextView titleView;
        protected TextView tipView;
        protected TextView descView;

        protected ImageView menuView;

        protected ImageView rightArrowView;

        @Override
        public boolean isEditMode() {
            return mIsEditMode;
        }

        @Override
        protected void bindData(int position, SendItem item) {
            bindItem(position, item);
        }

        @Override
        public boolean isSelected(SendItem sendItem) {
            return isItemSelected(sendItem);
        }

        /**
         * Empty by default, so a holder that does not override it leaves the row as getView set it
         * up.
         */
        protected void bindItem(int position, SendItem item) {

        }

        public boolean isItemSelected(SendItem item) {
            return hasSelected(item);
        }
    }

    private class FolderHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            // Folder rows show the icon cached for the item and a file count instead of a size.
            iconView.setImageDrawable(getCacheManager().getIcon(item));
            titleView.setText(item.getName());
            File file = new File(item.path);
            // The count comes from FileTypeUtils.getFileCount on the folder and is recomputed on
            // every bind, including when a row scrolls back into view.
            tipView.setText(String.format(ColorUtil.getString(R.string.comm_filenum_file), FileTypeUtils.getFileCount(file, 0)));
            updateSelectState(item);
        }
    }

    private class AudioHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            // For category 2, MediaLoader fills the title as well as the description and icon. For
            // other categories the title is set from getName and null is passed in place of the
            // title view.
            if (item.category == 2) {
                MediaLoader.getInstance().load(item.path, titleView, descView, iconView, item, getCacheManager());
            } else {
                titleView.setText(item.getName());
                MediaLoader.getInstance().load(item.path, null, descView, iconView, item, getCacheManager());
            }
            // The tip shows the file size as text formatted by FileTypeUtils.
            tipView.setText(FileTypeUtils.getSizeText(new File(item.path)));
            updateSelectState(item);
        }
    }

    private class ApkHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            titleView.setText(item.getName());
            // ThumbnailLoader fills the description and icon, and null is passed for its third
            // view argument.
            ThumbnailLoader.getInstance().load(item.path, descView, null, iconView, item, getCacheManager());
            tipView.setText(FileTypeUtils.getSizeText(new File(item.path)));
            updateSelectState(item);
        }
    }

    private class FileHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            // A single File is built once and reused for the type checks and the size text.
            File file = new File(item.path);
            boolean isFirstType = FileTypeUtils.isImage(file);
            boolean isSecondType = FileTypeUtils.isVideo(file);
            // Image and video files get an icon loaded by IconLoader; any other file gets the icon
            // cached for the item.
            if (isFirstType || isSecondType) {
                IconLoader.getInstance().load(iconView, item, getCacheManager());
            } else {
                iconView.setImageDrawable(getCacheManager().getIcon(item));
            }
            titleView.setText(item.getName());
            tipView.setText(FileTypeUtils.getSizeText(file));
            updateSelectState(item);
        }
    }

    private class MultiHolder extends BaseHolder {

        @Override
        protected void bindItem(int position, SendItem item) {
            titleView.setText(item.getName());
            // ImageLoader fills both the icon and the tip, so this holder sets no tip text itself.
            ImageLoader.getInstance().load(item, iconView, tipView, getCacheManager());
            updateSelectState(item);
        }
    }

    private class NotExistHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            iconView.setImageDrawable(getCacheManager().getIcon(item));
            titleView.setText(item.getName());
            // The tip shows a fixed message in place of a size, because there is no file to
            // measure.
            tipView.setText(R.string.comm_file_not_exits);
            // The red colour is never reset. That holds only because a recycled view of this kind
            // is handed back only for rows of the same kind, so no other holder draws into this
            // TextView.
            tipView.setTextColor(ColorUtil.getColor(R.color.red_500));
            updateSelectState(item);
        }
    }

    private class AppHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            titleView.setText(item.getName());
            // MusicLoader fills the icon, tip and description for app rows; only the title is set
            // directly.
            MusicLoader.getInstance().load(item, iconView, tipView, descView, getCacheManager());
            updateSelectState(item);
        }
    }


    private class ImageFolderHolder extends BaseHolder {
        @Override
        protected void bindItem(int position, SendItem item) {
            IconLoader.getInstance().load(iconView, item, getCacheManager());
            titleView.setText(item.getName());
            try {
                // filesJson is parsed as a JSON array whose length is shown as the image count.
                // For example, a two-element array shows 2.
                JSONArray ja = new JSONArray(item.filesJson);
                tipView.setText(String.format(ColorUtil.getString(R.string.comm_filenum_image), ja.length()));
            } catch (JSONException e) {
                e.printStackTrace();
                // If filesJson does not parse, the row still shows a count of 0 rather than
                // leaving the previous text.
                tipView.setText(String.format(ColorUtil.getString(R.string.comm_filenum_image), 0));
            }
            updateSelectState(item);
        }
    }

    /**
     * The kinds are numbered 0 to 7 without gaps, because the list uses each value as an index
     * into its recycling pools. Any new kind needs the next number and a matching change in
     * getViewTypeCount.
     */
    private final int ITEMVIEW_TYPE_SINGLE_APP = 0;
    private final int ITEMVIEW_TYPE_SINGLE_FILE_NOT_EXITS = 1;
    private final int ITEMVIEW_TYPE_SINGLE_FOLDER = 2;
    private final int ITEMVIEW_TYPE_SINGLE_AUDIO = 3;
    private final int ITEMVIEW_TYPE_SINGLE_APK = 4;
    private final int ITEMVIEW_TYPE_SINGLE_FILE = 5;
    private final int ITEMVIEW_TYPE_MULTI = 6;
    private final int ITEMVIEW_TYPE_IMAGE_FOLDER = 7;

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of ITEMVIEW_TYPE constants.
        return 8;
    }

    @Override
    public int getItemViewType(int position) {
        SendItem item = getItem(position);
        // -1 is kept when transferType is outside 0 to 3; the public getView then matches no
        // branch.
        int type = -1;
        // transfer type: 0 single item, 1 multiple items, 2 and 3 image folder
        if (item.transferType == 2 || item.transferType == 3) {
            type = ITEMVIEW_TYPE_IMAGE_FOLDER;
        } else if (item.transferType == 1) {
            type = ITEMVIEW_TYPE_MULTI;
        } else if (item.transferType == 0) {
            // Category 5 is checked first, so app items are classified without touching the file
            // system.
            if (item.category == 5) {
                type = ITEMVIEW_TYPE_SINGLE_APP;
            } else {
                // File state is checked on each call, so a record whose file was removed becomes
                // kind 1 on the next layout pass.
                File file = new File(item.path);
                // The order matters: existence, then directory, then audio, then apk. For example,
                // an existing file for which isAudio is false and isApk is true yields 4 and gets
                // an ApkHolder.
                if (!file.exists()) {
                    type = ITEMVIEW_TYPE_SINGLE_FILE_NOT_EXITS;
                } else if (file.isDirectory()) {
                    type = ITEMVIEW_TYPE_SINGLE_FOLDER;
                } else {
                    if (FileTypeUtils.isAudio(file)) {
                        type = ITEMVIEW_TYPE_SINGLE_AUDIO;
                    } else if (FileTypeUtils.isApk(file)) {
                        type = ITEMVIEW_TYPE_SINGLE_APK;
                    } else {
                        type = ITEMVIEW_TYPE_SINGLE_FILE;
                    }
                }

            }
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recomputes the kind for the position and sends the call to the helper that supplies the
        // matching holder factory.
        int itemViewType = getItemViewType(position);
        if (itemViewType == ITEMVIEW_TYPE_SINGLE_APP) {
            return getSingleAppView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_SINGLE_FILE_NOT_EXITS) {
            return getSingleFileNotExistView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_SINGLE_FOLDER) {
            return getSingleFoldertView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_SINGLE_AUDIO) {
            return getSingleAudiotView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_SINGLE_APK) {
            return getSingleApktView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_SINGLE_FILE) {
            return getSingleFileView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_MULTI) {
            return getMultitView(position, convertView, parent);
        } else if (itemViewType == ITEMVIEW_TYPE_IMAGE_FOLDER) {
            return getImageFolderView(position, convertView, parent);
        }

        return null;
    }

    /**
     * Shared row builder used by all eight kind-specific helpers; each one differs only in the
     * holder class and which optional views it reveals.
     */
    private View getView(final int position, View convertView, ViewHolderFactory<BaseHolder> factory) {
        final BaseHolder holder;
        // On a fresh row, the holder is created and its views are looked up once, then stored in
        // the view's tag. initView runs only here, because visibility changes stay with the
        // recycled view.
        if (convertView == null) {
            holder = factory.create();
            convertView = View.inflate(getContext(), R.layout.listitem_send_record, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            holder.iconView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.tipView = (TextView) convertView.findViewById(R.id.textview_tip);
            holder.descView = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.rightArrowView = (ImageView) convertView.findViewById(R.id.imageview_right_arrow);
            holder.menuView = (ImageView) convertView.findViewById(R.id.imageview_menu);

            factory.initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view comes only from a row of the same kind, so its tag holds a holder
            // from the same factory.
            holder = (BaseHolder) convertView.getTag();
        }

        final BaseHolder currentHolder = holder;
        // Both click listeners are attached again on every bind because they capture position, and
        // a recycled row shows a different position each time.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchItem(position);
                // The select icon is redrawn right away for this row alone, without refreshing the
                // whole list; the select listener is told only after that.
                currentHolder.updateSelectState(getItem(position));

                if (mSelectListener != null) {
                    mSelectListener.onCheckClick();
                }
            }
        });

        holder.menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuClickListener != null) {
                    mMenuClickListener.onMenuClick(position);
                }
            }
        });
        // Binding comes last, after the views and listeners are ready.
        holder.bindData(position, getItem(position));

        return convertView;
    }

    private View getSingleAppView(final int position, View convertView, ViewGroup parent) {
        // App rows show the description and the menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new AppHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getSingleFileNotExistView(final int position, View convertView, ViewGroup parent) {
        // Rows whose file is missing show the menu button but no description, since there is
        // nothing to describe.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new NotExistHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getSingleFoldertView(final int position, View convertView, ViewGroup parent) {
        // Folder rows show the right arrow instead of the menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new FolderHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.rightArrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getSingleAudiotView(final int position, View convertView, ViewGroup parent) {
        // Audio rows show the description that MediaLoader fills, plus the menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new AudioHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getSingleApktView(final int position, View convertView, ViewGroup parent) {
        // Apk rows show the description that ThumbnailLoader fills, plus the menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new ApkHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.descView.setVisibility(View.VISIBLE);
                holder.menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getSingleFileView(final int position, View convertView, ViewGroup parent) {
        // Plain file rows show only the menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new FileHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getMultitView(final int position, View convertView, ViewGroup parent) {
        // Rows for a multi-item send show the right arrow and no menu button.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new MultiHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.rightArrowView.setVisibility(View.VISIBLE);
            }
        });
    }

    private View getImageFolderView(final int position, View convertView, ViewGroup parent) {
        // Image-folder rows (transferType 2 or 3) show the right arrow, like folder and multi
        // rows.
        return getView(position, convertView, new ViewHolderFactory<BaseHolder>() {
            @Override
            public BaseHolder create() {
                return new ImageFolderHolder();
            }

            @Override
            public void initView(BaseHolder holder, View convertView) {
                holder.rightArrowView.setVisibility(View.VISIBLE);
            }
        });
    }
}
