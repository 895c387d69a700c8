package com.brivanix.kuaiya.ws.component.admob.view.adview.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivanix.kuaiya.web.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * Shows one unified native ad. Subclasses inflate their layout in init, assign mAdView (and
 * mAdTagImageView when the layout has an ad badge) and register the asset views on mAdView.
 */
public abstract class BaseUnifiedAdView extends FrameLayout {

    protected UnifiedNativeAdView mAdView;
    protected ImageView mAdTagImageView;
    private UnifiedNativeAd mNativeAd;

    public BaseUnifiedAdView(Context context) {
        this(context, null);
    }

    public BaseUnifiedAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before the subclass's field initializers and constructor body.
     */
    public BaseUnifiedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        if (mAdTagImageView != null) {
            mAdTagImageView.setImageDrawable(ContextCompat.getDrawable(context, getAdTagVectorId()));
        }
    }

    protected abstract void init(Context context);

    protected int getAdTagVectorId() {
        return R.drawable.vc_admob_ad_badge;
    }

    public UnifiedNativeAdView getAdView() {
        return mAdView;
    }

    /**
     * Fills the asset views from the ad and registers it on mAdView. The ad already shown is not
     * filled again; the one it replaces is destroyed when needDestroyNativeContentAd allows.
     */
    public void populateContentAdView(UnifiedNativeAd ad) {
        if (ad == null || mNativeAd == ad) {
            return;
        }
        try {
            if (mAdTagImageView != null) {
                mAdTagImageView.setVisibility(VISIBLE);
            }
            setText(mAdView.getHeadlineView(), ad.getHeadline());
            setText(mAdView.getBodyView(), ad.getBody());
            setText(mAdView.getAdvertiserView(), ad.getAdvertiser());
            setCallToAction(ad.getCallToAction());
            setIcon(ad.getIcon());
            setVideoOrImage(ad);
            mAdView.setNativeAd(ad);
            destroyNativeAd();
            mNativeAd = ad;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private void setCallToAction(CharSequence text) {
        View callToActionView = mAdView.getCallToActionView();
        if (callToActionView == null) {
            return;
        }
        setText(callToActionView, text);
        callToActionView.setVisibility(VISIBLE);
    }

    private void setIcon(NativeAd.Image icon) {
        View iconView = mAdView.getIconView();
        if (!(iconView instanceof ImageView)) {
            return;
        }
        if (icon != null && icon.getDrawable() != null) {
            ((ImageView) iconView).setImageDrawable(icon.getDrawable());
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * Video goes in the media view; otherwise the first image goes in the image view. With
     * neither, both are hidden.
     */
    private void setVideoOrImage(UnifiedNativeAd ad) {
        MediaView mediaView = mAdView.getMediaView();
        View imageView = mAdView.getImageView();
        VideoController videoController = ad.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
            if (mediaView != null) {
                mediaView.setVisibility(VISIBLE);
                setMediaViewSize(videoController.getAspectRatio(), mediaView);
            }
            return;
        }
        if (mediaView != null) {
            mediaView.setVisibility(GONE);
        }
        Drawable drawable = null;
        List<NativeAd.Image> images = ad.getImages();
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            drawable = images.get(0).getDrawable();
        }
        if (imageView instanceof ImageView && drawable != null) {
            imageView.setVisibility(VISIBLE);
            ((ImageView) imageView).setImageDrawable(drawable);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            setMediaViewSize(height > 0 ? (float) width / height : 0f, imageView);
        } else if (imageView != null) {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * Sizes the media or image view for the given width/height ratio (0 when unknown). The views
     * keep their layout size unless a subclass overrides this.
     */
    protected void setMediaViewSize(float aspectRatio, View mediaView) {
        if (aspectRatio <= 0 || mediaView.getLayoutParams() == null) {
            return;
        }
        int width = mediaView.getLayoutParams().width;
        if (width > 0) {
            mediaView.getLayoutParams().height = (int) (width / aspectRatio);
            mediaView.requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        destroyNativeAd();
        mNativeAd = null;
    }

    private void destroyNativeAd() {
        try {
            if (mNativeAd != null && needDestroyNativeContentAd()) {
                mNativeAd.destroy();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses return false when the ad belongs to a shared cache that destroys it itself.
     */
    protected boolean needDestroyNativeContentAd() {
        return true;
    }
}
