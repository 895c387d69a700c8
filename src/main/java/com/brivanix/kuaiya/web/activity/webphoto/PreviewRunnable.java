package com.brivanix.kuaiya.web.activity.webphoto;

/**
 * Opens the full-screen pager at the tapped photo.
 */
class PreviewRunnable implements Runnable {
    private final WebPhotoGridFragment mFragment;
    private final int mPosition;

    PreviewRunnable(WebPhotoGridFragment fragment, int position) {
        this.mFragment = fragment;
        this.mPosition = position;
    }

    @Override
    public void run() {
        this.mFragment.setCurrentPosition(this.mPosition);
        this.mFragment.mActivity.getPagerFragment().setCurrentPosition(this.mPosition);
        this.mFragment.mActivity.showPagerFragment();
    }
}
