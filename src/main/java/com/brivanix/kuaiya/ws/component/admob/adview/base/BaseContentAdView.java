/*
 * Base class for views that show a Google native content ad, with the same life cycle as the
 * app-install base. Subclass init sets mAdView and mAdTagImageView. populateContentAdView fills
 * the headline, media, advertiser logo, advertiser name, body and call to action, then binds the
 * ad, destroys the previous one and keeps the new one. Detaching releases both. Its video and
 * image lookups are private, so subclasses cannot override them.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.drawable.DrawableUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * content AdView
 *
 */

public abstract class BaseContentAdView extends FrameLayout {

    protected final String TAG = getClass().getSimpleName();
    protected NativeContentAdView mAdView;
    /**
     * The ad currently bound. Its identity decides whether populateContentAdView skips, and it is
     * destroyed on replacement or detach.
     */
    private NativeContentAd mContentAd;
    protected ImageView mAdTagImageView;



    protected BaseContentAdView(Context context) {
        this(context, null);
    }

    protected BaseContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before subclass field initializers; the badge is applied only if init set
     * mAdTagImageView.
     */
    protected BaseContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public NativeContentAdView getContentAdView() {
        return mAdView;
    }

    public void populateContentAdView(NativeContentAd ad) {

        try {
            // Repeating the bound ad does nothing. A null ad returns here only while none is
            // bound; otherwise its failure is caught below.
            if (mContentAd == ad) {
                return;
            }
            // This throws if init left mAdTagImageView null; the catch then leaves the previous ad
            // in place.
            mAdTagImageView.setVisibility(VISIBLE);
            setHeadline(ad.getHeadline());
            setVideoOrImage(ad);
            setAdvertiserLogo(ad.getLogo());
            setAdvertiser(ad.getAdvertiser());
            setDesc(ad.getBody());
            setCallToAction(ad.getCallToAction());
            mAdView.setNativeAd(ad);
            // The previous ad is destroyed after the new one is bound and before mContentAd is
            // overwritten, since the destroy helper reads that field.
            destroyNativeContentAd();
            mContentAd = ad;
        } catch (Exception e) {
            e.printStackTrace();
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
     * Video content takes the media view; otherwise the first image takes the image view;
     * otherwise both are hidden. A view missing from the layout is skipped.
     */
    private void setVideoOrImage(NativeContentAd ad) {
        MediaView mediaView = mAdView.getMediaView();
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
                if (mediaView != null) {
                    mediaView.setVisibility(GONE);
                }
                if (imageView != null) {
                    imageView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns null for a null ad or for a controller without video content.
     */
    private VideoController getVideoControll(NativeContentAd ad) {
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
     * Only the first image counts; a missing list, an empty list or a null first entry gives null.
     */
    private Drawable getImageDrawable(NativeContentAd ad) {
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
     * A present image is shown even if its drawable is null. Unlike setIcon in the app-install
     * base, only a missing image hides the logo view.
     */
    protected void setAdvertiserLogo(NativeAd.Image nativeAdImage) {
        View logoView = mAdView.getLogoView();
        if (logoView == null) {
            return;
        }
        if (nativeAdImage != null) {
            ((ImageView) logoView).setImageDrawable(nativeAdImage.getDrawable());
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * The advertiser text is set as given, even when empty, and the view is never hidden here.
     */
    protected void setAdvertiser(CharSequence advertiser) {
        View advertiserView = mAdView.getAdvertiserView();
        if (advertiserView == null) {
            return;
        }
        ((TextView) advertiserView).setText(advertiser);

    }

    /**
     * Fills the ad view's body view with the ad body, without hiding it when empty.
     */
    protected void setDesc(CharSequence desc) {
        View descView = mAdView.getBodyView();
        if (descView == null) {
            return;
        }
        ((TextView) descView).setText(desc);
    }

    /**
     * The descView parameter carries the call-to-action text. A view that is neither a TextView
     * nor a WsButton gets no text.
     */
    private void setCallToAction(CharSequence descView) {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) {
            return;
        }
        if (callToActionView instanceof TextView) {
            ((TextView) callToActionView).setText(descView);
        } else if (callToActionView instanceof WsButton) {
            ((WsButton) callToActionView).setText(descView);
        }

        // This fetches the same view as callToActionView above and makes it visible.
        mAdView.getCallToActionView().setVisibility(View.VISIBLE);
    }

    /**
     * No-op sizing hook. It receives the video or image aspect ratio together with the view that
     * will show it.
     */
    protected void setMediaViewSize(float ratio, View imgView) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Failures while releasing the ad view are caught, so the content ad below is still
        // destroyed.
        try {
            if (mAdView != null) {
                mAdView.setMediaView(null);
                mAdView.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        destroyNativeContentAd();
        // Cleared so a reattached view can be populated again with the same ad.
        mContentAd = null;
    }

    private void destroyNativeContentAd() {
        try {
            // A subclass returning false from needDestroyNativeContentAd keeps the ad alive on
            // replacement and detach.
            if (mContentAd != null && needDestroyNativeContentAd()) {
                mContentAd.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected boolean needDestroyNativeContentAd() {
        return true;
    }
}
