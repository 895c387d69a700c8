/*
 * Builds the "me" tab, with a header that shows the device model, four feature tiles, four list
 * items and three badges. Badges are refreshed at three points: once in initView, again when the
 * events registered in initListener fire, and in handleActivityResult according to the request
 * code. The use-record and version badges are computed on the ThreadPoolManager executor and
 * applied on the main thread, while the camera badge reads SettingPrefs directly. The GIF,
 * screen-record and SD-card tiles first request WRITE_EXTERNAL_STORAGE and start their activity
 * only when the first granted permission is that one.
 */
package com.brivanix.kuaiya.web.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.aboutus.AboutUsActivity;
import com.brivanix.kuaiya.web.ui.aboutus.versionchange.VersionHistoryPrefs;
import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackActivity;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.screenRecord.ScreenRecordActivity;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs;
import com.brivanix.kuaiya.web.ui.shareFriend.ShareActivity;
import com.brivanix.kuaiya.web.ui.useRecord.admob.UseRecordAdActivity;
import com.brivanix.kuaiya.web.ui.useRecord.admob_no.UseRecordActivity;
import com.brivanix.kuaiya.web.ui.useRecord.counter.UseRecordManager;
import com.brivanix.kuaiya.web.ui.userGuide.UserGuideActivity;
import com.brivanix.kuaiya.web.ui.view.mineFunc.MineFuncView;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import lib.common.base.core.logic.drawable.DrawableLoader;
import wslib.core.base.kit.module.event.type.camera.CameraEventInfo;
import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.web.manager.update.UpdateInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import lib.base.core.common.kit.system.PackageHelper;
import app.base.text.StringResHelper;
import app.layout.RtlUtils;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

public class MineFragment extends BaseFragment {

    private TitleView titleView;

    private TextView newBadgeText;
    private MineFuncView cameraFunc;
    private MineFuncView gifFunc;
    private MineFuncView screenRecordFunc;
    private MineFuncView sdcardCleanFunc;
    private ItemView feedbackItem;
    private ItemView shareItem;
    private ItemView userGuideItem;
    private ItemView aboutItem;

    private LinearLayout userInfoLayout;
    private ImageView avatarView;
    private TextView deviceModelText;

    @Override
    public int getLayoutId() {
        return 2131427429;
    }

    @Override
    public void initView() {
        initTitleView();

        // initView needs the fragment's view to exist already, because every lookup goes through
        // getView().
        View parent = getView();
        userInfoLayout = parent.findViewById(R.id.user_info_layout);
        userInfoLayout.setOnClickListener(this);
        avatarView = parent.findViewById(R.id.avatar_image);
        avatarView.setImageDrawable(DrawableLoader.getTintedDrawable(2131165566, 2131034171));
        deviceModelText = parent.findViewById(R.id.device_model_text);
        // The header text is the device's Build.MODEL string.
        deviceModelText.setText(Build.MODEL);

        newBadgeText = parent.findViewById(R.id.me_new_badge);
        newBadgeText.setOnClickListener(this);
        // The badge refresh finishes asynchronously and writes newBadgeText, so that view is bound
        // just before the call.
        refreshUseRecordBadge();

        cameraFunc = parent.findViewById(R.id.camera_func);
        cameraFunc.setImage(DrawableLoader.getTintedDrawable(2131165551, 2131034519));
        cameraFunc.setOnClickListener(this);
        // refreshSettingBadge writes to cameraFunc, so it is called only after that view is bound.
        refreshSettingBadge();

        gifFunc = parent.findViewById(R.id.gif_func);
        gifFunc.setOnClickListener(this);

        screenRecordFunc = parent.findViewById(R.id.screen_record_func);
        screenRecordFunc.setImage(DrawableLoader.getTintedDrawable(2131165576, 2131034519));
        screenRecordFunc.setOnClickListener(this);

        sdcardCleanFunc = parent.findViewById(R.id.sdcard_clean_func);
        sdcardCleanFunc.setOnClickListener(this);

        // In right-to-left layouts each pair of tiles swaps backgrounds: camera with GIF, and
        // screen record with SD-card clean.
        if (RtlUtils.isRtl()) {
            cameraFunc.setBackgroundResource(2131165457);
            gifFunc.setBackgroundResource(2131165455);
            screenRecordFunc.setBackgroundResource(2131165456);
            sdcardCleanFunc.setBackgroundResource(2131165454);
        } else {
            cameraFunc.setBackgroundResource(2131165455);
            gifFunc.setBackgroundResource(2131165457);
            screenRecordFunc.setBackgroundResource(2131165454);
            sdcardCleanFunc.setBackgroundResource(2131165456);
        }

        feedbackItem = parent.findViewById(R.id.feedback_item);
        feedbackItem.setOnClickListener(this);

        userGuideItem = parent.findViewById(R.id.user_guide_item);
        userGuideItem.setOnClickListener(this);

        shareItem = parent.findViewById(R.id.share_item);
        shareItem.setOnClickListener(this);

        aboutItem = parent.findViewById(R.id.about_item);
        aboutItem.setOnClickListener(this);
        // This comes last because the asynchronous result writes to aboutItem, which is bound on
        // the line above.
        refreshVersionBadge();
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(UseRecordEventInfo.getInstance(), new UseRecordEventInfo.Listener() {
            @Override
            public void onChanged(boolean isClick) {
                // Only changes not caused by a click refresh the badge.
                if (!isClick) {
                    refreshUseRecordBadge();
                }
            }
        });
        getEventListenerProxy().register(CameraEventInfo.getInstance(), new CameraEventInfo.Listener() {
            @Override
            public void onEvent(int cmd, String data) {
                // Any camera event refreshes the badge, whatever its cmd or data.
                refreshSettingBadge();
            }
        });
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean needApply) {
                // Every title is reset from string resources when the language changes. The
                // needApply flag is not read here.
                titleView.setTitle(2131558578);
                newBadgeText.setText(2131558584);
                // func
                cameraFunc.setTitle(2131558631);
                gifFunc.setTitle(2131558561);
                screenRecordFunc.setTitle(2131559158);
                sdcardCleanFunc.setTitle(2131558644);
                feedbackItem.setTitle(2131558534);
                userGuideItem.setTitle(2131559238);
                shareItem.setTitle(2131558626);
                aboutItem.setTitle(2131558473);
            }
        });
    }

    protected void initTitleView() {
        titleView = getView().findViewById(R.id.title_view);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165583, 2131034519));
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Request code 7 brings the result back to handleActivityResult, which then
                // refreshes the camera badge.
                startActivityForResultWithAnim(intent, 7, 12);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The header and the "+N" badge both open the use record.
            case R.id.user_info_layout:
            case R.id.me_new_badge:
                openUseRecord();
                break;
            case R.id.camera_func:
                openCamera();
                break;
            case R.id.gif_func:
                openGifCreator();
                break;
            case R.id.sdcard_clean_func:
                openSdcardClean();
                break;
            case R.id.screen_record_func:
                openScreenRecord();
                break;
            case R.id.share_item: // 分享给朋友
                openShare();
                break;
            case R.id.user_guide_item: // 使用教程
                openUserGuide();
                break;
            case R.id.feedback_item: // 意见反馈
                openFeedback();
                break;
            case R.id.about_item: // 关于我们
                openAboutUs();
                break;
        }
    }

    private void openUserGuide() {
        UserGuideActivity.Companion.start((BaseActivity) getActivity(), true);
    }

    private void openAboutUs() {
        AboutUsActivity.launch((BaseActivity) getActivity());
    }

    private void openCamera() {
        CameraActivity.startCameraWithPermission((BaseActivity) getActivity());
    }

    private void openSdcardClean() {
        // Opens the media screen at position 9, and the string is the reason shown with the
        // storage permission request.
        openSendMedia(9, StringResHelper.getString(2131559043));
        EventTracker.onEvent("recommend_sdcard_clean");
    }

    private void openFeedback() {
        FeedbackActivity.start((BaseActivity) getActivity());
    }

    private void setMeNewBadge(int badgeNum) {
        // Example: a count of 3 shows "+3". A count of 0 or less hides the badge.
        if (badgeNum > 0) {
            String badge = "+" + badgeNum;
            newBadgeText.setText(badge);
            // With system animations turned off, the badge is shown directly at scale 1 rather
            // than through FabAnimator.
            if (PackageHelper.isAnimationDisabled(getContext())) {
                newBadgeText.setScaleX(1f);
                newBadgeText.setScaleY(1f);
                newBadgeText.setVisibility(View.VISIBLE);
            } else {
                FabAnimator.show(newBadgeText);
            }
        } else {
            if (PackageHelper.isAnimationDisabled(getContext())) {
                newBadgeText.setVisibility(View.GONE);
            } else {
                FabAnimator.hide(newBadgeText);
            }
        }
    }

    private void openGifCreator() {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                StringResHelper.getString(2131559044), new PermissionCallback() {

                    @Override
                    public void onGranted(String... grantedPermissions) {
                        // Only the first granted permission is checked. An exception while
                        // starting the activity is printed, and nothing is shown to the user.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(grantedPermissions[0])) {
                            try {
                                Intent intent = new Intent(getActivity(), GifActivity.class);
                                intent.putExtra("intent_data_show_left_arrow", true);
                                startActivityWithAnim(intent, 11);
                                EventTracker.onEvent("recommend_create_gif");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onDenied(String... deniedPermissions) {

                    }
                });
    }

    private void openUseRecord() {
        Intent intent;
        // The ad flag picks which use-record activity opens. Both use request code 6, so returning
        // refreshes this badge.
        if (AdMobHelper.Companion.isAdEnabled()) {
            intent = new Intent(getActivity(), UseRecordAdActivity.class);
        } else {
            intent = new Intent(getActivity(), UseRecordActivity.class);
        }
        startActivityForResultWithAnim(intent, 6, 11);
        EventTracker.onEvent("me_look");
    }

    private void openScreenRecord() {
        // When screen recording is not supported, a toast is shown and no permission is requested.
        if (RtlUtils.isScreenRecordSupported()) {
            ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    StringResHelper.getString(2131559048), new PermissionCallback() {

                        @Override
                        public void onGranted(String... grantedPermissions) {
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(grantedPermissions[0])) {
                                try {
                                    Intent intent = new Intent(getActivity(), ScreenRecordActivity.class);
                                    startActivityWithAnim(intent, 11);
                                    EventTracker.onEvent("sreenrecord_enter");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onDenied(String... deniedPermissions) {

                        }
                    });
        } else {
            ToastHelper.show(2131559145);
        }

    }

    private void openShare() {
        ShareActivity.startShareActivity((BaseActivity) getActivity());
    }

    private void refreshVersionBadge() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // A newer version is known only from the cached update info; no network check.
                UpdateInfo cachedInfo = UpdateManager.getInstance().getCachedUpdateInfo();
                // Example: a cached versionCode of 120 against an installed 118 gives true. No
                // cached info gives false, and no network request is made.
                boolean advanced = cachedInfo != null && cachedInfo.versionCode > PackageUtils.getCurrentVersionCode();
                boolean seen = VersionHistoryPrefs.getInstance().isSeen();
                // The about badge shows when a newer version is known or the version history has
                // not been marked seen.
                emitter.onNext(advanced || !seen);
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean show) {
                aboutItem.showBadge(show);
            }
        });
    }

    private void refreshSettingBadge() {
        // This is read synchronously on the calling thread, unlike the other two badges.
        boolean showBadge = SettingPrefs.getInstance().isRemoteCameraHasNewPhoto();
        cameraFunc.showBadge(showBadge);
    }

    private void refreshUseRecordBadge() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                // The total count from UseRecordManager becomes the number shown on the badge.
                int unreadCount = UseRecordManager.getInstance().getTotalCount();
                emitter.onNext(unreadCount);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer badgeNum) {
                setMeNewBadge(badgeNum);
            }
        });
    }


    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Each request code refreshes only its own badge. Code 6 matches openUseRecord and code 7
        // matches the settings screen.
        if (requestCode == 6) {
            refreshUseRecordBadge();
        } else if (requestCode == 7) { // 设置
            refreshSettingBadge();
        } else if (requestCode == 8) { // 关于我们
            refreshVersionBadge();
        }
    }

    private void openSendMedia(final int sendPos, String reason) {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, reason, new PermissionCallback() {

            @Override
            public void onGranted(String... grantedPermissions) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(grantedPermissions[0])) {
                    try {
                        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                        intent.putExtra("intent_data_send_pos", sendPos);
                        // Marks the launch as coming from this screen. sendPos picks the position
                        // the media screen opens at.
                        intent.putExtra("intent_data_is_from_me", true);
                        startActivityWithAnim(intent, 11);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDenied(String... deniedPermissions) {

            }
        });
    }

}
