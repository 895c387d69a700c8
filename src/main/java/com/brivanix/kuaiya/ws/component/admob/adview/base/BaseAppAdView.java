/*
 * Base class for views that show a Google native app-install ad. A subclass's init must inflate
 * its layout and set mAdView and mAdTagImageView, and it may set mRatingTextView.
 * populateAppAdView copies each asset into the matching view registered on mAdView and hides views
 * whose asset is missing. It then binds the ad, destroys the one shown before and keeps the new
 * one. Detaching from the window destroys both the ad view and the kept ad.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.drawable.DrawableUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

/**
 * AppInstall AdView
 *
 */

public abstract class BaseAppAdView extends FrameLayout {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected NativeAppInstallAdView mAdView;
    /**
     * The ad currently bound. It is compared by identity to skip repeated populate calls, and it
     * is destroyed when replaced or on detach.
     */
    private NativeAppInstallAd mAppInstallAd;
    /**
     * Optional; when a subclass sets it, setStarRating also shows the rating as text.
     */
    protected TextView mRatingTextView;
    protected ImageView mAdTagImageView;




    public BaseAppAdView(Context context) {
        this(context, null);
    }

    public BaseAppAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs inside this constructor, before any subclass field initializers. Fields a subclass
     * assigns in init must therefore not have initializers of their own, or they are overwritten.
     */
    public BaseAppAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        if (mAdTagImageView != null) {
            mAdTagImageView.setImageDrawable(DrawableHelper.getVector(getAdTagVectorId()));
        }
    }

    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge;
    }

    protected abstract void init(Context context);

    public NativeAppInstallAdView getAppInstallAdView() {
        return mAdView;
    }

    public void populateAppAdView(NativeAppInstallAd ad) {
        try {
            // The same instance is already shown, so nothing is rebound or destroyed. A null ad
            // also returns here while nothing is bound yet.
            if (mAppInstallAd == ad) {
                return;
            }
            // This has no null check: if init left mAdTagImageView unset, the exception is caught
            // below and the view is not populated.
            mAdTagImageView.setVisibility(VISIBLE);
            setVideoOrImage(ad);
            setIcon(ad.getIcon());
            setHeadline(ad.getHeadline());
            setStore(ad.getStore());
            setPrice(ad.getPrice());
            setStarRating(ad.getStarRating());
            setBody(ad.getBody());
            setCallToAction(ad.getCallToAction());
            mAdView.setNativeAd(ad);

            // The old ad is destroyed only after the new one is bound, and before the field is
            // overwritten, because destroyNativeAppInstallAd reads mAppInstallAd.
            destroyNativeAppInstallAd();

            mAppInstallAd = ad;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one of the media view and the image view. Video content wins, then the first
     * image; with neither, both are hidden. A view absent from the layout is skipped.
     */
    private void setVideoOrImage(NativeAppInstallAd ad) {
        final MediaView mediaView = mAdView.getMediaView();
        final ImageView imageView = (ImageView) mAdView.getImageView();
        VideoController videoController = getVideoControll(ad);
        if (videoController != null) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
                setMediaViewSize(videoController.getAspectRatio(), mediaView);
            }
        } else {
            Drawable firstImageDrawable = getImageDrawable(ad);
            if (firstImageDrawable != null) {
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
                if (imageView != null) {
                    imageView.setVisibility(VISIBLE);
                    imageView.setImageDrawable(firstImageDrawable);
                    setMediaViewSize(DrawableUtils.getRatio(firstImageDrawable), imageView);
                }
            } else {
                if (imageView != null) {
                    imageView.setVisibility(GONE);
                }
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }

            }
        }
    }

    /**
     * Sizing hook, a no-op by default. It receives the video aspect ratio with the MediaView, or
     * the image ratio with the ImageView.
     */
    protected void setMediaViewSize(float ratio, View imgView) {
    }

    /**
     * Returns a controller only if it reports video content; a null ad, or one without video,
     * gives null.
     */
    protected VideoController getVideoControll(NativeAppInstallAd ad) {
        if (ad == null) {
            return null;
        }

        VideoController videoController = ad.getVideoController();
        if (videoController == null || !videoController.hasVideoContent()) {
            return null;
        }
        return videoController;
    }

    /**
     * Only the first image is used; a null or empty list, or a null first entry, gives null.
     */
    protected Drawable getImageDrawable(NativeAppInstallAd ad) {
        Drawable drawable = null;

        List<NativeAd.Image> images = ad.getImages();
        if (images != null && images.size() > 0) {
            Logger.debug(TAG, "images size is " + images.size());
            NativeAd.Image firstImage = images.get(0);
            if (firstImage != null) {
                drawable = firstImage.getDrawable();
            }
        }

        return drawable;
    }

    /**
     * Hides the icon view when the ad has no icon or the icon has no drawable. The registered view
     * must be an ImageView.
     */
    protected void setIcon(NativeAd.Image nativeAdImage) {

        View iconView = mAdView.getIconView();
        if (iconView == null) {
            return;
        }

        Drawable drawable = null;
        if (nativeAdImage != null) {
            drawable = nativeAdImage.getDrawable();
        }

        if (drawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(drawable);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    private void setHeadline(CharSequence headline) {
        View headlineView = mAdView.getHeadlineView();
        if (headlineView == null) {
            return;
        }
        ((TextView) headlineView).setText(headline);
    }

    /**
     * TextUtils.isEmpty covers both null and empty text and hides the store view in either case;
     * setPrice follows the same rule.
     */
    protected void setStore(CharSequence store) {
        View storeView = mAdView.getStoreView();
        if (storeView == null) {
            return;
        }

        if (TextUtils.isEmpty(store)) {
            storeView.setVisibility(View.GONE);
        } else {
            ((TextView) storeView).setText(store);
            storeView.setVisibility(View.VISIBLE);
        }

    }

    protected void setPrice(CharSequence price) {
        View priceView = mAdView.getPriceView();
        if (priceView == null) {
            return;
        }

        if (TextUtils.isEmpty(price)) {
            priceView.setVisibility(View.GONE);
        } else {
            ((TextView) priceView).setText(price);
            priceView.setVisibility(View.VISIBLE);
        }
    }

    protected void setStarRating(Double starRating) {
        View starRatingView = mAdView.getStarRatingView();
        if (starRatingView == null) {
            return;
        }

        // The null test must come first because comparing with 0.d unboxes the Double. A rating of
        // exactly 0 counts as absent and hides both the bar and the text.
        if (starRating == null || starRating == 0.d) {
            starRatingView.setVisibility(View.GONE);
            if (mRatingTextView != null) {
                mRatingTextView.setVisibility(GONE);
            }
        } else {
            ((RatingBar) starRatingView).setRating(starRating.floatValue());
            starRatingView.setVisibility(View.VISIBLE);
            if (mRatingTextView != null) {
                // For a rating of 4.5 the text view shows 4.5.
                mRatingTextView.setText(String.valueOf(starRating.floatValue()));
                mRatingTextView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Unlike store and price, an empty body is set as given and the view is not hidden.
     */
    protected void setBody(CharSequence body) {
        View bodyView = mAdView.getBodyView();
        if (bodyView == null) {
            return;
        }
        ((TextView) bodyView).setText(body);
    }

    private void setCallToAction(CharSequence callToAction) {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) {
            return;
        }
        // A view that is neither a TextView nor a WsButton gets no text but is still made visible.
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(callToAction);
        } else if (callToActionView instanceof WsButton) {
            ((WsButton) callToActionView).setText(callToAction);
        }
        callToActionView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The media view is detached from the ad view before it is destroyed. Any failure is
        // caught, so the ad below is still released.
        try {
            if (mAdView != null) {
                mAdView.setMediaView(null);
                mAdView.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        destroyNativeAppInstallAd();
        // Clearing the field lets a reattached view be populated again with the same ad instead of
        // being skipped by the identity check.
        mAppInstallAd = null;
    }

    private void destroyNativeAppInstallAd() {
        try {
            // When needDestroyNativeAppInstallAd returns false, the ad is kept alive on both
            // replacement and detach.
            if (mAppInstallAd != null && needDestroyNativeAppInstallAd()) {
                mAppInstallAd.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected boolean needDestroyNativeAppInstallAd() {
        return true;
    }

}
