package com.brivanix.kuaiya.web.activity.webphoto;

/**
 * A photo was taken (create) or deleted: the folder is read again and the grid shows it; a deleted
 * photo's thumbnail leaves the cache. Runs on the UI thread.
 */
class RefreshRunnable implements Runnable {
    private final WebPhotoActivity mActivity;
    private final boolean mCreate;
    private final String mFile;

    RefreshRunnable(WebPhotoActivity activity, boolean create, String file) {
        this.mActivity = activity;
        this.mCreate = create;
        this.mFile = file;
    }

    @Override
    public void run() {
        if (!this.mCreate && this.mFile != null) {
            this.mActivity.mPhotoManager.removeCachedThumbnail(this.mFile);
        }
        this.mActivity.mPhotoManager.release();
        if (this.mActivity.mGridFragment != null && this.mActivity.mGridFragment.isAdded()) {
            this.mActivity.mGridFragment.refresh(this.mActivity.mPhotoManager.getPhotoFiles());
        }
    }
}
