/*
 * Collects images into a deduplicated grid from system share intents, the local gallery picker,
 * the camera and the capture history screen, selects each newly added image, and turns the
 * selection into a GIF at a speed picked in a dialog. Generating is allowed only with at least two
 * selected images. mCapturePath carries the camera's output path across the camera round trip and
 * is kept in saved state. mIsFromOtherApp decides whether a successful generate opens the GIF list
 * and empties the grid, or returns RESULT_OK to the caller.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif.creategif;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtil;
import com.brivanix.kuaiya.web.ui.activity.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.activity.inbox.camera.cache.CameraCacheManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.inbox.gif.capturehistory.CaptureHistoryActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtils;
import com.brivanix.kuaiya.web.ui.dialog.gif.GifSpeedDialog;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.device.DeviceUtil;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.gif.GifCreator;
import com.brivanix.kuaiya.web.util.gif.GifDelayCalculator;
import com.brivanix.kuaiya.web.util.gif.generator.GifGeneratorListener;
import com.brivanix.kuaiya.web.util.toast.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

/**
 * 制作表情
 */
public class CreateGifFragment extends GridPhotoFragment {
    // 从本地相册选择图片请求码
    private static final int REQUESTCODE_LOCAL_GALLERY = 100;
    // 启动相机拍摄请求码
    private static final int REQUESTCODE_CAPTURE = 101;
    // 拍摄历史记录请求码
    private static final int REQUESTCODE_HISTORY = 102;
    // 拍摄保存路径
    private String mCapturePath;
    // 传递数据通过Intent
    // 拍摄历史记录的返回数据
    public static final String INTENT_DATA_HISTORY_LIST = "intent_data_history_list";
    // 是否来自其他App的数据
    private boolean mIsFromOtherApp;
    // Saved state key for the capture path
    private static final String STATE_CAPTURE_PATH = "state_capture_path";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The activity may be recreated while the camera app is in front, and dealCaptureIntent
        // needs this path when the result comes back.
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    public void parseIntent() {
        // Launch intents go through the same dealOuterIntent that CreateGifActivity calls for
        // intents arriving later.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            dealOuterIntent(intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved path is used only when this instance holds none, so a path set during this
        // instance's life is not overwritten.
        if (savedInstanceState != null && mCapturePath == null) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
        mNeedRefresh = false;
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_creategif;
    }

    public void dealOuterIntent(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled, and any other or empty action
        // changes nothing. Both of them set mIsFromOtherApp, which makes a later successful
        // generate open the GIF list instead of returning to a caller.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_SEND)) {
            mIsFromOtherApp = true;
            dealOuterSendIntent(intent);
            AnalyticsTracker.trackEvent("creategif_fromothreapp");
        } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
            mIsFromOtherApp = true;
            dealOuterSendMultipleIntent(intent);
            AnalyticsTracker.trackEvent("creategif_fromothreapp");
        }
    }

    /**
     * 发送一张图片的操作处理
     */
    private void dealOuterSendIntent(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A single shared image that fails isValidPath is dropped without a toast, unlike the
        // multiple case.
        String path = DeviceUtil.getPathFromUri(uri);
        if (isValidPath(path)) {
            addPathToAdapter(path);
        }
    }

    /**
     * 发送多张图片的操作处理
     */
    private void dealOuterSendMultipleIntent(Intent intent) {
        ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<File> fileList = new ArrayList<>();
        // An absent extra is handled like an empty list. For example, three URIs of which one is
        // not an image add two files, while zero valid files only show a toast.
        if (uriList != null) {
            for (Uri uri : uriList) {
                String path = DeviceUtil.getPathFromUri(uri);
                if (isValidPath(path)) {
                    fileList.add(new File(path));
                }
            }
        }
        if (fileList.size() > 0) {
            addPhotoListToAdapter(fileList);
        } else {
            ToastUtils.showToast(R.string.creategif_please_select_photo);
        }
    }

    private boolean isValidPath(String path) {
        // Valid means a non-empty path to an existing file that FileUtil.isImage accepts.
        // addPathToAdapter, by contrast, checks only the file name with isImageName.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && FileUtil.isImage(file)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.comm_cancel);
        mTitleView.showLeftIcon(false);
        mTitleView.setTitle(R.string.comm_creategif);
        mTitleView.setRightBlueButton(R.string.creategif_generate, true);
    }

    /**
     * With one selected image generate stays disabled; two or more enable it. super is not called
     * here.
     */
    @Override
    protected void refreshTitleView() {
        // 标题栏右边按钮响应
        // 〉1张图片才生成
        mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
    }

    @Override
    public void onLeft() {
        cancelCreateGif();
    }

    @Override
    public void onRight() {
        // The speed dialog receives the current selection, and generation starts only when it
        // reports a chosen speed.
        DialogUtils.showGifSpeedDialog(getActivity(), mAdapter.getSelectItems(), new GifSpeedDialog.OnSpeedSelectedListener() {
            @Override
            public void onSpeedSelected(int speed) {
                createGif(speed);
            }
        });
    }

    private void createGif(int speed) {
        // The selected files are passed together with the configured GIF path and a delay that
        // GifDelayCalculator derives from the chosen speed.
        String path = AppConfig.getInstance().getGifPath();
        GifGeneratorListener gifGeneratorListener = new GifGeneratorListener() {

            @Override
            public void onCancelGif() {
            }

            @Override
            public void onGenerateSuccess() {
                AnalyticsTracker.trackEvent(mIsFromOtherApp ? "creategif_fromothreapp" : "creategif_generategif");
                if (mIsFromOtherApp) {
                    // For shared images, the GIF list is opened with its create option turned off.
                    // The grid is then emptied, the empty view shown and the title re-evaluated.
                    Intent intent = new Intent(getActivity(), GifActivity.class);
                    intent.putExtra("intent_data_enable_create_gif", false);
                    startActivity(intent, 12);
                    // 跳转到gif列表后，清空数据
                    mAdapter.setData(new ArrayList<File>());
                    onShowEmptyView();
                    refreshTitleView();
                    mNeedRefreshPreview = true;
                } else {
                    // Otherwise the caller that started this screen gets RESULT_OK and this screen
                    // closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        };
        GifCreator.createGif(getActivity(), mAdapter.getSelectItems(), GifDelayCalculator.getDelay(speed), path, gifGeneratorListener);
    }

    /**
     * 取消制作表情
     */
    private void cancelCreateGif() {
        // An empty grid exits at once. With images present the user must confirm, and the dialog's
        // cancel button has no listener. Either exit path first opens the home screen if no home
        // activity is registered.
        if (mAdapter.isEmpty()) {
            gotoHomeActivity();
            getActivity().finish();
        } else {
            DialogUtils.showConfirmDialog(getActivity(), R.string.comm_cancel, R.string.creategif_exit_dialog_tip,
                    true, R.string.comm_cancel, null, R.string.comm_sure, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            gotoHomeActivity();
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });
        }
    }

    private void gotoHomeActivity() {
        // 主页不存在时打开主页
        if (AppContextHolder.getHomeActivity() == null) {
            // Starting HomeActivity only when AppContextHolder holds none avoids opening a second
            // home screen on exit.
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent, 22);
        }
    }

    @Override
    protected boolean showTipLayout() {
        return true;
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        // The tip row is visible from the start and shows the sort hint. onShowEmptyView and
        // onHideEmptyView later toggle it with the grid's content.
        mTipLayout.setVisibility(View.VISIBLE);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_tip, null, false);
        mTipLayout.addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) linearLayout.findViewById(R.id.textview_tip);
        title.setText(R.string.creategif_sort_tip);
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        // Edit mode is switched back on after the base cancel, matching the state createAdapter
        // sets.
        mAdapter.setIsEditMode(true);
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Only bottom padding is set, taken from the base fragment's normal-mode value.
        mGridView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
    }

    @Override
    protected boolean showActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.setVisibility(View.VISIBLE);
        mActionView.setItemView(1, 8);
        mActionView.setItemView(2, 9);
        mActionView.setItemView(3, 10);
    }

    @Override
    public void onBottomOneClick() {
        // 本地相册选取图片
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // SendMediaActivity opens in pick-image mode. Its result arrives under
        // REQUESTCODE_LOCAL_GALLERY, with the paths under intent_data_image_picked_imagelist.
        intent.putExtra("intent_data_send_pos", 13);
        // 选择图片模式
        intent.putExtra("intent_data_image_is_pick_image", true);
        startActivityForResult(intent, REQUESTCODE_LOCAL_GALLERY, 12);
    }

    @Override
    public void onBottomTwoClick() {
        Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only when some activity can handle ACTION_IMAGE_CAPTURE;
        // otherwise a toast says there is no camera app.
        if (getContext().getPackageManager().resolveActivity(intentcamera, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                String nowtime = String.valueOf(System.currentTimeMillis());
                // The file name is the current time in milliseconds, so 123 gives <capture
                // folder>/123.png. This same folder is what the capture history screen lists.
                mCapturePath = AppConfig.getInstance().getCapturePath() + File.separator + nowtime + ".png";
                intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturePath)));
                startActivityForResult(intentcamera, REQUESTCODE_CAPTURE);
            } catch (Exception e) {
                // A failed launch is only logged, and mCapturePath keeps the new value.
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        } else {
            toastNoCameraApp();
        }
    }

    private void toastNoCameraApp() {
        ToastUtils.showToast(R.string.creategif_no_camera);
    }

    @Override
    public void onBottomThreeClick() {
        // 拍摄历史列表
        Intent intent = new Intent(getActivity(), CaptureHistoryActivity.class);
        startActivityForResult(intent, REQUESTCODE_HISTORY, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request is acted on only for RESULT_OK, and the analytics event is sent after the
        // images are added.
        switch (requestCode) {
            case REQUESTCODE_LOCAL_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    // 本地相册数据
                    dealLocalGalleryIntent(data);
                    AnalyticsTracker.trackEvent("creategif_selectlocal");
                }
                break;
            case REQUESTCODE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // 拍摄数据
                    dealCaptureIntent(data);
                    AnalyticsTracker.trackEvent("creategif_selectcapture");
                }
                break;
            case REQUESTCODE_HISTORY:
                // 拍摄历史数据
                if (resultCode == Activity.RESULT_OK) {
                    dealHistoryIntent(data);
                    AnalyticsTracker.trackEvent("creategif_selectcapturehistory");
                }
                break;
        }
    }

    private void dealLocalGalleryIntent(Intent data) {
        // 选中图片路径列表
        ArrayList<String> pathList = data.getStringArrayListExtra("intent_data_image_picked_imagelist");
        // The picker must return this list, because addPathListToAdapter iterates it directly.
        addPathListToAdapter(pathList);
    }

    private void dealCaptureIntent(Intent data) {
        // The result intent is not read. The photo is found at the path chosen before the camera
        // was launched, which is restored from saved state if the activity was recreated.
        addPathToAdapter(mCapturePath);
    }

    private void dealHistoryIntent(Intent data) {
        // 选中图片路径
        ArrayList<String> pathList = data.getStringArrayListExtra(INTENT_DATA_HISTORY_LIST);
        // This key is the one CaptureHistoryFragment.onRight fills with absolute paths.
        addPathListToAdapter(pathList);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        // The empty view starts visible, and onHideEmptyView hides it once images are added.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setImage(R.drawable.img_creategif_empty, 96, 96);
        mEmptyView.setDesc(R.string.creategif_empty_desc);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtil.dpToPx(112.0F), 0, 0);
    }

    @Override
    protected boolean showEmptyView() {
        return true;
    }

    @Override
    public void onShowEmptyView() {
        super.onShowEmptyView();
        // INVISIBLE hides the tip while keeping its space in the layout. Generate is disabled
        // because there is nothing to select.
        mTipLayout.setVisibility(View.INVISIBLE);
        mTitleView.setRightButtonEnable(false);
        mTitleView.showBottomShadow(true);
    }

    @Override
    public void onHideEmptyView() {
        super.onHideEmptyView();
        mTipLayout.setVisibility(View.VISIBLE);
        // Showing content again re-applies the two-image rule, so a single selected image keeps
        // generate disabled.
        mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
        mTitleView.showBottomShadow(false);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        CreateGifAdapter adapter = new CreateGifAdapter(getActivity()) {

            @Override
            public void onSelectStateChanged() {
                refreshTitleView();
            }

            @Override
            public void onRemoveImage(int position) {
                // deleteData drops the file from the list, the selection and the create-GIF cache.
                // The empty view returns when the last image goes.
                mAdapter.deleteData(position);
                if (isEmpty()) {
                    onShowEmptyView();
                }
                refreshTitleView();
                mNeedRefreshPreview = true;
            }

            @Override
            public void onPreviewImage(int position, boolean isCameraPos) {
                previewImage(position);
            }
        };
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Files deleted while this screen was hidden, for example through the capture history
        // screen's delete, are dropped here before the empty view and the generate button are
        // re-evaluated.
        if (mAdapter != null) {
            ((CreateGifAdapter) mAdapter).checkFileExist();
            if (mAdapter.isEmpty()) {
                onShowEmptyView();
            }
            // 标题栏右边按钮响应
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
            mNeedRefreshPreview = true;
        }
    }

    @Override
    protected boolean doEndBack() {
        // Back behaves like the cancel button, including the confirmation when the grid has
        // images.
        cancelCreateGif();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The create-GIF cache lives only as long as this fragment.
        CameraCacheManager.getCreateGifInstance().clear();
    }

    private void addPathToAdapter(String path) {
        // An empty path is ignored silently. A missing file and a name that isImageName rejects
        // each show their own toast.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                ToastUtils.showToast(R.string.creategif_photo_not_exist);
            } else if (!FileUtil.isImageName(file.getName())) {
                ToastUtils.showToast(R.string.creategif_import_not_photo);
            } else {
                addPhotoToAdapter(new File(path));
            }
        }
    }

    private void addPhotoToAdapter(File photo) {
        ArrayList<File> newList = new ArrayList<>();
        newList.add(photo);
        addPhotoListToAdapter(newList);
    }

    private void addPathListToAdapter(ArrayList<String> pathList) {
        ArrayList<File> newList = new ArrayList<>();
        // Paths whose files no longer exist are skipped without a toast.
        for (String path : pathList) {
            File file = new File(path);
            if (file.exists()) {
                newList.add(file);
            }
        }
        addPhotoListToAdapter(newList);
    }

    private void addPhotoListToAdapter(ArrayList<File> newList) {
        mAdapter.addData(newList);
        // The empty view is hidden whenever the grid has items after the add, even if newList was
        // empty.
        if (!mAdapter.isEmpty()) {
            onHideEmptyView();
        }
        // Each file in newList that is not yet selected gets selected, including one already in
        // the grid but unselected. Adding A to a grid holding an unselected A leaves one A, now
        // selected.
        for (File file : newList) {
            if (!mAdapter.hasSelected(file)) {
                mAdapter.switchItem(file);
            }
        }
        // 刷新大图
        mNeedRefreshPreview = true;
    }

}
