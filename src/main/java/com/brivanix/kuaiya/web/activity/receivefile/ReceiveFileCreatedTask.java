package com.brivanix.kuaiya.web.activity.receivefile;

/**
 * A file arrived in the inbox: the categories are read again and the rows show the new counts. Runs on the UI thread.
 */
class ReceiveFileCreatedTask implements Runnable {
    private final ReceiveFileActivity mActivity;

    ReceiveFileCreatedTask(ReceiveFileActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        ReceiveFileCategories.INSTANCE.release();
        this.mActivity.mAdapter.notifyDataSetChanged();
    }
}
