/*
 * Builds the "mine" tab: a header with the device model, shortcut tiles for camera, GIF and SD
 * card cleaning, and entries for feedback, help, sharing and about, each opening another activity
 * through onClick. initView binds the views once the fragment view exists, and onResume refreshes
 * the badges and the new-item counter each time the tab returns. Listeners registered through the
 * event listener proxy keep the counter, the camera badge and all visible titles current while the
 * fragment is alive. The GIF and cleaning tiles first ask for storage write permission and only
 * start their screens once it is granted.
 */
package com.brivanix.kuaiya.web.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.minefuncview.MineFuncView;
import com.brivanix.kuaiya.web.recapp.view.RecAppView;
import com.brivanix.kuaiya.web.ui.activity.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.activity.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.help.HelpActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.me.MeActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.me.stats.MeStats;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingStore;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.feedback.FeedbackActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.sharefriend.ShareActivity;
import com.brivanix.kuaiya.ws.component.ui.aboutus.AboutUsActivity;
import com.brivanix.kuaiya.ws.component.ui.aboutus.versionchange.VersionChangeManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.camera.RemoteCameraController;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class MineFragment extends BaseFragment {

    private TitleView titleView;

    private LinearLayout meLayout;
    private ImageView avatarView;
    private TextView nameView;

    private TextView newView;
    private MineFuncView cameraView, gifView, cleanView;
    private ItemView feedbackView, helpView, shareView, aboutView;
    protected RecAppView recAppView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        initTitleView();

        // getView() is only non-null after the fragment's view has been created, so initView
        // relies on being called after that point; every lookup below goes through it.
        View view = getView();

        meLayout = (LinearLayout) view.findViewById(R.id.layout_me);
        meLayout.setOnClickListener(this);
        avatarView = (ImageView)view.findViewById(R.id.imageview_avatar);
        avatarView.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_home_tab_mine, R.color.black_600));
        nameView = (TextView) view.findViewById(R.id.textview_name);
        // The header name shows the device model from the platform build info.
        nameView.setText(Build.MODEL);

        newView = (TextView) view.findViewById(R.id.textview_new);
        newView.setOnClickListener(this);
        cameraView = (MineFuncView) view.findViewById(R.id.minefuncview_camera);
        cameraView.setOnClickListener(this);
        gifView = (MineFuncView) view.findViewById(R.id.minefuncview_gif);
        gifView.setOnClickListener(this);
        cleanView = (MineFuncView) view.findViewById(R.id.minefuncview_clean);
        cleanView.setOnClickListener(this);

        feedbackView = (ItemView) view.findViewById(R.id.itemview_feedback);
        feedbackView.setOnClickListener(this);
        helpView = (ItemView) view.findViewById(R.id.itemview_help);
        helpView.setOnClickListener(this);
        shareView = (ItemView) view.findViewById(R.id.itemview_share);
        shareView.setOnClickListener(this);
        aboutView = (ItemView) view.findViewById(R.id.itemview_about);
        aboutView.setOnClickListener(this);

        // recAppView gets no listener here; onResume forwards the resume to it only when the
        // lookup found one.
        recAppView = (RecAppView) view.findViewById(R.id.recappview);
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) getView().findViewById(R.id.titleview);
        titleView.setRightImageView(IconUtils.getTintedDrawable(R.drawable.vc_titleview_setting, R.color.titleview_icon_grey));
        titleView.setOnTitleViewListener(new TitleViewListener2() {
            @Override
            public void onLeft() {
                super.onLeft();
                onTitleLeft();
            }

            @Override
            public void onRight() {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Settings is started with 12, while the other entries here pass 11 to the same
                // two-argument startActivity.
                startActivity(intent, 12);
            }
        });
    }

    private void onTitleLeft() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The counter and badges are recomputed on every resume, so changes made in the screens
        // opened from here show up on return.
        updateNewCount();
        updateSettingBadge();
        boolean hasUpdate = UpdateManager.getInstance().hasNewVersion();
        boolean isVersionChange = VersionChangeManager.getInstance().isVersionChangeShown();
        // The about entry shows a badge when a newer version exists or when the version change
        // notice has not yet been shown; it stays clear only when neither holds.
        aboutView.showBadge(hasUpdate || !isVersionChange);
        if (recAppView != null) {
            recAppView.onResume();
        }
    }

    private void updateNewCount() {
        int count = MeStats.getInstance().getNewCount();
        // The counter appears only with a positive count while no link is connected: a count of 3
        // with no connection shows "+3", while the same count during a connection, or a count of
        // 0, hides it.
        if (count > 0 && !LinkManager.getInstance().isConnected()) {
            newView.setText("+" + String.valueOf(count));
            FabAnimator.show(newView);
        } else {
            FabAnimator.hide(newView);
        }
    }

    private void updateSettingBadge() {
        boolean showBadge = SettingStore.getInstance().shouldShowCameraBadge();
        cameraView.showBadge(showBadge);
    }

    /**
     * The link state listener recomputes the counter, the remote camera listener refreshes the
     * camera badge, and the language listener resets every title so it picks up strings of the new
     * language.
     */
    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean start) {
                updateNewCount();
            }
        });
        getEventListenerProxy().register(RemoteCameraController.getInstance(), new RemoteCameraController.RemoteCameraListener() {
            @Override
            public void onRemoteCameraChanged(int rCode, String rAddr) {
                updateSettingBadge();
            }
        });
        getEventListenerProxy().register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // These set text on views bound in initView, so any label added there needs a
                // matching line here to follow language changes.
                titleView.setTitle(R.string.mine_title);
                newView.setText(R.string.mine_new);
                cameraView.setTitle(R.string.comm_remote_camera);
                gifView.setTitle(R.string.comm_gif);
                cleanView.setTitle(R.string.comm_sdcard_clean);
                feedbackView.setTitle(R.string.mine_feedback);
                helpView.setTitle(R.string.mine_help);
                shareView.setTitle(R.string.mine_share);
                aboutView.setTitle(R.string.mine_about);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the header and the counter lead to the Me screen.
            case R.id.layout_me:
            case R.id.textview_new:
                openMe();
                break;
            case R.id.minefuncview_camera:
                openCamera();
                break;
            case R.id.minefuncview_gif:
                openGif();
                break;
            case R.id.minefuncview_clean:
                openClean();
                break;
            case R.id.itemview_feedback:
                openFeedback();
                break;
            case R.id.itemview_help:
                openHelp();
                break;
            case R.id.itemview_share:
                openShare(getActivity(), false);
                break;
            case R.id.itemview_about:
                openAbout();
                break;
            default:
                break;
        }
    }

    private void openMe() {
        Intent intent = new Intent(getActivity(), MeActivity.class);
        startActivity(intent, 11);
        // The analytics event is logged on each open of the Me screen, after the start call.
        Analytics.onEvent("me_look");
    }

    private void openCamera() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        startActivity(intent, 11);
    }

    private void openGif() {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_explain_external_storage_gif, new PermissionCallback() {
            @Override
            public void onGranted(String... permissions) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    try {
                        Intent intent = new Intent(getActivity(), GifActivity.class);
                        // Sets the extra "intent_data_show_left_arrow" to true; starting the
                        // screen and logging sit in a try block, so a failure there is only
                        // printed.
                        intent.putExtra("intent_data_show_left_arrow", true);
                        startActivity(intent, 11);
                        // Analytics
                        Analytics.onEvent("recommend_create_gif");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(String... permissions) {
            }
        });
    }

    private void openClean() {
        // Passes 9 as the send position together with the cleaning permission text; the analytics
        // event is logged when the request is made, before the user answers the permission prompt.
        requestSendMedia(9, R.string.permission_explain_external_storage_clean);
        // Analytics
        Analytics.onEvent("recommend_sdcard_clean");
    }

    /**
     * Opens SendMediaActivity only after storage write permission is granted, passing the given
     * position and marking the launch as coming from this tab.
     */
    private void requestSendMedia(final int sendPos, final int titleId) {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, titleId, new PermissionCallback() {
            @Override
            public void onGranted(String... permissions) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    try {
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", sendPos);
                        intent.putExtra("intent_data_is_from_me", true);
                        startActivity(intent, 11);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(String... permissions) {
            }
        });
    }

    private void openFeedback() {
        BaseActivity ba = (BaseActivity) getActivity();
        // The host is cast to BaseActivity and handed to FeedbackActivity, which starts itself
        // from it.
        FeedbackActivity.start(ba);
    }

    private void openHelp() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        startActivity(intent, 11);
        // Analytics
        Analytics.onEvent("mine_look_help");
    }

    /**
     * Static so other screens can open sharing from their own activity; this tab passes isFromMe
     * false. The flag goes into the intent under "intent_data_from_me" and selects 12 when true
     * and 11 when false. Any exception or error, including a failed cast when the activity is not
     * a BaseActivity, is caught and printed, so the share screen then simply does not open.
     */
    public static void openShare(Activity activity, boolean isFromMe) {
        try {
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("intent_data_from_me", isFromMe);
            BaseActivity ba = (BaseActivity) activity;
            if (isFromMe) {
                ba.startActivity(intent, 12);
            } else {
                ba.startActivity(intent, 11);
            }
        } catch (Exception | Error ex) {
            ex.printStackTrace();
        }
    }

    private void openAbout() {
        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
        startActivity(intent, 11);
    }

}
