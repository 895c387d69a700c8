/*
 * Settings screen with one item: GIF playback speed. initView shows the label for the saved speed
 * index. Tapping the item opens a non-cancelable single-choice dialog that lists the five speeds
 * under a GIF preview header. The current index is pre-selected and its preview GIF is loaded, and
 * choices go to a GifSpeedSelectListener that holds the adapter and the preview view. speedTitles
 * and speedIcons are parallel, and index i in both is the stored speed index.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.remotecamera;

import android.view.LayoutInflater;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 远程摄像设置
 */
public class RemoteCameraSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;

    ItemView gifSpeedItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_remote_camera;
    }

    @Override
    public void initView() {
        initTitleView();
        gifSpeedItem = (ItemView) findViewById(R.id.itemview_gifspeed);
        gifSpeedItem.setOnClickListener(this);
        // The saved index is used directly as an array index, so it must be in 0..4 or speedTitles
        // throws.
        int pos = SettingPrefs.getInstance().getGifSpeedIndex();
        // speedTitles is declared further down but, as an instance field, it is set at
        // construction, before initView runs.
        gifSpeedItem.setDesc(speedTitles[pos]);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new RemoteCameraTitleListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_gifspeed:
                View view = LayoutInflater.from(this).inflate(R.layout.listview_header_setting_remotecamera_gifspeed, null, false);
                GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gifimageview);
                GifSpeedAdapter adapter = new GifSpeedAdapter(this, speedTitles);
                int pos = SettingPrefs.getInstance().getGifSpeedIndex();
                adapter.setSelection(pos);
                GifSpeedSelectListener listener = new GifSpeedSelectListener(this, adapter, gifImageView);
                SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
                builder.setTitle(R.string.setting_webgallery_gif_speed);
                builder.setBottomHeader(R.layout.dialog_singlechoice);
                // The null listener means the button itself runs no extra code here.
                builder.setCenterButton(R.string.comm_sure, null);
                builder.setCancelable(false);
                builder.setAdapter(adapter);
                builder.setChoiceListener(listener);
                builder.setHeaderView(view);
                builder.clearBottomHeader();
                SingleChoiceDialog dialog = builder.create();
                dialog.show();
                // The dialog's position is one above the adapter index. For example, saved index 2
                // (medium) is selected in the dialog as position 3.
                dialog.setSelectPosition(pos + 1);
                // The preview starts on the GIF for the saved speed, matching the pre-selected
                // row.
                loadGif(speedIcons[pos], gifImageView);
                break;
        }
    }

    final int[] speedTitles = new int[]{
            R.string.setting_webgallery_speed_mostslow,
            R.string.setting_webgallery_speed_slow,
            R.string.setting_webgallery_speed_medium,
            R.string.setting_webgallery_speed_fast,
            R.string.setting_webgallery_speed_mostfast
    };

    /**
     * Public and static so code outside this activity can map a speed index to its GIF. The order
     * must stay in step with speedTitles.
     */
    public static int[] speedIcons = new int[]{
            R.drawable.speed_mostslow,
            R.drawable.speed_slow,
            R.drawable.speed_medium,
            R.drawable.speed_fast,
            R.drawable.speed_mostfast
    };

    /**
     * Plays the GIF resource in the view; where it can't be decoded as a GIF the plain image shows.
     */
    public final void loadGif(int resId, GifImageView imageView) {
        try {
            // GifDrawable throws IOException when the resource cannot be decoded as a GIF.
            // Catching Error as well also covers failures such as OutOfMemoryError.
            imageView.setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (Exception | Error e) {
            // Context.getDrawable(int) requires API level 21 or higher.
            imageView.setImageDrawable(getDrawable(resId));
        }
    }
}
