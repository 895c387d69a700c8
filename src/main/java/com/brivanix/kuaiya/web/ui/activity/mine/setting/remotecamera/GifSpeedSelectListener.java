package com.brivanix.kuaiya.web.ui.activity.mine.setting.remotecamera;

import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.ws.component.dialog.singlechoice.SingleChoiceDialog;

import pl.droidsonroids.gif.GifImageView;

/**
 * A speed picked in the GIF speed dialog is stored, marked in the list, shown on the setting item
 * and previewed in the dialog's header.
 */
final class GifSpeedSelectListener implements SingleChoiceDialog.ChoiceListener {

    private final RemoteCameraSettingActivity mActivity;
    private final GifSpeedAdapter mAdapter;
    private final GifImageView mGifImageView;

    GifSpeedSelectListener(RemoteCameraSettingActivity activity, GifSpeedAdapter adapter, GifImageView gifImageView) {
        mActivity = activity;
        mAdapter = adapter;
        mGifImageView = gifImageView;
    }

    @Override
    public void onItemSelected(int position) {
        // The dialog counts its header row, so the first speed arrives as 1.
        int index = position - 1;
        SettingPrefs.getInstance().setGifSpeedIndex(index);
        mAdapter.setSelection(index);
        mAdapter.notifyDataSetChanged();
        mActivity.gifSpeedItem.setDesc(mActivity.speedTitles[index]);
        mActivity.loadGif(RemoteCameraSettingActivity.speedIcons[index], mGifImageView);
    }
}
