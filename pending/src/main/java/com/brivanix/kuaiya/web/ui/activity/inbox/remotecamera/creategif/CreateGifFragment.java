/*
 * Collects photos for a GIF from four sources: images shared by another app, the local gallery
 * picker, a fresh camera capture and the capture history screen. Every source ends in
 * addPhotoListToAdapter, which adds files without duplicates and selects them; the grid stays in
 * selection mode. Generating is enabled only with more than one selected photo and writes to the
 * first free numbered path under the storage root. The capture path is saved with the instance
 * state so a camera result can still be matched after recreation.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.creategif;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.StorageManager;
import com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.capturehistory.CaptureHistoryActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.ui.activity.send.image.SendImageFolderActivity;
import com.brivanix.kuaiya.web.ui.base.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.dialog.DialogUtil;
import com.brivanix.kuaiya.web.util.uri.UriPathUtil;
import com.brivanix.kuaiya.web.util.file.FileUtil;
import com.brivanix.kuaiya.web.util.gif.GifCreator;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.ui.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class CreateGifFragment extends GridPhotoFragment {

    /**
     * Request codes route each returning activity's result in onActivityResult.
     */
    private final int REQUESTCODE_LOCAL_GALLERY = 100;
    private final int REQUESTCODE_CAPTURE = 101;
    private final int REQUESTCODE_HISTORY = 102;
    /**
     * Extra key written by CaptureHistoryFragment.onRight and read by dealHistoryIntent.
     */
    public static final String INTENT_DATA_HISTORY_LIST = "intent_data_history_list";

    private static final String STATE_CAPTURE_PATH = "state_capture_path";

    /**
     * Set just before the camera starts and read when its result arrives, since the camera's
     * result data is not used.
     */
    private String mCapturePath;

    @Override
    public void initData() {
        super.initData();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            dealOuterIntent(intent);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNeedRefresh = false;
        // The saved value is restored only when no path is set yet, so a path already assigned in
        // this instance is kept.
        if (savedInstanceState != null && mCapturePath == null) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    private void dealOuterIntent(Intent intent) {
	String action = intent.getAction();
	// Only ACTION_SEND and ACTION_SEND_MULTIPLE add photos; a launch with any other action or none
	// starts with an empty grid.
	if (!TextUtils.isEmpty(action)) {
	    if (action.equals(Intent.ACTION_SEND)) {
		dealOuterSendIntent(intent);
		umengEvent("creategif_fromothreapp");
	    } else if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
		dealOuterSendMultipleIntent(intent);
		umengEvent("creategif_fromothreapp");
	    }
	}
    }

    private void dealOuterSendIntent(Intent intent) {
	Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
	String path = UriPathUtil.getPathFromUri(uri);
	File f = new File(path);
	boolean isGif = FileUtil.isGif(f);
	// A shared GIF is refused with a toast; any other path still goes through the existence and
	// extension checks in addPathToAdapter.
	if (!isGif) {
	    addPathToAdapter(path);
	} else {
	    ToastUtils.showToast(R.string.creategif_please_select_photo);
	}
    }
    private void dealOuterSendMultipleIntent(Intent intent) {
	ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	// A share without the stream list gets the toast below, like one with no usable item.
	if (uriList == null) uriList = new ArrayList<>();
	ArrayList<File> list = new ArrayList<>();
	File file;
	for (Uri uri : uriList) {
	    String path = UriPathUtil.getPathFromUri(uri);
	    file = new File(path);
	    // Missing files and GIFs are dropped silently. For example, three URIs with one GIF and
	    // one missing file add a single photo; if none are left, the toast is shown.
	    if (file.exists() && !FileUtil.isGif(file)) {
		list.add(file);
	    }
	}
	if (list.size() > 0) {
	    addPhotoListToAdapter(list);
	} else {
	    ToastUtils.showToast(R.string.creategif_please_select_photo);
	}
    }
    
    @Override
    protected void initTitleView() {
	super.initTitleView();
	mTitleView.setLeftText(R.string.comm_cancel);
	mTitleView.showLeftIcon(false);
	mTitleView.setTitle(R.string.creategif_title);
	mTitleView.setRightBlueButton(R.string.creategif_generate, true);
    }

    public void refreshTitle() {
	// Needs at least two selected photos; with only one, the generate button stays disabled.
	mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
    }

    @Override
    public void onLeft() {
	cancelCreateGif();
    }

    @Override
    public void onRight() {
	// Candidates are the root plus "/webshare" and a counter, such as webshare1.gif and
	// webshare2.gif. If both exist, the loop stops at webshare3.gif, the first free name.
	String dir = StorageManager.getInstance().getStorageRoot().concat("/").concat("webshare");
	String path = null;
	int num = 0;
	for (;;) {
	    path = dir + (++num) + ".gif";
	    if (!new File(path).exists()) {
		break;
	    }
	}
	// The selected files are passed with the speed-limit setting, and GifCreateListener receives
	// the outcome.
	GifCreator.createGif(getActivity(), mAdapter.getSelectItems(), SettingManager.INSTANCE.getSpeedLimit(), path, new GifCreateListener(this));
	umengEvent("creategif_generategif");
    }

    private void cancelCreateGif() {
	// An empty grid closes at once. Otherwise the user must confirm; only the confirm button gets
	// a listener, and cancel has none.
	if (mAdapter.isEmpty()) {
	    getActivity().finish();
	    return;
	}
	DialogUtil.showConfirmDialog(getActivity(), R.string.comm_cancel, R.string.creategif_exit_dialog_tip, true, R.string.comm_cancel, null, R.string.comm_sure, new ExitGifListener(this));
    }

    @Override
    protected boolean showTopLayout() {
	// 始终显示顶部布局
	return true;
    }

    @Override
    protected void initTopLayout() {
	super.initTopLayout();
	// The top layout carries a sort tip and stays visible except while the empty view shows.
	mTopLayout.setVisibility(View.VISIBLE);
	LinearLayout layoutSort = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.comm_layout_tip, null, false);
	mTopLayout.addView(layoutSort);
	mTopLayout.setGravity(Gravity.CENTER);
	TextView textview_tip = (TextView) layoutSort.findViewById(R.id.textview_tip);
	textview_tip.setText(R.string.creategif_sort_tip);
    }
    
    @Override
    public void onCancelEdit() {
	super.onCancelEdit();
	// Leaving edit mode restores selection mode and the bottom bar, which this screen keeps
	// visible.
	mAdapter.setIsSelectMode(true);
	mBottomView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void initAbsListView() {
	super.initAbsListView();
	// Bottom padding uses the edit-mode value even in normal mode, matching the bottom bar that
	// stays visible.
	mGridView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInNormal());
    }
    
    @Override
    protected int getAbsListViewPaddingBottomInNormal() {
        return super.getAbsListViewPaddingBottomInEdit();
    }
    
    @Override
    protected void initBottomView() {
        super.initBottomView();
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setEnabled(true);
        // Buttons 1 to 3 map to onBottomOneClick, onBottomTwoClick and onBottomThreeClick.
        mBottomView.setWhiteButton(1, R.string.creategif_local_photo);
        mBottomView.setWhiteButton(2, R.string.creategif_capture);
        mBottomView.setWhiteButton(3, R.string.creategif_capture_history);
    }   
    
    @Override
    public void onBottomOneClick() {
	Intent intent = new Intent(getActivity(), SendImageFolderActivity.class);
	// The flag opens the folder screen as an image picker; its paths come back under
	// "intent_data_result_imagelist".
	intent.putExtra("intent_data_is_pick_image", true);
	startActivityForResult(intent, REQUESTCODE_LOCAL_GALLERY, 12);
	
    }
    @Override
    public void onBottomTwoClick() {
	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	// The photo gets a .png name from the current millisecond time, in the capture folder, and the
	// camera is asked to write there via EXTRA_OUTPUT.
	String photoName = String.valueOf(System.currentTimeMillis());
	mCapturePath = StorageManager.getInstance().getCaptureFolder() + File.separator + photoName + ".png";
	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCapturePath)));
	startActivityForResultWithNoAnim(intent, REQUESTCODE_CAPTURE);
    }
    @Override
    public void onBottomThreeClick() {
	Intent intent = new Intent(getActivity(), CaptureHistoryActivity.class);
	startActivityForResult(intent, REQUESTCODE_HISTORY, 12);
    }
    @Override
    public void onActivityResult(int requestCode, int ret, Intent data) {
        super.onActivityResult(requestCode, ret, data);
	// Each source is handled only on RESULT_OK, so a cancelled picker, camera or history screen
	// leaves the grid unchanged.
	switch (requestCode) {
	case REQUESTCODE_LOCAL_GALLERY:
	    if (ret == Activity.RESULT_OK) {
		dealLocalGalleryIntent(data);
		umengEvent("creategif_selectlocal");
	    }
	    break;
	case REQUESTCODE_CAPTURE:
	    if (ret == Activity.RESULT_OK) {
		dealCaptureIntent(data);
		umengEvent("creategif_selectcapture");
	    }
	    break;
	case REQUESTCODE_HISTORY:
	    if (ret == Activity.RESULT_OK) {
		dealHistoryIntent(data);
		umengEvent("creategif_selectcapturehistory");
	    }
	    break;
	}
    }

    private void dealLocalGalleryIntent(Intent data) {
	ArrayList<String> list = data.getStringArrayListExtra("intent_data_result_imagelist");
	addPathListToAdapter(list);
    }

    private void dealCaptureIntent(Intent data) {
	// The intent is ignored and the remembered path is used instead; addPathToAdapter shows a
	// toast if no file was written there.
	addPathToAdapter(mCapturePath);
    }

    private void dealHistoryIntent(Intent data) {
	ArrayList<String> list = data.getStringArrayListExtra(INTENT_DATA_HISTORY_LIST);
	addPathListToAdapter(list);
    }
    
    @Override
    protected void initEmptyView() {
	super.initEmptyView();
	mEmptyView.setVisibility(View.VISIBLE);
	mEmptyView.setImage(R.drawable.img_creategif_empty, 96, 96);
	mEmptyView.setDesc(R.string.creategif_empty_desc);
	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEmptyView.getLayoutParams();
	lp.setMargins(0, ScreenUtil.dpToPx(112.0F), 0, 0);
    }

    @Override
    public void onShowEmptyView() {
	super.onShowEmptyView();
	// INVISIBLE keeps the tip's space; generate is disabled because nothing can be selected.
	mTopLayout.setVisibility(View.INVISIBLE);
	mTitleView.setRightButtonEnable(false);
    }

    @Override
    public void onHideEmptyView() {
	super.onHideEmptyView();
	mTopLayout.setVisibility(View.VISIBLE);
	// Generate is re-enabled only if more than one photo is selected.
	mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
    }
    @Override
    protected void initAdapter() {
        super.initAdapter();
	mAdapter.setIsSelectMode(true);
    }
    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
	CreateGifAdapter adapter = new CreateGifAdapter(getActivity()) {
	    @Override
	    public void onSelectStateChanged() {
		refreshTitle();
	    }
	    @Override
	    public void onPreviewImage(int position, boolean isCacheOriginImage) {
		previewImage(position);
	    }
	    @Override
	    public void onRemoveImage(int position) {
		// After the removal, an empty grid shows the empty view, and the title and preview flag
		// are refreshed for the changed selection.
		mAdapter.deleteData(position);
		if (isEmpty()) {
		    onShowEmptyView();
		}
		refreshTitle();
		
		mNeedRefreshPreview = true;
	    }
	};
	return adapter;
    }
    
    @Override
    protected void refreshEnd(boolean needOnHeaderRefreshComplete) {
        super.refreshEnd(needOnHeaderRefreshComplete);
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setEnabled(true);
    }

    @Override
    public int getTitleLeftId() {
	return R.string.creategif_title;
    }

    @Override
    public void onResume() {
        super.onResume();
	// Guarded because the adapter may not exist yet. Files deleted while the screen was away are
	// then pruned; a selected photo removed elsewhere, for example, leaves the grid, and the lower
	// count may disable generate.
	if (mAdapter != null) {
	    ((CreateGifAdapter)mAdapter).checkFileExist();
	    if (mAdapter.isEmpty()) {
		onShowEmptyView();
	    }
	    mTitleView.setRightButtonEnable(mAdapter.getSelectNum() > 1);
	    
	    mNeedRefreshPreview = true;
	}
    }

    @Override
    public boolean onBackPressed() {
	// Super may consume back first; otherwise back acts like the cancel button and is always
	// reported as handled.
	if (super.onBackPressed()) {
	    return true;
	}
	cancelCreateGif();
	return true;
    }

    private void addPathToAdapter(String path) {
	// An empty or null path is ignored silently; a missing file, or a name that is not an image
	// file, gets its own toast.
	if (!TextUtils.isEmpty(path)) {
	    File f = new File(path);
	    if (!f.exists()) {
		ToastUtils.showToast(R.string.creategif_photo_not_exist);
		return;
	    }
	    if(!FileUtil.isImageFile(f.getName())){
		ToastUtils.showToast(R.string.creategif_import_not_photo);
		return;
	    }
	    File file = new File(path);
	    addPhotoToAdapter(file);
	}
    }

    private void addPhotoToAdapter(File file) {
	ArrayList<File> list = new ArrayList<>();
	list.add(file);
	addPhotoListToAdapter(list);
    }

    private void addPathListToAdapter(ArrayList<String> list) {
	ArrayList<File> list1 = new ArrayList<>();
	for (String string : list) {
	    File file = new File(string);
	    // Paths whose files no longer exist are dropped without a message.
	    if (file.exists()) {
		list1.add(file);
	    }
	}
	addPhotoListToAdapter(list1);
    }

    private void addPhotoListToAdapter(ArrayList<File> list) {
	// Adding goes through the adapter's duplicate check, so re-adding a file keeps one entry.
	mAdapter.addData(list);
	if (!mAdapter.isEmpty()) {
	    onHideEmptyView();
	}
	for (File file : list) {
	    // Already selected files are skipped, so each given file ends up selected, including
	    // duplicates the adapter ignored.
	    if (!mAdapter.hasSelected(file)) {
		mAdapter.switchItem(file);
	    }
	}
	
	// Set after every change to the list or selection, as in onRemoveImage and onResume.
	mNeedRefreshPreview = true;
    }

}
