/*
 * Shows a fixed set of six document-type entries (types 0–5) instead of a file list, so
 * getDataList returns an empty list. A tap maps the row position to a type and opens
 * SendMediaActivity with that type. The header's right action opens the same activity with a
 * show-all flag instead. The static helpers turn a type into a title string id, its resolved text
 * and an icon, and unknown types fall back to a default. Each navigation also sends an Analytics
 * event.
 */
package com.brivanix.kuaiya.web.ui.activity.send.media.file.document;

import android.content.Intent;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.media.file.BaseSendFolderFragment;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.res.ResourceUtils;
import com.brivanix.kuaiya.ws.component.stat.Analytics;

import java.io.File;
import java.util.ArrayList;

public class SendDocumentFolderFragment extends BaseSendFolderFragment {

    @Override
    protected String getTitle() {
        return getString(R.string.comm_document);
    }

    @Override
    public void onRight() {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // SendDocumentFragment.parseIntent reads this show-all flag to pick its left title and
        // hide the left icon. Request code 12 keeps this launch apart from the code 11 used for
        // single-type opens.
        intent.putExtra("intent_data_send_pos", 4);
        intent.putExtra("intent_data_document_show_all", true);
        startActivity(intent, 12);
        Analytics.onEvent("upload_document_see_all");
    }

    @Override
    protected boolean showLoadingViewWhenLoadingData() {
        return false;
    }

    @Override
    protected int getListFooterType() {
        return 11;
    }

    @Override
    protected void clickItemInNormalMode(int position) {
        try {
            // getDocumentType sends any position outside 1–5 to type 0, so an unexpected position
            // opens the first type instead of failing. Any exception from the launch is caught and
            // printed, leaving the page as it was.
            int type = getDocumentType(position);

            Intent intent = new Intent(getActivity(), SendMediaActivity.class);
            intent.putExtra("intent_data_send_pos", 4);
            intent.putExtra("intent_data_document_type", type);
            startActivity(intent, 11);
            Analytics.onEvent("upload_document_see_folder");
            // The type becomes a short label for the event value. For example, type 3 gives "pdf".
            Analytics.onEventValue("upload_document_see_folder_type", getTypeForUmeng(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 5 and any unmatched value both yield "other", so the label is never null.
     */
    private String getTypeForUmeng(int type) {
        String name;
        switch (type) {
            case 0:
                name = "doc";
                break;
            case 1:
                name = "ppt";
                break;
            case 2:
                name = "xls";
                break;
            case 3:
                name = "pdf";
                break;
            case 4:
                name = "txt";
                break;
            case 5:
                name = "other";
                break;
            default:
                name = "other";
        }

        return name;
    }

    @Override
    protected boolean useEmptyView() {
        return false;
    }

    @Override
    protected ArrayList<File> getDataList() {
        // No data list to get for folder page.
        return new ArrayList<>();
    }

    @Override
    protected boolean needRefreshWhenInboxChange(String path) {
        // A new inbox file of any document type refreshes this page, because every type has a row
        // here.
        return FileTypeUtils.isDocumentFile(path);
    }

    /**
     * This count matches the types 0–5 handled by the static helpers below.
     */
    public static int getDataSize() {
        return 6;
    }

    /**
     * Positions 1–5 map to themselves. Position 0, negative positions and positions above 5 keep
     * the initial 0. For example, position 7 yields type 0.
     */
    public static int getDocumentType(int position) {
        int value = 0;

        switch (position) {
            case 1:
                value = 1;
                break;

            case 2:
                value = 2;
                break;

            case 3:
                value = 3;
                break;

            case 4:
                value = 4;
                break;

            case 5:
                value = 5;
                break;
        }

        return value;
    }

    public static String getTitleForDocumentFolder(int type) {
        // The id chosen by getTitleIdForDocumentFolder is resolved to text through ResourceUtils.
        return ResourceUtils.getString(getTitleIdForDocumentFolder(type));
    }

    public static int getTitleIdForDocumentFolder(int type) {
        // The default equals the case-0 id, so any type outside 0–5 gets the same title as type 0.
        int id = R.string.send_doc_doc;

        switch (type) {
            case 0:
                id = R.string.send_doc_doc;
                break;

            case 1:
                id = R.string.send_doc_ppt;
                break;

            case 2:
                id = R.string.send_doc_xls;
                break;

            case 3:
                id = R.string.send_doc_pdf;
                break;

            case 4:
                id = R.string.send_doc_txt;
                break;

            case 5:
                id = R.string.comm_other;
                break;
        }

        return id;
    }

    public static int getIconForDocumentFolder(int type) {
        // Type 5 and any type outside 0–4 keep this default icon.
        int icon = R.drawable.ic_comm_doc_other;

        switch (type) {
            case 0:
                icon = R.drawable.vc_doc_word;
                break;

            case 1:
                icon = R.drawable.vc_doc_ppt;
                break;

            case 2:
                icon = R.drawable.vc_doc_xls;
                break;

            case 3:
                icon = R.drawable.vc_doc_pdf;
                break;

            case 4:
                icon = R.drawable.ic_comm_doc_txt;
                break;
        }

        return icon;
    }

}
