/*
 * Renders a NativeContentAd into a NativeContentAdView held inside this frame. Construction
 * inflates the subclass layout and registers each child view (headline, media, image, body, call
 * to action, logo, advertiser, AdChoices) with the ad view. populateContentAdView later reads
 * those views back through the getters, fills in text and images, and binds the ad. This class
 * decides between video and a still image, while sizing is left to the setVideo and setImage
 * hooks, which do nothing unless a subclass overrides them.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class BaseWrapperContentAdView extends FrameLayout {

    protected final String TAG = getClass().getSimpleName();

    protected NativeContentAdView mAd;

    protected BaseWrapperContentAdView(Context context) {
        this(context, null);
    }

    protected BaseWrapperContentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected BaseWrapperContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // The layout must hold a NativeContentAdView with id content_adview plus the child ids
        // below, since each cast and each later getter assumes they are present.
        View.inflate(context, getLayoutId(), this);
        mAd = (NativeContentAdView) findViewById(R.id.content_adview);
        mAd.setHeadlineView(mAd.findViewById(R.id.textview_contentad_headline));
        mAd.setMediaView((MediaView) mAd.findViewById(R.id.mediaview_contentad));
        mAd.setImageView(mAd.findViewById(R.id.imageview_contentad_image));
        mAd.setBodyView(mAd.findViewById(R.id.textview_contentad_body));
        mAd.setCallToActionView(mAd.findViewById(R.id.button_contentad_call_to_action));
        mAd.setLogoView(mAd.findViewById(R.id.imageview_contentad_logo));
        mAd.setAdvertiserView(mAd.findViewById(R.id.textview_contentad_advertiser));

        mAd.setAdChoicesView((AdChoicesView) mAd.findViewById(R.id.contentad_adchoices_view));
    }

    protected abstract int getLayoutId();

    public NativeContentAdView getContentAdView() {
        return mAd;
    }

    /**
     * Fills each registered view from the ad, then calls setNativeAd last, after the assets are
     * shown. Any exception is caught and printed, which can leave the view only partly filled.
     */
    public void populateContentAdView(NativeContentAd contentAd) {
        try {
            ((TextView) mAd.getHeadlineView()).setText(contentAd.getHeadline());
            setVideoOrImage(contentAd);

            NativeAd.Image logoImage = contentAd.getLogo();
            // The logo is optional, so an ad without one hides the logo view instead of leaving it
            // blank or showing an earlier ad's logo.
            if (logoImage != null) {
                ((ImageView) mAd.getLogoView()).setImageDrawable(logoImage.getDrawable());
                mAd.getLogoView().setVisibility(View.VISIBLE);
            } else {
                mAd.getLogoView().setVisibility(View.GONE);
            }

            ((TextView) mAd.getAdvertiserView()).setText(contentAd.getAdvertiser());
            ((TextView) mAd.getBodyView()).setText(contentAd.getBody());
            ((TextView) mAd.getCallToActionView()).setText(contentAd.getCallToAction());
            mAd.getCallToActionView().setVisibility(View.VISIBLE);
            mAd.setNativeAd(contentAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes one of the two views visible: the media view when the ad has real video content,
     * otherwise the image view with the first image. It then calls the matching hook to size that
     * view.
     */
    private void setVideoOrImage(NativeContentAd contentAd) {
        VideoController videoController = getVideoControll(contentAd);
        if (videoController != null) {
            mAd.getMediaView().setVisibility(View.VISIBLE);
            mAd.getImageView().setVisibility(View.GONE);
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            setVideo(videoController);
        } else {
            mAd.getMediaView().setVisibility(View.GONE);
            mAd.getImageView().setVisibility(View.VISIBLE);
            setImage(getImageDrawable(contentAd));
        }
    }

    protected void setVideo(VideoController videoController) {
    }

    /**
     * Returns the controller only when it reports video content; a controller without video counts
     * the same as none, so the image path is taken.
     */
    protected VideoController getVideoControll(NativeContentAd contentAd) {
        VideoController videoController = contentAd.getVideoController();
        if (videoController != null && videoController.hasVideoContent()) {
            return videoController;
        }
        return null;
    }

    protected void setImage(Drawable image) {
    }

    /**
     * Uses the first image; a null or empty list, or a null first entry, yields null, and setImage
     * receives that null.
     */
    protected Drawable getImageDrawable(NativeContentAd contentAd) {
        List<NativeAd.Image> images = contentAd.getImages();
        if (images != null && images.size() > 0) {
            Logger.debug(TAG, "images size is " + images.size());
            NativeAd.Image adImage = images.get(0);
            if (adImage != null) {
                return adImage.getDrawable();
            }
        }
        return null;
    }
}
