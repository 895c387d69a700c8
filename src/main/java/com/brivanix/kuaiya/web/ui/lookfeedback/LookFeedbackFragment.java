/*
 * Shows a list of feedback entries supplied by an activity-scoped LookFeedbackViewModel, which
 * publishes them as LiveData to the base class's onLoadFinished. The bottom bar's two white
 * buttons move the view model one page back or forward. Each onResume asks the view model to
 * refresh. When mCanDelete is set, the title gets a red delete button and the adapter starts in
 * edit mode. Confirming the delete sends the selected ids to the server on a pool thread and
 * refreshes the list after a 200 response.
 */
package com.brivanix.kuaiya.web.ui.lookfeedback;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackUtils;
import com.brivanix.kuaiya.web.ui.feedback.model.FeedbackItem;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.adapter.abslistview.multiselect.BaseMultiSelectAdapter;
import app.ServerConfig;
import app.http.HttpResponse;
import com.brivanix.kuaiya.ws.component.http.HttpUtils;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseAbsListViewFragment;

import java.util.ArrayList;

public class LookFeedbackFragment extends BaseAbsListViewFragment<FeedbackItem> {
    private LookFeedbackViewModel mViewModel;
    /**
     * Decides both the title's delete button and the adapter's edit mode, so it has to be set
     * before initTitleView and createAdapter run.
     */
    private boolean mCanDelete = false;

    @Override
    protected void initTitleView() {
        super.initTitleView();

        mTitleView.setLeftButtonText(R.string.mine_title);
        mTitleView.setLeftPaddingForArrow(true);
        mTitleView.setTitle(R.string.mine_feedback);
        if(mCanDelete) {
            mTitleView.setRightRedButton(R.string.comm_delete, true);
        }
    }

    @Override
    public void onRightClick() {
        // With nothing selected, the click does nothing and no dialog appears.
        if(mAdapter.getSelectNum() > 0) {
            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            builder.setTitle(R.string.comm_delete);
            String tempTip = getString(R.string.comm_sure_to_delete_items);
            String fileType = getString(R.string.mine_feedback);
            // The confirm text is the generic delete template filled with the feedback label.
            builder.setMessage(String.format(tempTip, fileType));
            builder.setNegativeButton(R.string.comm_cancel, null);
            builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network request runs on a thread from ThreadPoolManager, not on the
                    // click's thread.
                    ThreadPoolManager.INSTANCE.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The selection is read only when the task runs, not when the
                                // dialog was confirmed.
                                ArrayList<FeedbackItem> selectItems = mAdapter.getSelectItems();
                                String url = ServerConfig.getBaseUrl().concat("/s1/feedback").concat("?id=");
                                for(FeedbackItem feedbackItem : selectItems) {
                                    // Each id is followed by a comma, so ids "a" and "b" give
                                    // "...?id=a,b,".
                                    url = url.concat(feedbackItem.id).concat(",");
                                }
                                // Drops the last character, which turns "...?id=a,b," into
                                // "...?id=a,b".
                                url = url.substring(0, url.length() - 1);
                                HttpResponse response = HttpUtils.get(url, FeedbackUtils.getHeaders());
                                // The list is reloaded only after a 200 response; a null response
                                // or any other code leaves it unchanged.
                                if(response != null && response.code == 200) {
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

        // Pads the list's bottom by the base class's edit-mode value, because this screen always
        // shows the bottom bar.
        mListView.setPadding(0, 0, 0, getAbsListViewPaddingBottomInEdit());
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
    protected void refreshBottomView() {
        mBottomView.setEnabled(true);
    }

    @Override
    public void onBottomOneClick() {
        mViewModel.goPrevious();
    }

    @Override
    public void onBottomTwoClick() {
        mViewModel.goNext();
    }

    @Override
    protected boolean useBottomView() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<FeedbackItem> createAdapter() {
        LookFeedbackAdapter adapter = new LookFeedbackAdapter(getActivity());
        if(mCanDelete) {
            adapter.setIsEditMode(true);
        }
        return adapter;
    }

    @Override
    protected void initViewModel() {
        final LookFeedbackVMInfo repository = new LookFeedbackVMInfo();
        // The provider is scoped to the activity, so this factory, and with it a new
        // LookFeedbackVMInfo, is used only when the activity has no model yet.
        mViewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) new LookFeedbackViewModel(repository);
            }
        }).get(LookFeedbackViewModel.class);
        mViewModel.getLiveData().observe(this, new Observer<ArrayList<FeedbackItem>>() {
            @Override
            public void onChanged(ArrayList<FeedbackItem> feedbackItems) {
                onFeedbacksChanged(feedbackItems);
            }

            void onFeedbacksChanged(ArrayList<FeedbackItem> feedbackItems) {
                onLoadFinished(feedbackItems);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The check covers onResume running before initViewModel has set the model.
        if(mViewModel != null)
            mViewModel.refresh();
    }

    @Override
    public boolean useTextFooter() {
        return false;
    }
}
