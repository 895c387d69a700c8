/*
 * Settings screen with six toggles that hide images, video, audio, apps, files and remote camera,
 * each stored as a flag in the PrivacyManager singleton. initView first sets up the title, then
 * wires each toggle to write its flag, log an analytics event and relabel the title's right
 * button, and finally copies the stored flags into the toggles. The right title button switches
 * all six at once: it clears them when all are on, and turns them all on otherwise. The button
 * label is always worked out again from the manager through isAllEnabled, so the stored flags, not
 * the views, decide it.
 */
package com.brivanix.kuaiya.web.ui.activity.link.privacy;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.privacy.PrivacyManager;

public class PrivacyActivity extends BaseActivity {
    private TitleView titleView;

    /**
     * One toggle per privacy category, each assigned in initView and written again by
     * loadSelectStates and setAllEnabled.
     */
    private SelectItemView imageItemView;
    private SelectItemView videoItemView;
    private SelectItemView audioItemView;
    private SelectItemView appItemView;
    private SelectItemView fileItemView;
    private SelectItemView remoteCameraItemView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        initTitleView();

        imageItemView = (SelectItemView) findViewById(R.id.selectitemview_image);
        // Each toggle listener follows the same three steps: store the flag, log its own event
        // name, then relabel the right button, since one toggle can change whether all six are on.
        imageItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setImageEnabled(isSelect);
                Analytics.onEvent("privacy_setting_image");
                refreshRightButtonText();
            }
        });

        videoItemView = (SelectItemView) findViewById(R.id.selectitemview_video);
        videoItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setVideoEnabled(isSelect);
                Analytics.onEvent("privacy_setting_video");
                refreshRightButtonText();
            }
        });

        audioItemView = (SelectItemView) findViewById(R.id.selectitemview_audio);
        audioItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setAudioEnabled(isSelect);
                Analytics.onEvent("privacy_setting_audio");
                refreshRightButtonText();
            }
        });

        appItemView = (SelectItemView) findViewById(R.id.selectitemview_app);
        appItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setAppEnabled(isSelect);
                Analytics.onEvent("privacy_setting_app");
                refreshRightButtonText();
            }
        });

        fileItemView = (SelectItemView) findViewById(R.id.selectitemview_file);
        fileItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setFileEnabled(isSelect);
                Analytics.onEvent("privacy_setting_file");
                refreshRightButtonText();
            }
        });

        remoteCameraItemView = (SelectItemView) findViewById(R.id.selectitemview_remote_camera);
        remoteCameraItemView.setOnSelectItemViewListener(new SelectItemView.OnSelectItemViewListener() {
            @Override
            public void onSelect(boolean isSelect) {
                setRemoteCameraEnabled(isSelect);
                Analytics.onEvent("privacy_setting_remote_camera");
                refreshRightButtonText();
            }
        });

        // Runs after every view is found, so each toggle starts from the manager's stored flag.
        loadSelectStates();
    }

    private void loadSelectStates() {
        imageItemView.setSelected(PrivacyManager.getInstance().isImagePrivacyEnabled());
        videoItemView.setSelected(PrivacyManager.getInstance().isVideoPrivacyEnabled());
        audioItemView.setSelected(PrivacyManager.getInstance().isAudioPrivacyEnabled());
        appItemView.setSelected(PrivacyManager.getInstance().isAppPrivacyEnabled());
        fileItemView.setSelected(PrivacyManager.getInstance().isFilePrivacyEnabled());
        remoteCameraItemView.setSelected(PrivacyManager.getInstance().isRemoteCameraPrivacyEnabled());
    }

    /**
     * Thin setters that write one flag each to PrivacyManager; the toggle listeners and
     * setAllEnabled both use them.
     */
    private void setImageEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setImagePrivacyEnabled(isSelect);
    }

    private void setVideoEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setVideoPrivacyEnabled(isSelect);
    }

    private void setAudioEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setAudioPrivacyEnabled(isSelect);
    }

    private void setAppEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setAppPrivacyEnabled(isSelect);
    }

    private void setFileEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setFilePrivacyEnabled(isSelect);
    }

    private void setRemoteCameraEnabled(boolean isSelect) {
        PrivacyManager.getInstance().setRemoteCameraPrivacyEnabled(isSelect);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onRight() {
                // For example, with five flags on and one off, isAllEnabled is false and all six
                // are turned on; only when all six are on are they all cleared.
                if (isAllEnabled()) {
                    setAllEnabled(false);
                } else {
                    setAllEnabled(true);
                }
                refreshRightButtonText();
            }

            @Override
            public void onLeft() {
                // The left button goes through the activity's normal back handling instead of
                // finishing directly.
                PrivacyActivity.this.onBackPressed();
            }
        });
        // Reads only PrivacyManager, so it gives the right label here, before the toggle views are
        // looked up in initView.
        refreshRightButtonText();
    }

    private void refreshRightButtonText() {
        if (isAllEnabled()) {
            titleView.setRightButtonText(R.string.privacy_disenable_all);
        } else {
            titleView.setRightButtonText(R.string.privacy_enable_all);
        }
    }

    /**
     * Sets each view and its stored flag as a pair, so the toggles and the manager agree after a
     * bulk change.
     */
    private void setAllEnabled(boolean isEnable) {
        imageItemView.setSelected(isEnable);
        setImageEnabled(isEnable);
        videoItemView.setSelected(isEnable);
        setVideoEnabled(isEnable);
        audioItemView.setSelected(isEnable);
        setAudioEnabled(isEnable);
        appItemView.setSelected(isEnable);
        setAppEnabled(isEnable);
        fileItemView.setSelected(isEnable);
        setFileEnabled(isEnable);
        remoteCameraItemView.setSelected(isEnable);
        setRemoteCameraEnabled(isEnable);
    }

    private boolean isAllEnabled() {
        // True only when all six stored flags are on; the chain stops at the first flag that is
        // off.
        return PrivacyManager.getInstance().isImagePrivacyEnabled() && PrivacyManager.getInstance().isVideoPrivacyEnabled()
                && PrivacyManager.getInstance().isAudioPrivacyEnabled() && PrivacyManager.getInstance().isAppPrivacyEnabled()
                && PrivacyManager.getInstance().isFilePrivacyEnabled() && PrivacyManager.getInstance().isRemoteCameraPrivacyEnabled();
    }
}
