package com.brivanix.kuaiya.web.ui.activity.send;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.device.DensityUtil;
import com.brivanix.kuaiya.ws.base.resource.ColorUtil;
import com.brivanix.kuaiya.ws.component.adapter.DmBaseAdapter;
import com.brivanix.kuaiya.ws.component.app.AppListLoader;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;
import com.brivanix.kuaiya.ws.component.file.media.audio.AudioLibrary;
import com.brivanix.kuaiya.ws.component.file.media.image.ImageLibrary;
import com.brivanix.kuaiya.ws.component.file.media.video.MediaFileLoader;
import com.brivanix.kuaiya.ws.component.viewholder.AdapterItemHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>发送适配器</p>
 */
public class SendAdapter extends DmBaseAdapter<Integer> {

    /**
     * These titles are indexed by position, in step with the drawables added to mList in the
     * constructor. Both lists must keep the same order and length (8), and that order must match
     * onItemClick in BaseSendFragment.
     */
    private final int[] mTitleId = new int[] {
        R.string.comm_image,
        R.string.comm_audio,
        R.string.comm_video,
        R.string.comm_app,
        R.string.comm_all,
        R.string.comm_document,
        R.string.comm_zip,
        R.string.comm_apk

    };

    // 图片尺寸
    private final int mImageWidth;
    private final int mImageHeight;

    public SendAdapter(Context context) {
        super(context);

        // 图标
        mList.add(R.drawable.vc_file_image);
        mList.add(R.drawable.vc_file_audio);
        mList.add(R.drawable.vc_file_video);
        mList.add(R.drawable.vc_file_app);
        mList.add(R.drawable.vc_file_all);
        mList.add(R.drawable.vc_file_document);
        mList.add(R.drawable.vc_file_zip);
        mList.add(R.drawable.vc_file_apk);

        // 图片尺寸
        mImageWidth = getImageViewSize();
        // The icon is square, so its height equals its width.
        mImageHeight = mImageWidth;
    }

    /**
     * 获取图片尺寸
     */
    private int getImageViewSize() {
        // The 32dp is subtracted from the screen width, the rest is split four ways, and then
        // divided by 2.5. Example: a 1080px screen at density 3 gives (1080 - 96) / 4 / 2.5 =
        // 98.4, stored as 98px.
        return (int) ((DensityUtil.getInstance().screenWidth - DensityUtil.dp2px(32.0f)) / 4.0f / 2.5f);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout changes are made only when a view is first inflated. Recycled views reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.griditem_comm, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
            holder.icon.setBackgroundResource(0);
            holder.icon.setPadding(0, DensityUtil.dp2px(6.0f), 0, 0);
            // The icon fills the cell width, and its height is fixed to mImageHeight.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageHeight);
            holder.icon.setLayoutParams(layoutParams);

            holder.titleText = (TextView) convertView.findViewById(R.id.textview_title);
            holder.titleText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams titleTextViewLayoutParams = (RelativeLayout.LayoutParams) holder.titleText.getLayoutParams();
            titleTextViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.titleText.setLayoutParams(titleTextViewLayoutParams);
            // The size is given in pixels converted from dp, so it does not follow the system
            // font-size setting the way sp would.
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(15.0f));

            holder.descText = (TextView) convertView.findViewById(R.id.textview_desc);
            holder.descText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams descTextViewLayoutParams = (RelativeLayout.LayoutParams) holder.descText.getLayoutParams();
            descTextViewLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.descText.setLayoutParams(descTextViewLayoutParams);
            holder.descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dp2px(13.0f));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindItem(position, getItem(position));

        return convertView;
    }

    /**
     * <p>GridView ItemView的ViewHolder类</p>
     *
     */
    private class ViewHolder extends AdapterItemHolder<Integer> {
        public ImageView icon;
        public TextView titleText;
        public TextView descText;

        @Override
        protected void bindItem(final int position, Integer item) {
            // 显示图片
            icon.setImageResource(item);

            // 标题
            titleText.setText(mTitleId[position]);

            // 描述，在后台统计后回到主线程显示
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    emitter.onNext(getItemDesc(position));
                    emitter.o_();
                }
            }).b(Schedulers.a()).a(AndroidSchedulers.mainThread()).a(new Consumer<String>() {
                @Override
                public void accept(String desc) throws Exception {
                    descText.setText(desc);
                }
            });
        }

        /**
         * Position 4 shows a fixed label instead of a count. Every other position shows its list
         * size as a decimal string, and a position outside 0 to 7 shows "0".
         */
        private String getItemDesc(int position) {
            int descCount = 0;
            String descStr = null;
            switch (position) {
                case 0:
                    descCount = ImageLibrary.getImageCount();
                    break;
                case 1:
                    descCount = AudioLibrary.getAudioList().size();
                    break;
                case 2:
                    descCount = MediaFileLoader.getVideoList().size();
                    break;
                case 3:
                    descCount = AppListLoader.getInstance().loadApps(true, false).size();
                    break;
                case 4:
                    descStr = ColorUtil.getString(R.string.comm_sdcard);
                    break;
                case 5:
                    descCount = FileListUtils.getFilesByType(6).size();
                    break;
                case 6:
                    descCount = FileListUtils.getZipFiles().size();
                    break;
                case 7:
                    descCount = FileListUtils.getApkFiles().size();
                    break;
            }
            return TextUtils.isEmpty(descStr) ? String.valueOf(descCount) : descStr;
        }
    }
}
