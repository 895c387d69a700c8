/*
 * Lists document files for sending in one of three modes set from the launching intent: a single
 * document type, a show-all view, or the default view. The flags set in parseIntent choose the
 * title, the left title and icon, the empty-state text, and which source fills the list.
 * getDataList either reuses the adapter's current rows after a sort or loads fresh files. In both
 * cases it passes them through searchAndSortDataList.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.document;

import android.content.Intent;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.component.file.FileListUtils;

import java.io.File;
import java.util.ArrayList;

public class SendDocumentFragment extends SendFileFragment {

    /**
     * -1 means "no type", and it stays -1 when the intent lacks the extra.
     */
    protected int mDocumentType = -1;
    protected boolean mIsDocumentType;
    private boolean mShowAllDocument;

    @Override
    public void parseIntent() {
        super.parseIntent();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // SendDocumentFolderFragment supplies values 0–5 here when the page is opened from one
            // of its rows.
            mDocumentType = intent.getIntExtra("intent_data_document_type", -1);

            mIsDocumentType = mDocumentType != -1;

            mShowAllDocument = intent.getBooleanExtra("intent_data_document_show_all", false);
        }
    }

    @Override
    protected String getTitleLeft() {
        // Type mode is checked first, so an intent carrying both a type and the show-all flag
        // shows the document label, not "back".
        return mIsDocumentType ? getString(R.string.comm_document) : mShowAllDocument ? getString(R.string.comm_back) : super
                .getTitleLeft();
    }

    @Override
    protected boolean showTitleLeftIcon() {
        return !mShowAllDocument;
    }

    @Override
    protected String getTitle() {
        // Type mode takes its title from SendDocumentFolderFragment. For example, type 2 resolves
        // send_doc_xls.
        return mIsDocumentType ? SendDocumentFolderFragment.getTitleForDocumentFolder(mDocumentType)
                : mShowAllDocument ? getString(R.string.comm_document) : getString(R.string.comm_document);
    }

    @Override
    protected int getListFooterType() {
        return 6;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.comm_document);
    }

    @Override
    protected boolean needDeleteThumbCache() {
        return false;
    }

    @Override
    protected void initEmptyView() {
        // The heading and the description both insert the same name from getEmptyTitleId into
        // their format strings.
        initEmptyView(R.drawable.vc_file_document, String.format(getString(R.string.comm_no_item),
                        getString(getEmptyTitleId())), String.format(getString(R.string.send_empty_desc),
                        getString(getEmptyTitleId())));
    }

    private int getEmptyTitleId() {
        // This generic document name remains outside type mode and for any type outside 0–5.
        int emptyTitleId = R.string.comm_document;

        if (mIsDocumentType) {
            switch (mDocumentType) {
                case 0:
                    emptyTitleId = R.string.send_doc_doc;
                    break;

                case 1:
                    emptyTitleId = R.string.send_doc_ppt;
                    break;

                case 2:
                    emptyTitleId = R.string.send_doc_xls;
                    break;

                case 3:
                    emptyTitleId = R.string.send_doc_pdf;
                    break;

                case 4:
                    emptyTitleId = R.string.send_doc_txt;
                    break;

                case 5:
                    emptyTitleId = R.string.send_doc_other_document;
                    break;
            }
        }

        return emptyTitleId;
    }

    @Override
    protected ArrayList<File> getDataList() {
        ArrayList<File> dataList;

        // After a sort request, the current adapter rows are reused rather than reloaded. The flag
        // is cleared so the next call loads fresh data.
        if (mIsDoSort) {
            dataList = new ArrayList<>(mAdapter.getData());
            mIsDoSort = false;
        } else {
            // Type mode loads files of that type. Otherwise a recorded media list takes precedence
            // over loading with 6, a value outside the 0–5 types used in type mode.
            dataList = mIsDocumentType ? FileListUtils.getDocumentFiles(mDocumentType) : mHasRecordMediaList ? getRecordMediaList()
                    : FileListUtils.getDocumentFiles(6);
        }

        return searchAndSortDataList(dataList);
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        return FileTypeUtils.isDocumentFile(path);
    }
}
