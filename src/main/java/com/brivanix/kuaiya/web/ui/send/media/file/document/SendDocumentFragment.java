/*
 * Lists documents to send, either narrowed to one document type or shown as a full "see all" view,
 * both chosen by extras on the hosting activity's intent. parseIntent reads those extras into
 * documentType and showAll. The title, left title, title visibility and empty tip then branch on
 * them, and a set document type wins over showAll. initViewModel passes the type, sort and
 * recorded paths to an activity-scoped SendDocumentViewModel whose file lists go to setItems.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.document;

import android.content.Intent;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.web.ui.send.media.file.document.folder.SendDocumentFolderViewModel;

import java.io.File;
import java.util.ArrayList;

public class SendDocumentFragment extends SendFileFragment {
    /**
     * -1 means no type was given. It is both the starting value and the fallback when the intent
     * extra is missing.
     */
    private int documentType = -1;
    private boolean showAll;

    @Override
    protected void showEmptyTip() {
        // The same type name fills the placeholder in both the title and the subtitle format
        // strings.
        int titleId = getEmptyTitleId();
        showEmptyView(R.drawable.mobile_transfer_no_media,
                String.format(getString(R.string.dm_empty_send_title), getString(titleId)),
                String.format(getString(R.string.dm_empty_send_subtitle), getString(titleId))
        );
    }

    /**
     * 通过文档分类获取 emptyTitle
     */
    private int getEmptyTitleId() {
        // Types 0 to 5 each have their own name string. Any other value, and -1, give the generic
        // document string.
        int titleId = R.string.dm_send_document;
        if (hasDocumentType()) {
            switch (documentType) {
                case 0:
                    titleId = 2131558526;
                    break;
                case 1:
                    titleId = 2131558528;
                    break;
                case 2:
                    titleId = 2131558530;
                    break;
                case 3:
                    titleId = 2131558527;
                    break;
                case 4:
                    titleId = 2131558529;
                    break;
                case 5:
                    titleId = 2131558590;
                    break;
                default:
                    titleId = R.string.dm_send_document;
                    break;
            }
        }
        return titleId;
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        Intent intent = getActivity().getIntent();
        // If the intent is null, documentType stays -1 and showAll stays false, so the screen
        // shows the plain document list.
        if (intent != null) {
            documentType = intent.getIntExtra("intent_data_document_type", -1);
            showAll = intent.getBooleanExtra("intent_data_document_show_all", false);
        }
    }

    /**
     * 是否指定了文档分类
     */
    private boolean hasDocumentType() {
        return documentType != -1;
    }

    @Override
    protected String getBottomDeleteTip() {
        return getString(R.string.dm_send_document);
    }

    @Override
    protected boolean showsTitle() {
        // The title is hidden only in the see-all view.
        return !showAll;
    }

    @Override
    protected String getTitle() {
        if (hasDocumentType()) {
            return SendDocumentFolderViewModel.Companion.getFolderName(documentType);
        } else if (showAll) {
            return getString(R.string.dm_send_all);
        }
        return getString(R.string.dm_send_document);
    }

    @Override
    protected String getTitleLeft() {
        // A typed list uses the document screen name as its left title, and the see-all view uses
        // a back label. Otherwise the inherited label is kept.
        if (hasDocumentType()) {
            return getString(R.string.dm_send_document);
        } else if (showAll) {
            return getString(R.string.dm_send_back);
        }
        return super.getTitleLeft();
    }

    @Override
    protected void initViewModel() {
        final SendDocumentVMInfo params = new SendDocumentVMInfo();
        params.setMaxCount(500);
        params.pathList = recordMediaList;
        params.sortType = sortType;
        params.documentType = documentType;
        // Activity-scoped, so an existing SendDocumentViewModel is reused and these params apply only
        // when one is first created.
        viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new SendDocumentViewModel(params);
            }
        }).get(SendDocumentViewModel.class);
        ((SendDocumentViewModel) viewModel).getLiveData().observe(this, new Observer<ArrayList<File>>() {
            @Override
            public void onChanged(ArrayList<File> files) {
                setItems(files);
            }
        });
    }

    @Override
    protected int getListFooterType() {
        return 6;
    }

}
