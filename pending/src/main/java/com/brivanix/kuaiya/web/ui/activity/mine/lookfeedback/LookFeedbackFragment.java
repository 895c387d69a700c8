/*
 * Lists feedback records fetched from the server page by page and, when mCanDelete is true, lets
 * the selected records be deleted. getDataList sends a GET with the current mFrom offset and mSize
 * page size, then parses the JSON array body into FeedbackData items for LookFeedbackAdapter. The
 * two bottom buttons move mFrom back or forward by one page and call refresh, which also runs on
 * every onResume. Deletion goes through onRight: a confirm dialog, then a background DELETE
 * request carrying the selected ids, followed by a refresh when the server answers 200.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.lookfeedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.fragment.AbsListViewFragment;
import com.brivanix.kuaiya.ws.base.executor.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.feedback.FeedbackManager;
import com.brivanix.kuaiya.ws.component.feedback.model.FeedbackData;
import com.brivanix.kuaiya.ws.component.network.HttpClient;
import com.brivanix.kuaiya.ws.component.network.HttpResult;
import com.brivanix.kuaiya.ws.component.network.ServerUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看反馈列表
 */
public class LookFeedbackFragment extends AbsListViewFragment<FeedbackData> {

    /**
     * 是否可以编辑模式
     */
    private boolean mCanDelete = false;

    /**
     * Offset of the first record requested. Only the bottom buttons change it, in steps of mSize,
     * so it stays a multiple of mSize (0, 100, 200, ...).
     */
    private int mFrom = 0;

    private int mSize = 100;

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftButtonText(R.string.mine_title);
        mTitleView.showLeftIcon(true);
        mTitleView.setTitle(R.string.mine_feedback);
        if (mCanDelete) {
            mTitleView.setRightRedButton(R.string.comm_delete, true);
        }
    }

    @Override
    public void onRight() {
        // Nothing happens when no item is selected.
        if (mAdapter.getSelectNum() > 0) {
            MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
            builder.setTitle(R.string.comm_delete);
            builder.setMessage(String.format(getString(R.string.comm_sure_to_delete_items), getString(R.string.mine_feedback)));
            builder.setLeftButton(R.string.comm_cancel, null);
            builder.setRightButton(R.string.comm_sure, new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The HTTP call runs on the background executor rather than the click thread.
                    // Exceptions are caught and printed, so a failed delete leaves the list
                    // unchanged.
                    BackgroundExecutor.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                ArrayList<FeedbackData> selectList = mAdapter.getSelectItems();
                                String url = ServerUrls.getServerUrl().concat("/s1/feedback").concat("?id=");
                                for (FeedbackData feedback : selectList) {
                                    url = url.concat(feedback.id).concat(",");
                                }
                                // Drops the trailing comma after the last id; for example, ids 7
                                // and 9 give ".../s1/feedback?id=7,9".
                                url = url.substring(0, url.length() - 1);
                                HttpResult httpResult = HttpClient.delete(url, FeedbackManager.getRequestHeaders());
                                if (httpResult != null && httpResult.statusCode == 200) {
                                    // Reloads only on status 200; a null result or any other
                                    // status leaves the list as it was.
                                    refresh();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            builder.setCancelable(true);
            builder.show();
        }
    }

    @Override
    protected void initAbsListView() {
        super.initAbsListView();
        // Applies the edit-mode bottom padding, since this fragment always shows the bottom view
        // (useBottomView returns true).
        mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
    }

    @Override
    protected void clickItemInEditMode(final AdapterView<?> parent, final View view, final int position, final long id) {
        LookFeedbackAdapter.ViewHolder viewHolder = (LookFeedbackAdapter.ViewHolder) view.getTag();
        viewHolder.isSelected(mAdapter.getItem(position));
    }

    @Override
    public boolean useTextFooter() {
        return false;
    }

    @Override
    protected void initBottomView() {
        super.initBottomView();
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setEnabled(true);
        mBottomView.setWhiteButton(1, R.string.lookfeedback_last);
        mBottomView.setWhiteButton(2, R.string.lookfeedback_next);

    }

    @Override
    protected boolean useBottomView() {
        return true;
    }

    @Override
    protected void refreshBottomView() {
        // Keeps the bottom view enabled whatever the list holds.
        mBottomView.setEnabled(true);
    }

    @Override
    public void onBottomOneClick() {
        // Steps back one page but not below 0: from 100 it goes to 0, and at 0 it stays 0 and
        // simply reloads the first page.
        if (mFrom > 0) {
            mFrom -= mSize;
        }
        refresh();
    }

    @Override
    public void onBottomTwoClick() {
        // No upper bound is checked; for example, two clicks starting from 0 request from=200.
        mFrom += mSize;
        refresh();
    }

    @Override
    protected BaseMultiSelectAdapter<FeedbackData> createAdapter() {
        LookFeedbackAdapter adapter = new LookFeedbackAdapter(getActivity());
        // Edit mode is switched on at creation only when deleting is allowed, matching the red
        // delete button that initTitleView adds.
        if (mCanDelete) {
            adapter.setIsEditMode(true);
        }
        return adapter;
    }

    @Override
    protected ArrayList<FeedbackData> getDataList() {
        ArrayList<FeedbackData> result = new ArrayList<FeedbackData>();
        try {
            // For example, mFrom 100 and mSize 100 give ".../s1/feedback?from=100&size=100".
            String url = ServerUrls.getServerUrl() + "/s1/feedback?from=" + mFrom + "&size=" + mSize;
            HttpResult httpResult = HttpClient.get(url, FeedbackManager.getRequestHeaders());
            if (httpResult.statusCode == 200) {
                final String body = httpResult.body;
                // An empty body or a non-200 status yields an empty list, and array entries that
                // are not JSON objects are skipped.
                if (!TextUtils.isEmpty(body)) {
                    JSONArray jsonArray = new JSONArray(body);
                    final int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            FeedbackData feedback = FeedbackData.fromJson(obj);
                            result.add(feedback);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a malformed body, is printed, and the items parsed
            // before it are still returned.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so returning to the screen fetches the current page again.
        refresh();
    }

}
