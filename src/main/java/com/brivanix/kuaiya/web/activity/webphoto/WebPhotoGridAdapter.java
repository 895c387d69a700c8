/*
 * Feeds a grid of photo files, tracks which files are selected in edit mode, and loads each cell's
 * thumbnail. Calls to notifyDataSetChanged are debounced through a handler so that a burst of
 * changes causes one redraw. Each cell's ViewHolder first tries PhotoManager's thumbnail cache. On
 * a miss it shows a placeholder AsyncDrawable that holds a weak link to a LoadTask, which decodes
 * the thumbnail off the main thread. Because the placeholder carries its task, a recycled cell can
 * see a pending load for another file, cancel it, and stop a late result from landing in the wrong
 * cell.
 */
package com.brivanix.kuaiya.web.activity.webphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import ui.resources.drawable.bitmap.DrawableDecoder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for web photo grid.
 */
public class WebPhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null: setData swaps a null or empty input for a fresh empty array, so getCount and
     * getItem never see null.
     */
    private File[] mFiles;
    /**
     * Compared with File.equals, so two File objects with the same path count as the same
     * selection.
     */
    private List<File> mSelectedFiles;
    private boolean mIsSelectMode;
    private PhotoManager mPhotoManager;
    private Handler mHandler;


    @SuppressLint("HandlerLeak")
    public WebPhotoGridAdapter(Context context) {
        mContext = context;
        mFiles = new File[0];
        mSelectedFiles = new ArrayList<File>();
        // Coalesces refresh requests and redraws the grid once they settle
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REFRESH) {
                    // Calls the BaseAdapter version directly, because the override below would
                    // just reschedule the message again.
                    WebPhotoGridAdapter.super.notifyDataSetChanged();
                }
            }
        };
        mPhotoManager = PhotoManager.INSTANCE;
    }


    private final int MSG_REFRESH = 1;

    /**
     * Debounce window in milliseconds.
     */
    private long REFRESH_INTERVAL = 200;

    @Override
    public void notifyDataSetChanged() {
        // Each call cancels the pending redraw and starts the delay again. For example, calls at
        // 0, 50 and 120 ms give one redraw at about 320 ms.
        mHandler.removeMessages(MSG_REFRESH);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
    }

    public void setData(File[] files) {
        if (files == null || files.length == 0) {
            mFiles = new File[0];
        } else {
            mFiles = files;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own array, not a copy.
     */
    public File[] getData() {
        return mFiles;
    }

    @Override
    public int getCount() {
        return mFiles.length;
    }

    @Override
    public File getItem(int position) {
        return mFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setIsSelectMode(boolean selectMode) {
        mIsSelectMode = selectMode;
        // Leaving select mode drops every selection, and the grid redraws only when at least one
        // check mark has to disappear.
        if (!mIsSelectMode && mSelectedFiles.size() > 0) {
            mSelectedFiles.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isSelectMode() {
        return mIsSelectMode;
    }

    /**
     * Toggles one file without redrawing anything, so the caller updates the visible check mark
     * itself (the grid fragment calls showSelection on the tapped cell).
     */
    public void switchItem(int position) {
        File file = mFiles[position];
        if (mSelectedFiles.contains(file)) {
            mSelectedFiles.remove(file);
        } else {
            mSelectedFiles.add(file);
        }
    }

    /**
     * Clearing first means calling it twice does not add the same files twice.
     */
    public void selectAll() {
        mSelectedFiles.clear();
        for (File file : mFiles) {
            mSelectedFiles.add(file);
        }
        notifyDataSetChanged();
    }

    public void disSelectAll() {
        mSelectedFiles.clear();
        notifyDataSetChanged();
    }

    public int getSelectNum() {
        return mSelectedFiles.size();
    }

    public List<File> getSelectItems() {
        // The live list, so any change a caller makes to it changes the adapter's selection.
        return mSelectedFiles;
    }

    /**
     * For each selected file, in order: remove its cached thumbnail, remove it from the manager,
     * then delete it on disk. The selection list and mFiles are left unchanged, and no redraw is
     * requested.
     */
    public void deleteSelectItems(boolean delete) {
        for (File file : getSelectItems()) {
            String path = file.getAbsolutePath();
            mPhotoManager.removeCachedThumbnail(path);
            mPhotoManager.removePhoto(path);
            file.delete();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell gets a fixed height from PhotoManager.getItemHeight, so every cell has the
        // same height. A recycled cell finds its holder in the view tag instead of looking up its
        // views again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.griditem_webphoto, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    mPhotoManager.getItemHeight());
            holder.imageView.setLayoutParams(layoutParams);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding on every call matters because a recycled cell may have shown a different file
        // before.
        holder.bind(getItem(position));
        return convertView;
    }


    public final class ViewHolder {

        private ImageView imageView;
        private ImageView selectView;

        /**
         * Checks whether this cell's ImageView still shows a placeholder with a live task. For
         * example, a cell scrolled from file A to file B finds A's task, cancels it, and starts
         * loading B. If the cell is rebound to A, the running task is kept and nothing restarts.
         */
        public final void bind(final File file){
            String path = file.getAbsolutePath();
            boolean loadFlag = true;
            LoadTask loadTask = getLoadTask(imageView);
            if (loadTask != null) {
                String taskPath = loadTask.getPath();
                if (taskPath.equals(path)) {
                    loadFlag = false;
                } else {
                    loadTask.cancel(true);
                }
            }
            if (loadFlag) {
                String filePath = file.getAbsolutePath();
                // A cache hit replaces any placeholder, so a late task for this view no longer
                // finds itself on the drawable and does not overwrite the image.
                Bitmap bitmap = mPhotoManager.getCachedThumbnail(filePath);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    loadTask = new LoadTask(imageView);
                    loadTask.path = filePath;
                    // The placeholder icon is converted to a new bitmap on each cache miss.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_leftdrawer_webphoto);
                    Bitmap loadingBap = DrawableDecoder.drawableToBitmap(drawable);
                    AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), loadingBap, loadTask);
                    imageView.setImageDrawable(asyncDrawable);
                    loadTask.execute(file.getAbsolutePath());
                }
            }
            // The check mark is updated on every bind because recycled cells keep the visibility
            // they had for their previous file.
            if (mIsSelectMode) {
                showSelection(file);
            } else {
                selectView.setVisibility(View.INVISIBLE);
            }
        }

        public final void showSelection(File file){
            if (mSelectedFiles.contains(file)) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.INVISIBLE);
            }
        }

        public final View getImageView() {
            return imageView;
        }


        /**
         * Returns null when the view is null, when its drawable is not a placeholder, or when the
         * task has already been garbage collected.
         */
        private LoadTask getLoadTask(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof AsyncDrawable) {
                    AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                    return asyncDrawable.getTask();
                }
            }
            return null;
        }


        private final class AsyncDrawable extends BitmapDrawable {

            /**
             * Weak, so the drawable alone does not keep a finished or cancelled task alive.
             */
            private final WeakReference<LoadTask> taskRef;

            public AsyncDrawable(Resources res, Bitmap bitmap, LoadTask loadTask) {
                super(res, bitmap);
                taskRef = new WeakReference<LoadTask>(loadTask);
            }

            public final LoadTask getTask() {
                return taskRef.get();
            }
        }


        private final class LoadTask extends AsyncTask<String, Integer, Bitmap> {

            /**
             * Weak, so a slow task does not keep a scrolled-away or destroyed ImageView in memory.
             */
            private final WeakReference<ImageView> imageRef;

            /**
             * Starts as the empty string, so getPath never returns null and the equals check in
             * bind is always safe.
             */
            private String path="";

            @Override
            protected final Bitmap doInBackground(String... params) {
                return mPhotoManager.loadThumbnail(params[0]);
            }

            @Override
            protected final void onPostExecute(Bitmap bitmap) {
                // A cancelled task throws away its result.
                if (isCancelled()) {
                    bitmap = null;
                }
                if (imageRef != null && bitmap != null) {
                    ImageView imageView = imageRef.get();
                    LoadTask loadTask = getLoadTask(imageView);
                    // The bitmap is applied only if the view's drawable still points to this task.
                    // If the cell was rebound in the meantime, the result is dropped.
                    if (this == loadTask && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            public LoadTask(ImageView imageView) {
                this.imageRef = new WeakReference<ImageView>(imageView);
            }

            public final String getPath() {
                return this.path;
            }
        }
    }
}
