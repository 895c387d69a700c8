/*
 * Shows the photo files from PhotoManager in a grid, with an empty-state view when there are none.
 * It reloads the list when first set up and again each time it is unhidden. A normal tap shrinks
 * the tapped cell and, 200 ms later, posts a PreviewRunnable with that position. In edit mode, a
 * tap toggles that file's selection, and the bottom bar offers share or delete for the selected
 * files. Entering edit mode hides the back button and title and turns on adapter selection, while
 * leaving it restores the normal grid margins, hides the bar and clears the selection. The
 * runnables receive the fragment itself and can reach its package-visible fields.
 */
package com.brivanix.kuaiya.web.activity.webphoto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.util.ShareHelper;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomView;
import com.brivanix.kuaiya.web.ui.view.bottomview.BottomViewListener;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;
import com.brivanix.kuaiya.web.ui.view.editview.EditView;
import com.brivanix.kuaiya.web.ui.view.editview.EditViewListener;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;

import java.io.File;

/**
 * Grid fragment for web photo grid.
 */


public class WebPhotoGridFragment extends BaseFragment implements AdapterView.OnItemClickListener, EditViewListener{

    static final String TAG=WebPhotoGridFragment.class.getSimpleName();

    private static final int GRID_NUM_COLUMNS = 4;

    GridView mGridView;
    WebPhotoGridAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Set in initData by casting getActivity(), so this fragment works only inside
     * WebPhotoActivity.
     */
    WebPhotoActivity mActivity;

    private RelativeLayout.LayoutParams mNormalLayoutParams;
    /**
     * Differs from the normal params only in its bottom margin, which is 66 dp instead of 6 dp.
     * onCancelEdit restores the normal params.
     */
    RelativeLayout.LayoutParams mEditLayoutParams;

    private EditView mEditView;
    private BottomView mBottomView;
    /**
     * Ensures the share and delete buttons are set up only on the first showBottomView call.
     */
    private boolean mHasAddButton;
    private View mBackLayout;
    private TextView mTitleTextView;

    /**
     * Written by the activity from the pager's position when the user goes back from a preview.
     */
    int mCurrentPosition;

    Handler mHandler;
    PhotoManager mPhotoManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webphoto_grid, container, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webphoto_grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initData uses mGridView and its refresh call uses
        // mEditView and the empty view.
        initView();
        initData();
    }

    @Override
    public void initView() {
        View fragmentView = getView();
        mBackLayout = fragmentView.findViewById(R.id.layout_back);
        // Clicks go to this fragment's onClick, where the back layout finishes the activity.
        mBackLayout.setOnClickListener(this);
        mTitleTextView = (TextView) fragmentView.findViewById(R.id.textview_title);
        mGridView = (GridView) fragmentView.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        initEmptyView();
        mEditView = (EditView) fragmentView.findViewById(R.id.editview);
        mEditView.setOnEditViewListener(this);
        mBottomView = (BottomView) fragmentView.findViewById(R.id.bottomview);
        mBottomView.setOnBottomViewListener(new WebPhotoGridBottomListener());
    }


    final class WebPhotoGridBottomListener implements BottomViewListener {

        @Override
        public final void onBottomOneClick() {
            // Sharing one file uses shareFile and several use shareFiles. Both leave edit mode
            // afterwards, and with nothing selected the tap does nothing.
            if (mAdapter.getSelectNum() == 1) {
                ShareHelper.shareFile(1, mAdapter.getSelectItems().get(0));
                onCancelEdit();
                umengEvent("webphoto_multishare");
            } else if (mAdapter.getSelectNum() > 1) {
                ShareHelper.shareFiles(1, mAdapter.getSelectItems());
                onCancelEdit();
                umengEvent("webphoto_multishare");
            }
        }

        @Override
        public final void onBottomTwoClick() {
            // With nothing selected no dialog opens. Deletion starts only after the user confirms.
            if (mAdapter.getSelectNum() != 0) {
                DialogHelper.showDialog(mActivity, R.string.webphoto_delete_dialog_tip,
                        R.string.comm_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deletion is handed to a pool thread through DeleteRunnable, so
                                // the dialog's click handler does not run it on the main thread.
                                ThreadPoolManager.INSTANCE.execute(new DeleteRunnable(WebPhotoGridFragment.this));
                                umengEvent("webphoto_multideletedialogdelete");
                            }
                        }, R.string.comm_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                umengEvent("webphoto_multideletedialogcancel");
                            }
                        });
                umengEvent("webphoto_multidelete");
            }
        }
    }

    @Override
    public void initData() {
        mActivity = (WebPhotoActivity) getActivity();
        mHandler = new Handler();
        mAdapter = new WebPhotoGridAdapter(mActivity);
        mGridView.setAdapter(mAdapter);
        float density = ScreenUtil.getInstance().density;
        // Margins are scaled by density and then truncated to int. At density 2.0 the margins are
        // 12, 112, 12, 12 px, and at 1.5 they are 9, 84, 9, 9 px.
        mNormalLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNormalLayoutParams.setMargins(
                (int)(density * 6), (int)(density * 56),
                (int)(density * 6), (int)(density * 6));
        mEditLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, at density 2.0 the bottom margin becomes 132 px.
        mEditLayoutParams.setMargins(
                (int)(density * 6), (int)(density * 56),
                (int)(density * 6), (int)(density * 66));
        mPhotoManager = PhotoManager.INSTANCE;
        refresh(mPhotoManager.getPhotoFiles());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the grid comes back into view, for example when back is pressed in the pager,
        // it reloads the file list and posts the reselection step.
        if (!hidden) {
            refresh(mPhotoManager.getPhotoFiles());
            reSelection();
        }
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    public File[] getFiles() {
        return mAdapter.getData();
    }

    public void refresh(File[] files) {
        if (files != null){
            Logger.debug(TAG, "refresh, files size is "+files.length);
        }
        boolean hasFile = (files != null && files.length > 0);
        // The total count is updated in both modes, with 0 used for a null list.
        mEditView.setAllNum(files != null ? files.length : 0);
        // In normal mode the list decides whether the edit button and empty view appear. In select
        // mode an empty list ends editing, and otherwise only the selected count is refreshed.
        if (!mAdapter.isSelectMode()) {
            mAdapter.setData(files);
            if (hasFile) {
                mEditView.showEditButton(true);
                hideEmptyView();
            } else {
                mEditView.showEditButton(false);
                showEmptyView();
            }
        } else {
            mAdapter.setData(files);
            if (hasFile) {
                mEditView.setSelectedNum(mAdapter.getSelectNum());
            } else {
                onCancelEdit();
            }
        }
    }

    public void reSelection() {
        // Posted, so ReselectRunnable runs after the current message rather than inside
        // onHiddenChanged.
        mHandler.post(new ReselectRunnable(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                mActivity.finish();
                umengEvent("webphoto_back");
                break;
            default:
                break;
        }
    }

    /**
     * Back leaves edit mode first, and only a second press outside edit mode acts like the back
     * button and finishes the activity.
     */
    public void onBackClick() {
        if (mAdapter.isSelectMode()) {
            onCancelEdit();
        } else {
            onClick(mBackLayout);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter.isSelectMode()) {
            // Only the tapped cell's check mark is updated, so the whole grid is not redrawn.
            mAdapter.switchItem(position);
            ((WebPhotoGridAdapter.ViewHolder)view.getTag()).showSelection(mAdapter.getItem(position));
            mEditView.setSelectedNum(mAdapter.getSelectNum());
        } else {
            View imageView = ((WebPhotoGridAdapter.ViewHolder)view.getTag()).getImageView();
            // Both axes shrink from 1 to 0.7 over 300 ms. The preview is posted after 200 ms, so
            // it starts before the animation ends.
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.7f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.7f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300l);
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.start();
            animatorSet.addListener(new ScaleAnimatorListener(this, imageView));
            mHandler.postDelayed(new PreviewRunnable(this, position), 200);
            umengEvent("webphoto_preview");
        }
    }


    public void initEmptyView() {
        mEmptyView = (EmptyView) getView().findViewById(R.id.emptyview);
        mEmptyView.setImage(R.drawable.img_webphoto_empty);
        mEmptyView.setTitle(R.string.webphoto_empty_tip);
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onStartEdit(){
        mBackLayout.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.GONE);
        // Select mode is turned on before the bottom bar is shown, and EditStartRunnable runs 500
        // ms later.
        mAdapter.setIsSelectMode(true);
        showBottomView();
        mHandler.postDelayed(new EditStartRunnable(this), 500);
        umengEvent("webphoto_edit");
    }

    @Override
    public void onCancelEdit() {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.VISIBLE);
        mEditView.cancelEdit();
        // The adapter's current contents, not the last loaded list, decide whether the edit button
        // or the empty view appears after editing.
        if (mAdapter.isEmpty()) {
            mEditView.showEditButton(false);
            showEmptyView();
        } else {
            mEditView.showEditButton(true);
            hideEmptyView();
        }
        // Turning select mode off clears the selection, and the grid goes back to the normal
        // margins.
        mAdapter.setIsSelectMode(false);
        mGridView.setLayoutParams(mNormalLayoutParams);
        mBottomView.hide();
        umengEvent("webphoto_cancel");
    }

    @Override
    public void onSelectAll() {
        mAdapter.selectAll();
        mEditView.setSelectedNum(mAdapter.getSelectNum());
        umengEvent("webphoto_selectall");
    }

    @Override
    public void onDisSelectAll() {
        mAdapter.disSelectAll();
        umengEvent("webphoto_disselectall");
    }


    public void showBottomView(){
        // The share and delete buttons are set only on the first call, and later calls just show
        // the bar again.
        if (!mHasAddButton) {
            mHasAddButton = true;
            mBottomView.setBlueButton(1, R.string.comm_share);
            mBottomView.setRedButton(2, R.string.comm_delete);
        }
        mBottomView.show();
    }

}
