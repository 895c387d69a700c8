package com.brivanix.kuaiya.web.activity.webphoto;

/**
 * Deletes the selected photos off the UI thread, then leaves edit mode and shows what remains.
 */
class DeleteRunnable implements Runnable {
    private final WebPhotoGridFragment mFragment;

    DeleteRunnable(WebPhotoGridFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        this.mFragment.mAdapter.deleteSelectItems(true);
        this.mFragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFragment.onCancelEdit();
                mFragment.refresh(mFragment.mPhotoManager.getPhotoFiles());
            }
        });
    }
}
