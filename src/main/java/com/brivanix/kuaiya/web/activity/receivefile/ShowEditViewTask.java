package com.brivanix.kuaiya.web.activity.receivefile;

/**
 * Runs once the bottom view has slid in after edit mode starts: the list makes room for it.
 */
class ShowEditViewTask implements Runnable {
    private final ReceiveFileDetailActivity mActivity;

    ShowEditViewTask(ReceiveFileDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        if (this.mActivity.mAdapter.isSelectMode()) {
            this.mActivity.mListView.setLayoutParams(this.mActivity.mEditLayoutParams);
        }
    }
}
