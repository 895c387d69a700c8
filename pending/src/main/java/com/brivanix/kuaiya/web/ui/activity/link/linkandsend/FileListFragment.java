/*
 * Shows the files that another app shares into this screen as a selectable list, and sends the
 * chosen files over the current link. parseIntent reads the share intent's EXTRA_STREAM payload,
 * for one item or many, and parseUriList turns it into mFileList, which getDataList hands to the
 * base list fragment. After the first refresh that is not dirty, every item is selected once. The
 * bottom button's label follows the selection count through refreshBottomView, which runs from the
 * adapter's check listener, after the auto-select and after a send. Files are sent only while
 * LinkManager reports a link; otherwise a toast asks the user to create one.
 */
package com.brivanix.kuaiya.web.ui.activity.link.linkandsend;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnCheckClickListener;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.File;
import java.util.ArrayList;

public class FileListFragment extends AbsListViewFragment<File> {

    /**
     * Rebuilt from scratch by parseUriList, so it may be empty but is not null after a send
     * intent; it stays null if the intent carries neither send action.
     */
    private ArrayList<File> mFileList;
    /**
     * Guard that makes the automatic select-all happen once, so later refreshes keep the selection
     * the user changed or cleared.
     */
    private boolean mHasSelectAllFile;

    @Override
    protected boolean useTitleView() {
        return false;
    }

    @Override
    public void parseIntent() {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE are handled; any other action leaves mFileList
        // unset and logs no event.
        if (EmailSender.isAction(getActivity().getIntent(), Intent.ACTION_SEND)) {
            parseSendIntent(getActivity().getIntent());
            Analytics.onEvent("uploadrecord_other_app_share_single");
        } else if (EmailSender.isAction(getActivity().getIntent(), Intent.ACTION_SEND_MULTIPLE)) {
            parseSendMultipleIntent(getActivity().getIntent());
            Analytics.onEvent("uploadrecord_other_app_share_multi");
        }
    }

    /**
     * Wraps the single stream in a one-item list so that both share paths go through parseUriList;
     * if reading the extra throws, the list stays empty and no files are shown.
     */
    private void parseSendIntent(Intent intent) {
        ArrayList<Uri> uriList = new ArrayList<>(1);
        try {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            uriList.add(uri);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(uriList);
    }

    /**
     * If reading the extra throws, uriList stays null, and parseUriList then produces an empty
     * file list rather than failing.
     */
    private void parseSendMultipleIntent(Intent intent) {
        ArrayList<Uri> uriList = null;
        try {
            uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(uriList);
    }

    /**
     * Resolves each Uri to a path with FileTypeUtils.getFilePath and drops any whose path is null
     * or empty, so three shared items with one that cannot be resolved give two files.
     */
    private void parseUriList(ArrayList<Uri> uriList) {
        mFileList = new ArrayList<>();
        if (uriList != null && uriList.size() > 0) {
            for (Uri uri : uriList) {
                String filePathString = FileTypeUtils.getFilePath(uri);
                if (!TextUtils.isEmpty(filePathString)) {
                    mFileList.add(new File(filePathString));
                }
            }
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Adds only bottom padding, using the base class's edit-mode amount, because the bottom
        // bar is always visible on this screen.
        mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
    }

    @Override
    protected boolean useBottomView() {
        return true;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        // Button index 1 is the one that refreshBottomView later relabels with the selection
        // count.
        mBottomView.setBlueButton(1, R.string.comm_send);
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();
        // Fills the send label with the current count; for example, three selected rows put 3 into
        // the sendlink_send format.
        mBottomView.setButtonText(1, String.format(getString(R.string.sendlink_send), mAdapter.getSelectNum()));
    }

    @Override
    public void onBottomOneClick() {
        if (LinkManager.getInstance().isLinked()) {
            // Copies the selection into a list of its own before disSelectAll below clears it.
            ArrayList<File> files = new ArrayList<File>(mAdapter.getSelectItems());
            SendManager.getInstance().send(files, 0);
            // Clears the selection and relabels the button, so it shows a count of 0 after each
            // send.
            mAdapter.disSelectAll();
            refreshBottomView();
        } else {
            ToastHelper.show(R.string.send_create_link_and_send);
        }
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The row's tag is cast to SendFileAdapter.ItemHolder; a bad position or a different
            // tag throws, the catch only prints it, and the click does nothing.
            File file = mAdapter.getItem(position);
            ((SendFileAdapter.ItemHolder) view.getTag()).isFileSelected(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), 0);
        adapter.setCacheManager(getCacheManager());
        // Edit mode is always on, so rows are selectable from the start, and every check change
        // refreshes the button label through the listener.
        adapter.setIsEditMode(true);
        adapter.setShowRightIcon(false);
        adapter.setOnSelectListener(new OnCheckClickListener() {
            @Override
            public void onCheck() {
                refreshBottomView();
            }
        });
        return adapter;
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.createFileCacheManager();
    }

    @Override
    protected ArrayList<File> getDataList() {
        return mFileList;
    }

    @Override
    protected void refreshEnd(boolean isDirty) {
        super.refreshEnd(isDirty);
        // Select every shared file once, on the first completed load
        if (!isDirty) {
            if (!mHasSelectAllFile) {
                mAdapter.selectAll();
                // The flag is set here, not on each refresh, so a reload after a send does not
                // select again the files that the send just cleared.
                mHasSelectAllFile = true;
                refreshBottomView();
            }
        }
    }
}
