/*
 * Shows seven on/off switches, one per kind of content, each backed by a flag in the AppSettings
 * singleton, plus a title-bar button that turns them all on or all off. initView wires the title
 * bar first, then each switch's listener, and finally copies the stored flags onto the switches. A
 * switch change writes its flag, logs a stats event and refreshes the title button label. The
 * label and the toggle both read the stored flags through isAllEnabled, so the settings, not the
 * views, decide the button's state.
 */
package com.brivanix.kuaiya.web.ui.link.privacy;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import lib.common.support.module.feature.stats.EventTracker;
import app.settings.AppSettings;

public class PrivacyActivity extends BaseActivity {
    /**
     * Assigned in setupTitleView, which initView calls before wiring any switch, because every
     * switch listener ends in updateRightButtonText and dereferences this field.
     */
    private TitleView titleView;
    /**
     * The seven switches are filled in by initView and all are touched by setAllEnabled and
     * syncItemStates. A new setting needs a field, a listener, a setter and entries in those two
     * methods and in isAllEnabled.
     */
    private SelectItemView imageItem;
    private SelectItemView videoItem;
    private SelectItemView audioItem;
    private SelectItemView appItem;
    private SelectItemView fileItem;
    private SelectItemView remoteCameraItem;
    private SelectItemView screenShareItem;

    @Override
    public int getLayoutId() {
        // Layout resource id for this screen; the findViewById calls in initView rely on the views
        // it contains.
        return 2131427372;
    }

    @Override
    public void initView() {
        // 初始化标题栏
        setupTitleView();

        // 图片访问开关
        imageItem = (SelectItemView) findViewById(R.id.image_item);
        // Each listener follows the same three steps: store the new value, log one stats event
        // named after the setting, then recompute the title label. The label reads the flag just
        // written, so storing after the refresh would show the stale label.
        imageItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setImageEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_image");
                updateRightButtonText();
            }
        });

        // 视频访问开关
        videoItem = (SelectItemView) findViewById(R.id.video_item);
        videoItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setVideoEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_video");
                updateRightButtonText();
            }
        });

        // 音频访问开关
        audioItem = (SelectItemView) findViewById(R.id.audio_item);
        audioItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setAudioEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_audio");
                updateRightButtonText();
            }
        });

        // 应用访问开关
        appItem = (SelectItemView) findViewById(R.id.app_item);
        appItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setAppEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_app");
                updateRightButtonText();
            }
        });

        // 文件访问开关
        fileItem = (SelectItemView) findViewById(R.id.file_item);
        fileItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setFileEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_file");
                updateRightButtonText();
            }
        });

        // 远程摄像头访问开关
        remoteCameraItem = (SelectItemView) findViewById(R.id.remote_camera_item);
        remoteCameraItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setRemoteCameraEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_remote_camera");
                updateRightButtonText();
            }
        });

        // 屏幕共享访问开关
        screenShareItem = (SelectItemView) findViewById(R.id.screen_share_item);
        screenShareItem.setOnSelectItemViewListener(new SelectItemView.SelectItemViewListener() {
            @Override
            public void onSelectedChanged(boolean isSelected) {
                setScreenShareEnabled(isSelected);
                EventTracker.onEvent("privacy_setting_screen_share");
                updateRightButtonText();
            }
        });

        // 同步所有开关状态
        syncItemStates();
    }

    // 设置右侧按钮文字（一键开启/关闭）
    private void updateRightButtonText() {
        // One string id is used when all seven stored flags are true, the other in every other
        // case; for example, six on with screen share off picks the second.
        if (isAllEnabled()) {
            titleView.setRightButtonText(2131559079);
        } else {
            titleView.setRightButtonText(2131559080);
        }
    }

    // 设置标题栏
    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() { // 返回按钮点击
                onBackPressed();
            }

            // If every flag is already true, all seven are cleared; otherwise all seven are set,
            // so a mixed state such as three on and four off goes to all on.
            @Override
            public void onRightClick() { // 右侧按钮点击（一键开启/关闭）
                // 如果全开了就全关，否则全开
                if (isAllEnabled()) {
                    setAllEnabled(false);
                } else {
                    setAllEnabled(true);
                }
                // setAllEnabled has just changed the stored flags, so the label is recomputed from
                // them here.
                updateRightButtonText();
            }
        });
        // Sets the initial label from the stored flags before any switch has been touched.
        updateRightButtonText();
    }

    // 设置权限开关状态
    private void setImageEnabled(boolean b) {
        // Each setter writes one flag straight into the AppSettings singleton and updates no view.
        // Code that changes a flag programmatically must also set the matching switch, as
        // setAllEnabled does.
        AppSettings.getInstance().setPrivacyAccessImage(b);
    }

    private void setVideoEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessVideo(b);
    }

    private void setAudioEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessAudio(b);
    }

    private void setAppEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessApp(b);
    }

    private void setFileEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessFile(b);
    }

    private void setRemoteCameraEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessRemoteCamera(b);
    }

    private void setScreenShareEnabled(boolean b) {
        AppSettings.getInstance().setPrivacyAccessScreenShare(b);
    }

    // 一键设置所有权限开关
    private void setAllEnabled(boolean b) {
        // The view and the stored flag are set as a pair for each setting. isAllEnabled and the
        // label read only the stored flags, so dropping a setter call would put the label out of
        // step with the switches.
        imageItem.setSelected(b);
        setImageEnabled(b);
        videoItem.setSelected(b);
        setVideoEnabled(b);
        audioItem.setSelected(b);
        setAudioEnabled(b);
        appItem.setSelected(b);
        setAppEnabled(b);
        fileItem.setSelected(b);
        setFileEnabled(b);
        remoteCameraItem.setSelected(b);
        setRemoteCameraEnabled(b);
        screenShareItem.setSelected(b);
        setScreenShareEnabled(b);
    }


    // 根据设置中的值同步所有开关状态
    private void syncItemStates() {
        // Copies the stored flags onto the switches; it runs last in initView so each switch opens
        // showing its persisted value.
        imageItem.setSelected(AppSettings.getInstance().isPrivacyAccessImage());
        videoItem.setSelected(AppSettings.getInstance().isPrivacyAccessVideo());
        audioItem.setSelected(AppSettings.getInstance().isPrivacyAccessAudio());
        appItem.setSelected(AppSettings.getInstance().isPrivacyAccessApp());
        fileItem.setSelected(AppSettings.getInstance().isPrivacyAccessFile());
        remoteCameraItem.setSelected(AppSettings.getInstance().isPrivacyAccessRemoteCamera());
        screenShareItem.setSelected(AppSettings.getInstance().isPrivacyAccessScreenShare());
    }

    // 判断所有权限是否都已开启
    private boolean isAllEnabled() {
        // Short-circuit AND over the seven stored flags: it stops at the first flag that is off
        // and is true only when all seven are on.
        return AppSettings.getInstance().isPrivacyAccessImage()
                && AppSettings.getInstance().isPrivacyAccessVideo()
                && AppSettings.getInstance().isPrivacyAccessAudio()
                && AppSettings.getInstance().isPrivacyAccessApp()
                && AppSettings.getInstance().isPrivacyAccessFile()
                && AppSettings.getInstance().isPrivacyAccessRemoteCamera()
                && AppSettings.getInstance().isPrivacyAccessScreenShare();
    }
}
