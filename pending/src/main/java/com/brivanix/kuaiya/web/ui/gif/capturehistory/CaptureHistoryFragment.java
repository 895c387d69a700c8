/*
 * Grid screen listing captured image files with multi-select, letting the user delete the selected
 * files or return their paths to the caller. initViewModel obtains an activity-scoped
 * CaptureHistoryViewModel and forwards each emitted file list to onLoadFinished. The title bar
 * shows a running select count through the format string loaded in initTitleView, refreshed both
 * by refreshTitleView and by the adapter's onSelectStateChanged callback. The left button deletes
 * after confirmation; the right button and back both finish the activity, with RESULT_OK only when
 * something is selected.
 */
package com.brivanix.kuaiya.web.ui.gif.capturehistory;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.base.photo.adapter.GridFilePhotoAdapter;
import com.brivanix.kuaiya.ws.base.file.FileUtil;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.arfc.ViewModelConfig;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.event.EventReporter;

import java.io.File;
import java.util.ArrayList;

/**
 * 截图列表页
 */
public class CaptureHistoryFragment extends GridPhotoFragment {

    private CaptureHistoryViewModel mViewModel;
    /**
     * Count format pattern loaded in initTitleView; refreshTitleView and onSelectStateChanged
     * format with it, so initTitleView has to run before they fire.
     */
    private String mSelectNumString;

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftRedButton(R.string.comm_delete);
        mTitleView.showLeftArrow(false);
        mTitleView.showLeft(false);
        mTitleView.setLeftButtonEnable(false);
        mTitleView.setTitle(R.string.creategif_capture_history);
        mTitleView.setRightBlueButton(R.string.comm_finish, true);
        mSelectNumString = getString(R.string.comm_select_num);
        mTitleView.showSubTitle(true);
        mTitleView.setSubTitle(String.format(mSelectNumString, 0));
    }

    @Override
    protected void refreshTitleView() {
        super.refreshTitleView();

        // 没有数据的时候不显示左侧按钮和subTitle
        boolean show = !mAdapter.isEmpty();
        mTitleView.showSubTitle(show);
        mTitleView.showLeft(show);

        // With 3 items selected, the subtitle shows the pattern filled with 3 and the delete
        // button is enabled; at 0 the button is disabled.
        mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
        mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
    }

    @Override
    public int getTitleLeftId() {
        return R.string.comm_back;
    }

    @Override
    public void onLeft() {

        // Deletion only proceeds from the positive button; cancelling or dismissing the cancelable
        // dialog leaves the files untouched.
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items),
                getString(R.string.comm_image)));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                // The selection is copied before deleteSelectItems runs, so the loop below still
                // has the exact files to remove from disk.
                ArrayList<File> files = new ArrayList<>(mAdapter.getSelectItems());
                mAdapter.deleteSelectItems();
                for (File file : files) {
                    FileUtil.deleteFile(file, true);
                }

                mNeedRefreshPreview = true;
                refresh();

                EventReporter.report("capturehistory_delete");
                hideProgressDialog();
            }
        });
        builder.setCancelable(true);
        builder.show();

    }

    @Override
    public void onRight() {
        // No selection reports RESULT_CANCELED with no data; otherwise each selected file's
        // absolute path goes into the list, so two picks give two path strings under
        // intent_data_history_list.
        if (mAdapter.getSelectNum() == 0) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            ArrayList<String> paths = new ArrayList<>();
            for (File file : mAdapter.getSelectItems()) {
                paths.add(file.getAbsolutePath());
            }
            intent.putStringArrayListExtra("intent_data_history_list", paths);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        getActivity().finish();
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_gallery, R.color.emptyview_icon_color),
                getEmptyIconWidth(), getEmptyIconHeight());
        mEmptyView.setTitle(R.string.creategif_capturehistory_empty_title);
        mEmptyView.setDesc(R.string.creategif_capturehistory_empty_desc);
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        GridFilePhotoAdapter gridFilePhotoAdapter = new GridFilePhotoAdapter(getActivity()) {
            // Mirrors the count and enable logic of refreshTitleView on each selection change,
            // without touching subtitle or left-button visibility.
            @Override
            public void onSelectStateChanged() {
                mTitleView.setSubTitle(String.format(mSelectNumString, mAdapter.getSelectNum()));
                mTitleView.setLeftButtonEnable(mAdapter.getSelectNum() > 0);
            }

            @Override
            public void onPreviewImage(int pos, boolean canSelect) {
                previewImage(pos);
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }
        };
        gridFilePhotoAdapter.setIsEditMode(true);

        return gridFilePhotoAdapter;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }

    @Override
    protected void initViewModel() {
        final ViewModelConfig config = new ViewModelConfig();
        config.loadLimit = 500;
        // ViewModelProviders.of(getActivity()) shares one instance across the host activity; the
        // factory, which ignores modelClass, only runs when none exists yet and carries the
        // 500-item load limit.
        mViewModel = ViewModelProviders.of(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new CaptureHistoryViewModel(config);
            }
        }).get(CaptureHistoryViewModel.class);
        // Observing with this fragment as lifecycle owner stops delivery once the fragment is
        // destroyed.
        mViewModel.getImageFilesLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                onLoadFinished(files);
            }
        });
    }

    @Override
    protected boolean doEndBack() {
        // Returns true whether or not an activity is still attached; the null check covers a
        // detached fragment.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        return true;
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected void refreshAfterPreviewDelete() {
        // Reloads through the ViewModel; the null guard covers a call before initViewModel has
        // assigned it.
        if (mViewModel != null) {
            mViewModel.refreshData();
        }
    }
}
