/*
 * Adapter for the image-folder list. Each row shows a thumbnail loaded through IconLoader with the
 * adapter's cache manager, the folder name, and an image count worked out on an IO thread and
 * shown on the main thread. Tapping a row's select icon toggles its selection with switchItem and
 * calls FolderSelectListener, so the owner can refresh its title and action bars. setIsPickImage
 * must be called before rows bind: in pick mode the select icon is not made visible and the title
 * gets a 12dp left margin.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.adapter.BaseMultiSelectBitmapAdapter;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.cache.IconLoader;
import com.brivanix.kuaiya.ws.component.list.holder.BaseListHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SendImageFolderAdapter extends BaseMultiSelectBitmapAdapter<File> {
    /**
     * 是否在选择图片<br/>
     * 如果是选择图片activity进来，则为true，否则为false
     */
    private boolean mIsPickImage;

    /**
     * The listener may be null; the click handler checks for that before calling it.
     */
    private FolderSelectListener mListener;

    public SendImageFolderAdapter(Context context, FolderSelectListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * This switch only turns pick mode on; nothing here turns it off.
     */
    public void setIsPickImage() {
        mIsPickImage = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageFolderHolder holder;
        // A new row is inflated only when there is no view to recycle, and its holder is kept in
        // the view tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.listitem_send_imagefolder, null);
            holder = new ImageFolderHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.textview_title);
            holder.numView = (TextView) convertView.findViewById(R.id.textview_num);
            holder.selectView = (ImageView) convertView.findViewById(R.id.imageview_select);
            convertView.setTag(holder);
        } else {
            holder = (ImageFolderHolder) convertView.getTag();
        }
        // The click listener is set again on every bind, so the captured position always matches
        // the row the recycled view now shows.
        holder.selectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchItem(position);
                holder.isFileSelected(getItem(position));
                if (mListener != null) {
                    mListener.onSelectionChanged();
                }
            }
        });

        holder.bindFile(position, getItem(position));
        return convertView;
    }

    public interface FolderSelectListener {
        public void onSelectionChanged();
    }

    public class ImageFolderHolder extends BaseListHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView numView;
        private Disposable countDisposable;

        /**
         * This generic bind path casts to File, so it accepts only File items.
         */
        @Override
        protected void bind(int position, Object o) {
            File f = (File) o;
            bindFile(position, f);
        }

        @Override
        public boolean isSelected(Object o) {
            return isFileSelected((File) o);
        }

        protected void bindFile(int position, final File file) {
            // Visibility is only ever set to VISIBLE here. In pick mode the layout's default is
            // left in place.
            if (!mIsPickImage) {
                selectView.setVisibility(View.VISIBLE);
            }
            if (mIsPickImage) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleView
                        .getLayoutParams();
                lp.leftMargin = DensityUtil.dp2px(12.0F);
                titleView.setLayoutParams(lp);
            }
            IconLoader.getInstance().load(imageView, file, getCacheManager());
            titleView.setText(file.getName());
            // The old text is cleared so a recycled row does not show the previous folder's count
            // while the new count loads.
            numView.setText("");
            // count the images in the background, show the result on the main thread
            if (countDisposable != null) {
                // The earlier count request is disposed. Otherwise a slow result for the folder
                // this view showed before could overwrite the count of the folder it shows now.
                countDisposable.dispose();
            }
            countDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {

                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    // The count runs on Schedulers.io(), and the result is posted to the main
                    // thread to set numView.
                    emitter.onNext(FileTypeUtils.getImageCount(file, 1));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {

                        @Override
                        public void accept(Integer integer) throws Exception {
                            numView.setText(String.valueOf(integer));
                        }
                    });

            setData(file);
        }

        @Override
        public boolean isEditMode() {
            // This reads the outer adapter's edit-mode flag, so every holder follows the adapter.
            return mIsEditMode;
        }

        public boolean isFileSelected(File f) {
            // Selection is tracked by the adapter, not by the holder.
            return hasSelected(f);
        }
    }

}
