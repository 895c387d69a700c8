/*
 * Collects image files into a selectable grid and turns the selected ones into a GIF. Files come
 * from three sources started by the action view: a media picker, the camera and
 * CaptureRecordActivity. Each result goes into CreateGifViewModel, whose LiveData feeds the
 * adapter. The activity's intent is also passed to the view model, at creation and again on later
 * intents. The right title button opens a speed dialog whose choice drives GifGenerator, and it is
 * enabled only while more than one file is selected. The camera's target path survives recreation
 * through the saved state, and leaving with files present asks for confirmation first.
 */
package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.base.photo.UiGridPhotoFragment;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.gif.captureRecord.CaptureRecordActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.send.SendFileChangeReport;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.base.fileprovider.WsFileProvider;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.viewmodel.ViewModelInfo;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedLauncher;

import app.activity.ActivityStateChecker;
import app.base.text.StringResHelper;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.support.module.feature.stats.EventTracker;
import app.feature.storage.StoragePathManager;

import java.io.File;
import java.util.ArrayList;

public class CreateGifFragment extends UiGridPhotoFragment<File> {

    /**
     * Request codes for the three activities started for a result. handleActivityResult tells the
     * results apart by them, so they must stay distinct.
     */
    private static final int REQUEST_CODE_BROWSE_PHOTO = 100;

    private static final int REQUEST_CODE_CAPTURE_PHOTO = 101;

    private static final int REQUEST_CODE_BROWSE_CAMERA = 102;

    private CreateGifViewModel viewModel;

    /**
     * The file the camera writes to. It is set in launchCamera before the camera starts, saved in
     * onSaveInstanceState and read in onCapturePhotoResult.
     */
    private String cameraImagePath;

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // The second arguments are the codes that onActionClick switches on.
        actionView.addItemView(1, 10);
        actionView.addItemView(2, 11);
        actionView.addItemView(3, 12);
        actionView.setEnabled(true);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Left, top and right padding are zeroed; only the bottom takes the edit-mode amount.
        recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    public boolean isFooterEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadingEnabled() {
        return false;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected boolean isActionViewEnabled() {
        return true;
    }

    @Override
    public void onLeftClick() {
        // The title's left button and the back key both go through confirmExit.
        confirmExit();
    }

    @Override
    public int getTitleLeftId() {
        return 2131558565;
    }

    @Override
    protected boolean onBackPressedExtra() {
        confirmExit();
        return true;
    }

    @Override
    protected PreviewFragment createPreviewFragment() {
        return new CreateGifPreviewFragment();
    }

    @Override
    protected void loadData() {
        if (viewModel != null) {
            viewModel.refresh();
        } else {
            initViewModel();
        }
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(2131558511);
        titleView.setLeftPaddingForArrow(false);
        titleView.setTitle(2131558565);
        titleView.setRightBlueButton(2131558562, true);
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        topLayout.setVisibility(View.VISIBLE);
        // The button is enabled only above one selected file: with 1 selected it stays disabled,
        // with 2 it is enabled.
        titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
        titleView.setRightButtonVisible(true);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // INVISIBLE rather than GONE keeps the top layout's space while the empty view shows.
        topLayout.setVisibility(View.INVISIBLE);
        titleView.setRightButtonEnable(false);
        titleView.setRightButtonVisible(false);
    }

    /**
     * Replaces the base behaviour without calling super; only the generate button's enabled state
     * follows the selection.
     */
    @Override
    protected void onAdapterUpdated() {
        titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
    }

    /**
     * Overridden without super so the add-image actions stay enabled whatever the selection is.
     */
    @Override
    protected void refreshActionView() {
        actionView.setEnabled(true);
    }

    @Override
    protected void initTopLayout() {
        super.initTopLayout();
        topLayout.setVisibility(View.VISIBLE);
        // Inflated with attachToRoot false and then added once by hand, so it gets layout params
        // from topLayout.
        TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(2131427444, topLayout, false);
        textView.setText(2131558737);
        topLayout.addView(textView);
    }

    @Override
    public void onRightClick() {
        // The dialog receives the selected files, and generateGif runs only once it reports a
        // speed.
        GifSpeedLauncher.show(getActivity(), adapter.getSelectedList(), new GifSpeedDialog.SpeedListener() {
            @Override
            public void onSpeedSelected(int speed) {
                generateGif(speed);
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        getActionView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        // Editing keeps selection mode switched on.
        adapter.setSelectMode(true);
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SelectableAdapter<File> adapter = new CreateGifPhotoAdapter(getActivity()) {

            @Override
            public void onRemoveClick(int itemPos) {
                // The adapter is not edited here; the grid follows the view model's data through
                // its observer.
                CreateGifFragment.this.viewModel.removeFile(CreateGifFragment.this.adapter.getItem(itemPos));
                CreateGifFragment.this.needRefresh = true;
            }

            @Override
            protected void onItemSelected(int selectPos, File item, boolean selected) {
                CreateGifFragment.this.insertItem(selectPos, item);
                onSelectionModeChanged(selected);
            }

            @Override
            public void onSelectionChanged(int selectedCount, boolean isAllSelected) {
                CreateGifFragment.this.openPreview(selectedCount);
            }

        };
        adapter.setSelectMode(true);
        return adapter;
    }

    @Override
    protected void onEmptyViewCreated() {
        super.onEmptyViewCreated();
        // Made visible as soon as it is created, before any files arrive.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setImage(DrawableLoader.getTintedDrawable(2131165592, 2131034288), getEmptyIconWidth(), getEmptyIconHeight());
        emptyView.setDesc(2131558732);
    }

    @Override
    protected void initViewModel() {
        ViewModelInfo info = new ViewModelInfo();
        // The factory runs only when the activity has no CreateGifViewModel yet; otherwise the
        // existing instance and its files are reused.
        info.setMaxCount(500);
        ViewModelProvider provider = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass) {
                return (T) new CreateGifViewModel(info);
            }
        });
        viewModel = provider.get(CreateGifViewModel.class);
        viewModel.getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
        // Each time initViewModel runs, the activity's current intent is passed in. Intents
        // delivered later arrive through handleNewIntent instead.
        viewModel.handleIntent(getActivity().getIntent());
    }

    /**
     * Opens CaptureRecordActivity only after storage permission is granted; its RESULT_OK data
     * goes to addHistoryImages. A denial does nothing.
     */
    protected void onCaptureHistoryClick() {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                StringResHelper.getString(2131559045),
                new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        // Acts only if the first granted permission is the one that was requested.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            final Intent intent = new Intent(getActivity(), CaptureRecordActivity.class);
                            startActivityForResultWithAnim(intent, REQUEST_CODE_BROWSE_CAMERA, 12);
                        }
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                });
    }

    /**
     * Starts SendMediaActivity in pick mode once storage permission is granted; the picked paths
     * come back to addPickedImages.
     */
    protected void onLocalImageClick() {
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                StringResHelper.getString(2131559046),
                new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            final Intent intent = new Intent(getActivity(), SendMediaActivity.class);
                            intent.putExtra("intent_data_send_pos", 13);
                            intent.putExtra("intent_data_image_is_pick_image", true);
                            startActivityForResultWithAnim(intent, REQUEST_CODE_BROWSE_PHOTO, 12);
                        }
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                });
    }

    protected void onCameraClick() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checked before asking for permission, so there is no permission prompt when no app can
        // take the picture. The same intent is filled in and launched later.
        if (getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            showCameraUnavailableToast();
            return;
        }
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.CAMERA,
                StringResHelper.getString(2131559039),
                new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        if (Manifest.permission.CAMERA.equals(permissions[0])) {
                            launchCamera(intent);
                        }
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                });
    }

    private void launchCamera(Intent intent) {
        try {
            // The file name is the current time in milliseconds, so a value of 12345 gives
            // root/12345.png.
            final String fileName = String.valueOf(System.currentTimeMillis());
            cameraImagePath = StoragePathManager.getInstance().getRootPath() + File.separator + fileName + ".png";
            // The camera app gets a content URI from the file provider instead of a raw path, and
            // the write grant lets it store the image there.
            final Uri uri = WsFileProvider.Companion.getUriForFile(getContext(), new File(cameraImagePath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // setFlags replaces any flags already set on the intent.
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void showCameraUnavailableToast() {
        ToastHelper.show(2131558509);
    }

    private void confirmExit() {
        // An empty grid exits at once without a dialog. A null adapter falls through to the
        // confirmation.
        if (adapter != null && adapter.isEmpty()) {
            openHomeIfNeeded();
            getActivity().finish();
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558511);
        builder.setMessageRes(2131558734);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home is opened before finishing on this path too, and the caller gets
                // RESULT_CANCELED.
                openHomeIfNeeded();
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        builder.showDialog();
    }

    private void openHomeIfNeeded() {
        // HomeActivity is started only when ActivityTracker reports no current activity.
        if (ActivityTracker.getCurrentActivity() == null) {
            final Intent intent = new Intent(getActivity(), HomeActivity.class);
            startActivityWithAnim(intent, 22);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Files are added only on RESULT_OK. Any other result, or an unknown request code, does
        // nothing beyond the base handling.
        super.handleActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BROWSE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    addPickedImages(data);
                    EventTracker.onEvent("creategif_selectlocal");
                }
                break;
            case REQUEST_CODE_CAPTURE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    onCapturePhotoResult(data);
                    EventTracker.onEvent("creategif_selectcapture");
                }
                break;
            case REQUEST_CODE_BROWSE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    addHistoryImages(data);
                    EventTracker.onEvent("creategif_selectcapturehistory");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because the adapter may not exist yet. Files missing from disk are pruned first,
        // so the empty view and the button state reflect what remains.
        if (adapter != null) {
            ((CreateGifPhotoAdapter) adapter).getImageParams();
            if (adapter.isEmpty()) {
                showEmptyView();
            }
            titleView.setRightButtonEnable(adapter.getSelectedCount() > 1);
            needRefresh = true;
        }
    }

    private void addPickedImages(Intent data) {
        // Reads the list returned by the SendMediaActivity pick that onLocalImageClick started.
        ArrayList<String> paths = data.getStringArrayListExtra("intent_data_image_picked_imagelist");
        viewModel.addPaths(paths);
    }

    private void addHistoryImages(Intent data) {
        // The same key that CaptureRecordFragment.onConfirmClick writes.
        ArrayList<String> paths = data.getStringArrayListExtra("intent_data_history_list");
        viewModel.addPaths(paths);
    }

    // The camera writes straight to cameraImagePath, so the result data is not read.
    private void onCapturePhotoResult(Intent data) {
        viewModel.addPath(cameraImagePath);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restored only while the field is still null, so a fragment instance that kept its value
        // is not overwritten.
        if (savedInstanceState != null && cameraImagePath == null) {
            cameraImagePath = savedInstanceState.getString("state_camera_image_path");
        }
        mNeedRefresh = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera result can still be matched to its file if the activity is recreated
        // while the camera is open.
        outState.putString("state_camera_image_path", cameraImagePath);
    }

    private void generateGif(int speed) {
        // The output path comes from StoragePathManager, and GifGenerator receives the adapter's
        // selected files with the chosen speed.
        final String out = StoragePathManager.getInstance().getGifPath();
        GifGenerator.generate(getActivity(), adapter.getSelectedList(), speed, out, new GifGenerateListener() {
            @Override
            public void onSuccess() {
                // The event name depends on whether the view model reports a share source.
                EventTracker.onEvent(viewModel.isFromShare() ? "creategif_fromothreapp" : "creategif_generategif");
                SendFileChangeReport.INSTANCE.notifyFileChanged();
                Activity activity = getActivity();
                // The activity may be gone by the time generation finishes; in that case nothing
                // below touches it.
                if (ActivityStateChecker.isInvalid(activity)) {
                    return;
                }
                // When doRefresh is true, GifActivity opens with GIF creation disabled and the
                // view model's data is cleared. Otherwise the caller receives RESULT_OK.
                if (viewModel.isFromShare()) {
                    Intent intent = new Intent(getActivity(), GifActivity.class);
                    intent.putExtra("intent_data_enable_create_gif", false);
                    startActivityWithAnim(intent, 12);
                    viewModel.clearFiles();
                    needRefresh = true;
                } else {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    protected boolean isTopLayoutEnabled() {
        return true;
    }

    /**
     * Called from CreateGifActivity.onNewIntent. Before the view model exists, the intent is
     * dropped.
     */
    public void handleNewIntent(Intent intent) {
        if (viewModel != null) {
            viewModel.handleIntent(intent);
        }
    }


    /**
     * Action codes from the action view: 10 local images, 11 camera, 12 capture history.
     */
    @Override
    public void onActionClick(int action) {
        switch (action) {
            case 10:
                onLocalImageClick();
                break;
            case 11:
                onCameraClick();
                break;
            case 12:
                onCaptureHistoryClick();
                break;
        }
    }

    /**
     * The preview has deleted a file; the list loads again without it.
     */
    @Override
    protected void onFileDeleted() {
        loadData();
    }
}
