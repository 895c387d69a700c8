/*
 * Shows zip archives on the left tab of the zip send screen and, when the activity was opened with
 * ACTION_VIEW on a zip, unzips that archive and scrolls the list to it. parseIntent stores the
 * archive path, onResume calls openSourceFile to unzip it once if it exists, and onUnzipDone
 * passes the target path to the parent SendZipTabFragment. Before each load, loadItems places the
 * list on the source archive once. The rows come from a fragment-scoped SendZipViewModel seeded
 * with recordMediaList and sortType.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.ui.send.media.base.SendVMInfo;
import com.brivanix.kuaiya.web.ui.send.media.file.zip.base.SendZipBaseFragment;

import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;

import java.io.File;
import java.util.ArrayList;

public class SendZipFragment extends SendZipBaseFragment {
    /**
     * Set once the scroll target is chosen, so later loads keep the user's position.
     */
    private boolean positionSet;
    /**
     * Path resolved from the ACTION_VIEW intent's data; stays null when the fragment was opened
     * without one.
     */
    private String sourceZipPath;
    /**
     * Set just before unzipFile is called, whatever its outcome, so a later resume never starts a
     * second unzip of the same file.
     */
    private boolean sourceUnzipped;

    @Override
    protected void showEmptyTip() {
        showEmptyView(2131165612, String.format(getResString(2131558585), getResString(2131558493)), String.format(getResString(2131559169), getResString(2131558493)));
    }

    @Override
    public void onVisibilityChanged(boolean selected) {
        super.onVisibilityChanged(selected);
        // The left button is selected again on every visibility change; this fragment is the left
        // tab of SendZipTabFragment.
        titleTabView.selectLeftButton();
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.selectLeftButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The source file is unzipped only once.
        openSourceFile();
    }

    @Override
    protected String getBottomDeleteTip() {
        return getResString(2131558493);
    }

    @Override
    protected void initViewModel() {
        SendVMInfo params = new SendVMInfo();
        params.setMaxCount(500);
        // The view model is seeded with the base fragment's path list and sort type at creation.
        params.pathList = recordMediaList;
        params.sortType = sortType;

        // Scoped to this fragment, unlike the video folder list, so each instance gets its own
        // view model.
        ViewModelProvider factory = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> aClass) {
                return (T) new SendZipViewModel(params);
            }
        });
        viewModel = factory.get(SendZipViewModel.class);
        ((SendZipViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> sendRecords) {
                setItems(sendRecords);
            }
        });

    }


    private void openSourceFile() {
        if (!sourceUnzipped && !TextUtils.isEmpty(sourceZipPath)) {
            File file = new File(sourceZipPath);
            // A missing file leaves sourceUnzipped false, so a later resume checks again.
            if (file.exists()) {
                sourceUnzipped = true;
                unzipFile(file);
            }
        }
    }

    @Override
    protected void onUnzipDone(boolean isAutoUnzip, File srcFile, String targetPath) {
        // The cast requires the parent to be a SendZipTabFragment; with no parent the notice is
        // skipped.
        SendZipTabFragment sendZipTabFragment = (SendZipTabFragment) getParentFragment();
        if (sendZipTabFragment != null) {
            sendZipTabFragment.showUnzipSuccess(targetPath);
        }
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        try {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = activity.getIntent();
                // Only an ACTION_VIEW intent sets the path; any other intent leaves sourceZipPath
                // as it was.
                if (ClipboardUtils.hasAction(intent, Intent.ACTION_VIEW)) {
                    sourceZipPath = FileUtils.getPathFromUri(intent.getData());
                }
            }
        } catch (Exception | Error e) {
            // Failures while reading the intent are logged and leave sourceZipPath unset.
            e.printStackTrace();
        }
    }


    @Override
    protected int getListFooterType() {
        return 7;
    }

    @Override
    protected void loadItems(boolean lastEmpty, boolean currentEmpty) {
        // Must run before super.loadItems so the target position and needScrollToPosition are set ahead
        // of the load.
        locateSourceZipOnce();
        super.loadItems(lastEmpty, currentEmpty);
    }

    /**
     * 从外部打开zip文件时，只定位一次到该文件
     */
    private void locateSourceZipOnce() {
        try {
            if (!TextUtils.isEmpty(sourceZipPath) && !positionSet) {
                needScrollToPosition = true;
                // The index comes from the items the adapter holds at this moment.
                int pos = adapter.indexOf(new File(sourceZipPath));
                setCurrentPosition(pos);
                // Set only after setCurrentPosition; if anything above throws, it stays false and
                // the next load tries again.
                positionSet = true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
