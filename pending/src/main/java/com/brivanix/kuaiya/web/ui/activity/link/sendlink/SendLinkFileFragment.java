package com.brivanix.kuaiya.web.ui.activity.link.sendlink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.web.ui.activity.send.listener.OnSelectListener;
import com.brivanix.kuaiya.web.ui.activity.send.manager.CacheManagerFactory;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileAdapter;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.intent.IntentUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists files shared into the app by a SEND or SEND_MULTIPLE intent and sends the selected ones
 * over the current link.
 */
public class SendLinkFileFragment extends AbsListViewFragment<File> {
    private ArrayList<File> mFileList;
    private boolean mHasSelectAllFile;

    @Override
    protected boolean useTitleView() {
        return false;
    }

    @Override
    public void parseIntent() {
        // Any other action leaves mFileList null.
        if (IntentUtils.hasAction(getActivity().getIntent(), "android.intent.action.SEND")) {
            parseSendIntent(getActivity().getIntent());
            EventTracker.onEvent("uploadrecord_other_app_share_single");
        } else if (IntentUtils.hasAction(getActivity().getIntent(), "android.intent.action.SEND_MULTIPLE")) {
            parseSendMultipleIntent(getActivity().getIntent());
            EventTracker.onEvent("uploadrecord_other_app_share_multi");
        }
    }

    private void parseSendIntent(Intent intent) {
        ArrayList<Uri> uriList = new ArrayList<>(1);
        try {
            // A missing extra adds null to the list, which parseUriList then passes to
            // FileUtils.getPathFromUri.
            uriList.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(uriList);
    }

    private void parseSendMultipleIntent(Intent intent) {
        ArrayList<Uri> parcels = null;
        try {
            // On failure parcels stays null and parseUriList builds an empty list.
            parcels = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(parcels);
    }

    /**
     * Always replaces mFileList; Uris that give no path are dropped, so three shared Uris may
     * yield fewer than three files.
     */
    private void parseUriList(ArrayList<Uri> uriList) {
        mFileList = new ArrayList<>();
        String fPath;
        if (uriList != null && uriList.size() > 0) {
            for (Uri uri : uriList) {
                fPath = FileUtils.getPathFromUri(uri);
                if (!TextUtils.isEmpty(fPath)) {
                    mFileList.add(new File(fPath));
                }
            }
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();

        mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
    }

    @Override
    protected boolean useBottomView() {
        return true;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        mBottomView.setBlueButton(1, R.string.comm_send);
        mBottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();

        // The button label carries the current selection count, for example 3 selected files.
        mBottomView.setButtonText(1, String.format(getString(R.string.sendlink_send), mAdapter.getSelectNum()));
    }

    @Override
    public void onBottomOneClick() {
        // Sending needs an active link; otherwise the selection is kept and a toast asks the user
        // to create one.
        if (LinkManager.getInstance().isLinked()) {
            // Copies the selection into a new list before disSelectAll clears the adapter's
            // selection.
            SendManager.INSTANCE.sendFiles(new ArrayList<File>(mAdapter.getSelectItems()), 0);
            mAdapter.disSelectAll();
            refreshBottomView();
        } else {
            ToastHelper.show(R.string.send_create_link_and_send);
        }
    }

    @Override
    protected void clickItemInEditMode(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Expects each row's tag to be a SendFileAdapter.ViewHolder; any other tag is only
            // logged.
            SendFileAdapter.ViewHolder vh = (SendFileAdapter.ViewHolder) view
                    .getTag();
            vh.toggleSelect(mAdapter.getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), 0);
        adapter.setCacheManager(getCacheManager());
        // The adapter starts in edit mode so every row is selectable; each selection change
        // refreshes the send button count.
        adapter.setIsEditMode(true);
        adapter.setShowRightIcon(false);
        adapter.setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelectChanged() {
                refreshBottomView();
            }
        });

        return adapter;
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        return CacheManagerFactory.getInstance();
    }

    @Override
    protected ArrayList<File> getDataList() {
        return mFileList;
    }

    @Override
    protected void refreshEnd(boolean withData) {
        super.refreshEnd(withData);
        // select all shared files only on the first refresh
        if (!withData && !mHasSelectAllFile) {
            mAdapter.selectAll();
            // The flag limits this to once per fragment instance, so later refreshes keep the
            // user's choices.
            mHasSelectAllFile = true;
            refreshBottomView();
        }
    }
}
