/*
 * Builds the list of frames for a GIF from four sources: images shared by other apps, the local
 * picker, the camera app and capture history. Each source funnels into addPhotoListToAdapter,
 * which skips duplicates through the adapter and marks every new file as selected. Generation
 * needs at least two selected images and uses a speed picked in a dialog. Afterward the screen
 * either finishes with RESULT_OK or, when it was launched by a share, opens the GIF screen and
 * clears the list. The camera output path is kept across instance-state saves because the camera
 * app's result arrives later.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.creategif;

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
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.component.baseui.preview.PreviewFragment;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.activity.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.gif.capturehistory.CaptureHistoryActivity;
import com.brivanix.kuaiya.web.ui.activity.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.base.activity.ActivityUtils;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.base.uri.UriUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialogHelper;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * GIF动图制作
 */
public class CreateGifFragment extends GridPhotoFragment {
    public static final String INTENT_DATA_HISTORY_LIST = "intent_data_history_list"; // 从历史界面返回
    /**
     * Request codes that tell the three sources apart in onActivityResult.
     */
    private static final int REQUESTCODE_LOCAL_GALLERY = 100;
    private static final int REQUESTCODE_CAPTURE = 101;
    private static final int REQUESTCODE_HISTORY = 102;
    /**
     * Bundle key for mCapturePath, so the path survives if the fragment is recreated while the
     * camera app is in front.
     */
    private static final String STATE_CAPTURE_PATH = "state_capture_path";

    private String mCapturePath; // 拍照存储地址
    /**
     * Decides in onFinish whether to open the GIF screen or to finish with a result.
     */
    private boolean mIsFromOtherApp; // 是否来自于其他APP

    @Override
    public int getTitleLeftId() {
        return R.string.comm_creategif;
    }

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            dealOuterIntent(intent);
        }
    }

    @Override
    public void initView() {
        super.initView();
        // 显示底部操作栏
        getActionView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 不需要自动刷新
        mNeedRefresh = false;
        // Restores the camera path only when none is set yet, so after a recreation
        // dealCaptureIntent can still add the photo taken before it.
        if (savedInstanceState != null && mCapturePath == null) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    public void dealOuterIntent(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled; an empty or other action, such as
        // a plain launch, leaves the list and mIsFromOtherApp untouched.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(Intent.ACTION_SEND)) {
                mIsFromOtherApp = true;
                dealOuterSendIntent(intent);
                Analytics.onEvent("creategif_fromothreapp"); // 打开制作gif的次数(其他应用打开)
            } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
                mIsFromOtherApp = true;
                dealOuterSendMultipleIntent(intent);
                Analytics.onEvent("creategif_fromothreapp");
            }
        }
    }

    // 处理来自其他应用分享的Intent
    private void dealOuterSendIntent(Intent intent) {
        // EXTRA_STREAM holds a single Uri here; the path UriUtils derives from it is then checked
        // by isValidPath.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String path = UriUtils.getPath(uri);
        // An unusable single share is ignored without a toast, unlike the multiple-share path,
        // which shows one when nothing is usable.
        if (isValidPath(path)) {
            addPathToAdapter(path);
        }
    }

    // 处理来自其他应用多选分享的Intent
    private void dealOuterSendMultipleIntent(Intent intent) {
        ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<File> fileList = new ArrayList<>();
        if (uriList != null) {
            for (Uri uri : uriList) {
                String path = UriUtils.getPath(uri);
                if (isValidPath(path)) {
                    fileList.add(new File(path));
                }
            }
        }
        // Shows the prompt only when no Uri resolved to an existing image, e.g. three shared
        // non-image files leave an empty list.
        if (fileList.size() > 0) {
            addPhotoListToAdapter(fileList);
        } else {
            ToastHelper.show(R.string.creategif_please_select_photo);
        }
    }

    // 来自外部该文件是否存在且为图片类型文件
    private boolean isValidPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // Checks the file with isImage, whereas addPathToAdapter checks only the file name
            // with isImageName.
            return file.exists() && FileTypeUtils.isImage(file);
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

    @Override
    protected void refreshTitleView() {
        // Generating needs at least two selected frames: one selected disables the button and two
        // enable it.
        mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
    }

    @Override
    public void onLeft() {
        cancelCreateGif();
    }

    @Override
    public void onRight() {
        // The speed dialog gets the current selection, and only a chosen speed starts generation.
        GifSpeedDialog.OnSpeedSelectListener listener = new GifSpeedDialog.OnSpeedSelectListener() {
            @Override
            public void onSpeedSelected(int speed) {
                createGif(speed);
            }
        };
        GifSpeedDialogHelper.show(getActivity(),
                mAdapter.getSelectItems(), listener);
    }

    private void createGif(int speed) {
        String saveFolder = SettingsManager.getInstance().getGifFolder();
        // Generation takes the selection as it stands when the speed is chosen and writes into the
        // configured GIF folder.
        GifGenerator.generate(getActivity(), mAdapter.getSelectItems(), speed, saveFolder, new GifGenerateListener() {
            @Override
            public void onStart() {
                // 制作开始回调
            }

            @Override
            public void onFinish() {
                // 制作结束回调
                Analytics.onEvent(mIsFromOtherApp ? "creategif_fromothreapp" : "creategif_generategif"); // 统计制作gif的次数
                Activity activity = getActivity();
                // Skips all UI work if the activity finished while the GIF was being generated.
                if (!ActivityUtils.isActivityFinished(activity)) {
                    // Shared-in sessions open the GIF screen with creation disabled and reset to
                    // an empty list, ready for another share; normal sessions return RESULT_OK to
                    // the caller and close.
                    if (mIsFromOtherApp) {
                        Intent intent = new Intent(getActivity(), GifActivity.class);
                        intent.putExtra("intent_data_enable_create_gif", false);
                        startActivity(intent, 12);
                        mAdapter.setData(new ArrayList<File>());
                        onShowEmptyView();
                        refreshTitleView();
                        mNeedRefreshPreview = true;
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            }
        });
    }

    private void cancelCreateGif() {
        // An empty list exits straight to home; otherwise a confirmation dialog comes first. A
        // null adapter also takes the dialog branch.
        if (mAdapter != null && mAdapter.isEmpty()) {
            gotoHomeActivity();
            getActivity().finish();
        } else {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitle(R.string.comm_cancel);
            builder.setContent(R.string.creategif_exit_dialog_tip);
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoHomeActivity();
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    private void gotoHomeActivity() {
        // Starts HomeActivity only when ActivityStack reports none, so leaving this screen lands
        // on a home screen without adding a second one.
        if (ActivityStack.getHomeActivity() == null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivity(intent, 22);
        }
    }

    @Override
    protected boolean useTipLayout() {
        return true;
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        mTipLayout.setVisibility(View.VISIBLE); // 默认先显示
        // Inflates the sort hint into the tip layout at full width; onShowEmptyView and
        // onHideEmptyView toggle its visibility afterward.
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_top_tip, null, false);
        textView.setText(R.string.creategif_sort_tip);
        mTipLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        // Restores edit mode after the base handler runs, keeping the adapter in the state
        // createAdapter set up.
        mAdapter.setIsEditMode(true);
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Sets only bottom padding, using the base class's normal-mode value.
        mGridView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.addItemView(1, 9);
        mActionView.addItemView(2, 10);
        mActionView.addItemView(3, 11);
        mActionView.setEnabled(true);
    }

    @Override
    protected void refreshActionView() {
        // The action bar stays enabled whatever the selection, since images can be added with none
        // selected.
        mActionView.setEnabled(true);
    }

    @Override
    protected void actionImage() {
        // Opens the app's media picker in pick-image mode; the picked paths come back under
        // "intent_data_image_picked_imagelist".
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        intent.putExtra("intent_data_send_pos", 13);
        intent.putExtra("intent_data_image_is_pick_image", true);
        startActivityForResult(intent, REQUESTCODE_LOCAL_GALLERY, 12);
    }

    @Override
    protected void actionCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app can handle image capture before building the output path; otherwise
        // a toast reports that no camera is available.
        if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                // The file name is the current time in milliseconds plus .png, placed in the
                // capture folder, which is the folder capture history lists.
                String fileName = String.valueOf(System.currentTimeMillis());
                mCapturePath = SettingsManager.getInstance().getCaptureFolder() + File.separator + fileName + ".png";
                Uri imageUri = Uri.fromFile(new File(mCapturePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUESTCODE_CAPTURE);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            toastNoCameraApp();
        }
    }

    private void toastNoCameraApp() {
        ToastHelper.show(R.string.creategif_no_camera);
    }

    @Override
    protected void actionGallery() {
        Intent intent = new Intent(getActivity(), CaptureHistoryActivity.class);
        startActivityForResult(intent, REQUESTCODE_HISTORY, 12);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each source is processed and logged only on RESULT_OK; a cancelled picker, camera or
            // history screen changes nothing.
            case REQUESTCODE_LOCAL_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    dealLocalGalleryIntent(data);
                    Analytics.onEvent("creategif_selectlocal"); // 本地相册
                }
                break;
            case REQUESTCODE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    dealCaptureIntent(data);
                    Analytics.onEvent("creategif_selectcapture"); // 拍摄
                }
                break;
            case REQUESTCODE_HISTORY:
                if (resultCode == Activity.RESULT_OK) {
                    dealHistoryIntent(data);
                    Analytics.onEvent("creategif_selectcapturehistory"); // 截图历史
                }
                break;
        }
    }

    // 处理本地相册返回数据
    private void dealLocalGalleryIntent(Intent data) {
        ArrayList<String> pathList = data.getStringArrayListExtra("intent_data_image_picked_imagelist");
        addPathListToAdapter(pathList);
    }

    // 处理拍摄返回数据
    private void dealCaptureIntent(Intent data) {
        // Uses the path chosen before the camera was launched rather than the returned intent,
        // because the photo was written to the EXTRA_OUTPUT location.
        addPathToAdapter(mCapturePath);
    }

    // 处理截图历史返回数据
    private void dealHistoryIntent(Intent data) {
        // Reads the key that CaptureHistoryFragment sets in onRight.
        ArrayList<String> pathList = data.getStringArrayListExtra(INTENT_DATA_HISTORY_LIST);
        addPathListToAdapter(pathList);
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        // The empty view starts visible; onHideEmptyView hides it once images are added.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_creategif_empty,
                R.color.emptyview_icon_color), getEmptyIconWidth(), getEmptyIconHeight());
        mEmptyView.setDesc(R.string.creategif_empty_desc2);
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    public void onShowEmptyView() {
        super.onShowEmptyView();
        // Hides the tip and disables generation while there are no images.
        mTipLayout.setVisibility(View.INVISIBLE);
        mTitleView.setRightButtonEnable(false);
        mTitleView.showBottomShadow(true);
    }

    @Override
    public void onHideEmptyView() {
        super.onHideEmptyView();
        mTipLayout.setVisibility(View.VISIBLE);
        // Reapplies the two-frame minimum from refreshTitleView.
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
            public void onRemoveImage(int i) {
                // Removes the item through the adapter's deleteData, which also drops its
                // selection and cache entry, then updates the empty view and the title.
                mAdapter.deleteData(i);
                if (isEmpty()) {
                    onShowEmptyView();
                }
                refreshTitleView();
                mNeedRefreshPreview = true;
            }

            @Override
            public void onPreviewImage(int pos, boolean b) {
                previewImage(pos);
            }
        };
        adapter.setIsEditMode(true);
        return adapter;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    // 移除已不存在的图片文件
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            ((CreateGifAdapter) mAdapter).checkFileExist();
            // If every file has vanished, the empty view comes back; in either case generation
            // stays gated on two selected frames.
            if (mAdapter.isEmpty()) {
                onShowEmptyView();
            }
            mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
            mNeedRefreshPreview = true;
        }
    }

    @Override
    protected boolean doEndBack() {
        // Back behaves like the cancel button, including the confirmation dialog when images are
        // present.
        cancelCreateGif();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the create-GIF thumbnail cache when the fragment is destroyed, after the base
        // teardown.
        CameraCacheManagerProvider.getCreateGifCacheManager().clear();
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        // Previews open in CreateGifPreviewFragment instead of the base class's default.
        return new CreateGifPreviewFragment();
    }

    // 添加一张图片到当前文件夹
    private void addPathToAdapter(String path) {
        // An empty path is ignored silently; a missing file or a non-image name each shows its own
        // toast, e.g. a path ending in .mp4 gets the not-a-photo message.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                ToastHelper.show(R.string.creategif_photo_not_exist);
            } else if (!FileTypeUtils.isImageName(file.getName())) {
                ToastHelper.show(R.string.creategif_import_not_photo);
            } else {
                addPhotoToAdapter(new File(path));
            }
        }
    }

    // 添加一张图片到当前文件夹
    private void addPhotoToAdapter(File file) {
        // Wraps the single file in a list so it goes through the same add-and-select path as
        // batches.
        ArrayList<File> photoList = new ArrayList<>();
        photoList.add(file);
        addPhotoListToAdapter(photoList);
    }

    // 添加图片到当前文件夹
    private void addPathListToAdapter(ArrayList<String> pathList) {
        // A null or empty list does nothing; paths whose files no longer exist are dropped without
        // a message.
        if (pathList != null && !pathList.isEmpty()) {
            ArrayList<File> fileList = new ArrayList<>();
            for (String path : pathList) {
                File f = new File(path);
                if (f.exists()) {
                    fileList.add(f);
                }
            }
            addPhotoListToAdapter(fileList);
        }
    }

    // 添加图片到当前文件夹
    private void addPhotoListToAdapter(ArrayList<File> photoList) {
        try {
            // Builds the adapter on demand, so adding works even when none has been created yet.
            if (mAdapter == null) {
                initAdapter();
            }
            mAdapter.addData(photoList);
            if (!mAdapter.isEmpty()) {
                // 当前文件夹内容不为空
                onHideEmptyView();
            }
            // 新添加的图片默认都是选中的
            for (File file : photoList) {
                // The hasSelected check stops files that are already selected, such as a re-shared
                // duplicate, from being passed to switchItem again.
                if (!mAdapter.hasSelected(file)) {
                    mAdapter.switchItem(file);
                }
            }
            mNeedRefreshPreview = true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
