package com.brivanix.kuaiya.web.activity.webphoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The tapped cell shrinks while its preview opens; once the animation ends it is back at full size
 * for when the grid shows again.
 */
class ScaleAnimatorListener extends AnimatorListenerAdapter {
    private final View mImageView;

    ScaleAnimatorListener(WebPhotoGridFragment fragment, View imageView) {
        this.mImageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.mImageView.setScaleX(1f);
        this.mImageView.setScaleY(1f);
    }
}
