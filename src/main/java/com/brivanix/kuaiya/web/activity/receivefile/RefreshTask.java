package com.brivanix.kuaiya.web.activity.receivefile;

/**
 * Reads the detail screen's category again and shows its files; an empty category shows the
 * empty view and hides the edit button.
 */
class RefreshTask implements Runnable {
    private final ReceiveFileDetailActivity mActivity;

    RefreshTask(ReceiveFileDetailActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void run() {
        ReceiveFileCategories.INSTANCE.release();
        ReceiveFileDetailAdapter adapter = this.mActivity.mAdapter;
        adapter.setData(ReceiveFileCategories.INSTANCE.getFiles(this.mActivity.mPosition));
        this.mActivity.mEditView.refreshNum(adapter.getCount(), adapter.getSelectNum());
        if (adapter.isEmpty()) {
            this.mActivity.mEditView.showEditButton(false);
            this.mActivity.showEmptyView();
        }
        else {
            this.mActivity.mEditView.showEditButton(true);
            this.mActivity.hideEmptyView();
        }
    }
}
