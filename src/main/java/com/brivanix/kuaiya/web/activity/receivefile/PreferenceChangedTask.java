package com.brivanix.kuaiya.web.activity.receivefile;

/**
 * The received-files preferences changed: the categories are read again and the rows show the new counts. Runs on the UI thread.
 */
class PreferenceChangedTask implements Runnable {
    private final ReceiveFileActivity mActivity;

    PreferenceChangedTask(ReceiveFileActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        ReceiveFileCategories.INSTANCE.release();
        this.mActivity.mAdapter.notifyDataSetChanged();
    }
}
