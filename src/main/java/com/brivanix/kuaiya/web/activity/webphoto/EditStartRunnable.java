package com.brivanix.kuaiya.web.activity.webphoto;

/**
 * Runs once the bottom view has slid in after edit mode starts: the grid makes room for it.
 */
class EditStartRunnable implements Runnable {
    private final WebPhotoGridFragment mFragment;

    EditStartRunnable(WebPhotoGridFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        if (this.mFragment.mAdapter.isSelectMode()) {
            this.mFragment.mGridView.setLayoutParams(this.mFragment.mEditLayoutParams);
        }
    }
}
