package com.brivanix.kuaiya.web.activity.webphoto;

/**
 * Back from the pager: the grid scrolls to the photo that was shown last.
 */
class ReselectRunnable implements Runnable {
    private final WebPhotoGridFragment mFragment;

    ReselectRunnable(WebPhotoGridFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void run() {
        this.mFragment.mGridView.setSelection(this.mFragment.mCurrentPosition);
    }
}
