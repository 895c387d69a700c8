/*
 * List adapter for received files: each row shows the name, the size, an APK's version name and an
 * icon, plus a check mark while select mode is on; in select mode swiping is turned off. Selected
 * files sit in their own list, which leaving select mode empties. Image, video, audio and APK
 * icons come from ImageLoader's cache or from a background task. The placeholder drawable set on
 * the view holds that task, so a recycled row can cancel a load meant for another file, and a
 * finished task draws only if it still belongs to that view.
 */
package com.brivanix.kuaiya.web.activity.receivefile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.web.server.file.storage.FileFilters;

import java.io.File;

import ui.resources.drawable.bitmap.DrawableDecoder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiveFileDetailAdapter extends BaseSwipListAdapter {

    private boolean mIsSelectMode;

    private List<File> mFileList;
    /**
     * Selected files. contains and remove match File objects by equals, that is by path, so a File
     * rebuilt from the same path counts as the same item.
     */
    private List<File> mSelectItemList;

    private Context mContext;

    public ReceiveFileDetailAdapter(Context context) {
        this.mContext = context;
        mFileList = new ArrayList<File>();
        mSelectItemList = new ArrayList<File>();
    }

    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter;
     * selections are kept across calls.
     */
    public void setData(List<File> list) {
        mFileList.clear();
        mFileList.addAll(list);
        notifyDataSetChanged();
    }

    public void setIsSelectMode(boolean isSelectMode) {
        this.mIsSelectMode = isSelectMode;
        if (!mIsSelectMode) {
            mSelectItemList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return mIsSelectMode;
    }

    /**
     * Toggles one file: tapping position 2 once adds its File, and a second tap removes it.
     */
    public void switchItem(int position) {
        if (mSelectItemList.contains(getItem(position))) {
            mSelectItemList.remove(getItem(position));
        } else {
            mSelectItemList.add(getItem(position));
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        mSelectItemList.clear();
        mSelectItemList.addAll(mFileList);
        notifyDataSetChanged();
    }

    public void disSelectAll() {
        mSelectItemList.clear();
        notifyDataSetChanged();
    }

    public int getSelectNum() {
        return mSelectItemList.size();
    }

    /**
     * Returns the live selection list, not a copy; changes made by the caller alter which rows
     * show as checked.
     */
    public List<File> getSelectItems() {
        return mSelectItemList;
    }

    /**
     * Deletes each selected file from storage and ignores File.delete's result; neither list is
     * changed here, so rows for deleted files stay until the list is set again.
     */
    public void deleteSelectItems(boolean needDelPriFiles) {
        Iterator<File> itor = mSelectItemList.iterator();
        while (itor.hasNext()) {
            File file = itor.next();
            file.delete();
        }
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        if (mIsSelectMode) {
            return false;
        }
        return true;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public File getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its views are looked up once; the holder then travels in the
        // row's tag for later reuse.
        ReceiveFileViewHolder holder = null;
        if (convertView == null) {
            holder = new ReceiveFileViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_receivefile_detail, null);
            holder.checkImage = (ImageView) convertView
                    .findViewById(R.id.imageview_check);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.textview_title);
            holder.sizeText = (TextView) convertView.findViewById(R.id.textview_size);
            holder.appVersionText = (TextView) convertView.findViewById(R.id.textview_appversion);
            convertView.setTag(holder);
        } else {
            holder = (ReceiveFileViewHolder) convertView.getTag();
        }
        File file = getItem(i);
        holder.bind(file);
        return convertView;
    }

    private final class ReceiveFileViewHolder {
        public ImageView checkImage;
        public ImageView iconImage;
        public TextView titleText;
        public TextView sizeText;
        public TextView appVersionText;

        public final void bind(File file) {
            String fileName = file.getName();
            // Only image, video, audio and APK files get a loaded bitmap; every other file shows
            // the fixed type icon from getIconResId.
            if (!FileFilters.isImage(fileName) && !FileFilters.isVideo(fileName) && !FileFilters.isAudio(fileName)
                    && !FileFilters.isApk(fileName)) {
                iconImage.setImageResource(ImageLoader.getInstance().getIconResId(file));
            } else {
                String path = file.getAbsolutePath();
                boolean needLoad = true;
                // A recycled row may still show an AsyncDrawable from an earlier bind. If its task
                // loads this same path, it is left running; otherwise it is cancelled with
                // interruption and a new load begins.
                BitmapLoadTask task = getLoadTask(iconImage);
                if (task != null) {
                    if (task.getPath().equals(path)) {
                        needLoad = false;
                    } else {
                        task.cancel(true);
                        needLoad = true;
                    }
                }
                if (needLoad) {
                    String filePath = file.getAbsolutePath();
                    // A cache hit replaces the view's drawable with a plain bitmap, so no older
                    // task still matches this view.
                    Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(filePath);
                    if (bitmap != null) {
                        iconImage.setImageBitmap(bitmap);
                    } else {
                        task = new BitmapLoadTask(iconImage);
                        // The path is set before execute so that a later bind of this row can
                        // compare it through getPath.
                        task.path = filePath;
                        Drawable defDrawable = ReceiveFileDetailAdapter.this.mContext.getResources()
                                .getDrawable(ImageLoader.getInstance().getIconResId(file));
                        Bitmap defaultBitmap = DrawableDecoder.drawableToBitmap(defDrawable);
                        // The placeholder is the type icon turned into a bitmap; wrapping it
                        // together with the task lets getLoadTask find the task from the view
                        // alone.
                        AsyncDrawable asyncDrawable = new AsyncDrawable(ReceiveFileDetailAdapter.this.mContext.getResources(), defaultBitmap, task);
                        iconImage.setImageDrawable(asyncDrawable);
                        task.execute(file.getAbsolutePath());
                    }
                }
            }



            titleText.setText(file.getName());
            sizeText.setText(Formatter.formatFileSize(ReceiveFileDetailAdapter.this.mContext, file.length()));
            if (FileFilters.isApk(fileName)) {
                String appVersionName = PackageUtils.getApkVersionName(file);
                appVersionText.setText(ReceiveFileDetailAdapter.this.mContext.getString(R.string.receivefile_apk_versionname) + appVersionName);
            } else {
                // Cleared so that a recycled row does not keep an earlier APK's version line.
                appVersionText.setText("");
            }

            // Select mode shows a checked or unchecked box depending on whether this exact File is
            // in the selection; otherwise the box is removed from the layout.
            if (mIsSelectMode) {
                if (mSelectItemList.contains(file)) {
                    checkImage.setImageResource(R.drawable.ic_comm_listitem_select);
                    checkImage.setBackgroundResource(R.drawable.comm_listitem_check_select_bg);
                } else {
                    checkImage.setImageResource(-1);
                    checkImage.setBackgroundResource(R.drawable.comm_listitem_check_unselect_bg);
                }
                checkImage.setVisibility(View.VISIBLE);
            } else {
                checkImage.setVisibility(View.GONE);
            }
        }

        /**
         * Returns null for a null view, for a drawable that is not an AsyncDrawable, or for a task
         * already dropped from the weak reference.
         */
        private BitmapLoadTask getLoadTask(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof AsyncDrawable) {
                    AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return asyncDrawable.getTask();
                }
            }
            return null;
        }

        private final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

            /**
             * Weak so that a pending load does not keep a row's ImageView alive.
             */
            private final WeakReference<ImageView> imageRef;
            private String path = "";

            @Override
            protected final Bitmap doInBackground(String... paths) {
                return ImageLoader.getInstance().loadBitmap(paths[0]);
            }

            @Override
            protected final void onPostExecute(Bitmap bitmap) {
                // A bitmap is drawn only if this task is still the one attached to the view.
                // Example: a row bound to file A starts task A, then is scrolled and rebound to
                // file B with task B; when A finishes, getLoadTask returns B, so A's bitmap is
                // dropped.
                Bitmap result = bitmap;
                if (isCancelled())
                    result = null;

                if (imageRef != null && result != null) {
                    ImageView imageView = imageRef.get();
                    BitmapLoadTask bitmapLoadTask = getLoadTask(imageView);
                    if (this == bitmapLoadTask && imageView != null) {
                        imageView.setImageBitmap(result);
                    }
                }
            }

            public BitmapLoadTask(ImageView imageView) {
                imageRef = new WeakReference<ImageView>(imageView);
            }

            public final String getPath() {
                return path;
            }

        }

        private final class AsyncDrawable extends BitmapDrawable {
            /**
             * Weak so that the drawable alone does not keep a task reachable.
             */
            private final WeakReference<BitmapLoadTask> taskRef;

            public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask mBitmapLoadTask) {
                super(resources, bitmap);
                taskRef = new WeakReference<BitmapLoadTask>(mBitmapLoadTask);
            }

            public final BitmapLoadTask getTask() {
                return taskRef.get();
            }
        }
    }

}
