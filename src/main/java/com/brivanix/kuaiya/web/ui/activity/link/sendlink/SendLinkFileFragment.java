/*
 * Lists the files another app shared in through a SEND or SEND_MULTIPLE intent and lets the user
 * send the selected ones over the current link. parseIntent turns the intent's stream URIs into
 * File objects in mFileList. loadData posts that list to the adapter once the view exists, and the
 * first non-empty refresh selects every item. The bottom button shows the selected count. When a
 * link exists, it passes a copy of the selection to SendFileManager and then clears the selection.
 */
package com.brivanix.kuaiya.web.ui.activity.link.sendlink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.recycler.BaseRecyclerFragment;
import app.ui.listener.OnItemChildClickListener;
import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileAdapter;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

import java.io.File;
import java.util.ArrayList;

public class SendLinkFileFragment extends BaseRecyclerFragment<File> {
    /**
     * Filled by parseUriList. It stays null when the intent carries neither share action.
     */
    private ArrayList<File> mFileList;
    /**
     * Set after the first automatic select-all, so later refreshes keep the user's own selection.
     */
    private boolean mHasSelectAllFile;

    @Override
    protected boolean isTitleViewEnabled() {
        return false;
    }

    @Override
    public void parseIntent() {
        // SEND is checked first. Each matching action also records its own tracking event, and an
        // intent matching neither leaves mFileList null.
        if (ClipboardUtils.hasAction(getActivity().getIntent(), "android.intent.action.SEND")) {
            parseSendIntent(getActivity().getIntent());
            EventTracker.onEvent("uploadrecord_other_app_share_single");
        } else if (ClipboardUtils.hasAction(getActivity().getIntent(), "android.intent.action.SEND_MULTIPLE")) {
            parseSendMultipleIntent(getActivity().getIntent());
            EventTracker.onEvent("uploadrecord_other_app_share_multi");
        }
    }

    private void parseSendIntent(Intent intent) {
        ArrayList<Uri> uriList = new ArrayList<>(1);
        try {
            // If the read or the cast throws, the error is printed and the list stays empty.
            uriList.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(uriList);
    }

    private void parseSendMultipleIntent(Intent intent) {
        ArrayList<Uri> parcels = null;
        try {
            // On failure parcels stays null, which parseUriList treats as no files.
            parcels = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        parseUriList(parcels);
    }

    /**
     * Always replaces mFileList with a new list. A URI whose resolved path is null or empty is
     * skipped, so three URIs with one unresolvable give two files.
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
    protected void initRecyclerView() {
        super.initRecyclerView();

        // Only the bottom padding is set, using the base's edit-mode amount, because the bottom
        // bar is always shown on this screen.
        recyclerView.setPadding(0, 0, 0, getRecyclerViewPaddingBottomInEdit());
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return true;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();

        // Button 1 is the one whose text refreshBottomView rewrites with the count.
        bottomView.setBlueButton(1, R.string.comm_send);
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshBottomView() {
        super.refreshBottomView();

        // The selected count fills the sendlink_send format. For example, three ticked files put 3
        // in the label.
        bottomView.setButtonText(1, String.format(getString(R.string.sendlink_send), adapter.getSelectedCount()));
    }

    @Override
    public void onBottomOneClick() {
        // Files are sent only while a link exists. Otherwise a toast asks the user to create a
        // link first.
        if (LinkManager.getInstance().isLinked()) {
            // Copies the selection into a new list before clearSelection clears the adapter's
            // selection.
            SendFileManager.getInstance().sendFiles(new ArrayList<File>(adapter.getSelectedItems()), 0);
            adapter.clearSelection();
            // Refreshes the label so the button shows a count of 0 after the clear.
            refreshBottomView();
        } else {
            ToastHelper.show(R.string.send_create_link_and_send);
        }
    }

    protected void clickItemInEditMode(int event, int position, File file) {
        // A tap on the row (1) or its select box (0) toggles the file and refreshes the send
        // button count; a long press (2) does nothing.
        if (event == 0 || event == 1) {
            insertItem(position, file);
        }
    }

    @Override
    protected SelectableAdapter<File> createAdapter() {
        SendFileAdapter adapter = new SendFileAdapter(getActivity(), 0);
        // The adapter starts in select mode so every row is selectable; each selection change
        // refreshes the send button count.
        adapter.setSelectMode(true);
        // Rows show no per-item menu, only selection.
        adapter.setShowMenu(false);
        adapter.setItemListener(new OnItemChildClickListener<File>() {
            @Override
            public void onItemChildClick(int event, View view, int position, File file) {
                clickItemInEditMode(event, position, file);
            }
        });

        return adapter;
    }

    @Override
    protected void loadData() {
        // Handed to the list once the view is set up, as the base's loader did after creation.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The list is set after the view is laid out, so the adapter and recyclerView
                // exist. This may be null when the intent had neither share action.
                setItems(mFileList);
            }
        });
    }

    @Override
    protected void onListEmptyChanged(boolean empty) {
        super.onListEmptyChanged(empty);
        // select all shared files only on the first refresh
        if (!empty && !mHasSelectAllFile) {
            adapter.selectAll();
            mHasSelectAllFile = true;
            // Refreshes the label to show the full count, so four shared files show 4.
            refreshBottomView();
        }
    }
}
