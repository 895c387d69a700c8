/*
 * Frame that holds a NativeAppInstallAdView and fills it from a loaded app-install ad. The
 * constructor inflates the layout and registers each asset view (icon, headline, store, price,
 * rating, media, image, body, call to action, AdChoices) with the ad view. populateAppAdView shows
 * video in the media view or the first image in the image view, sizes either to the screen width,
 * shows or hides the optional text fields, and finally binds the ad to the view. Cards such as
 * WsAppInstallAdView and WsMixAdView call populateAppAdView from their load listeners.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.appinstall.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public class WrapperAppInstallAdView extends FrameLayout {
    protected final String TAG = getClass().getSimpleName();

    private NativeAppInstallAdView mAdView;
    /**
     * Shows the rating as a number next to the RatingBar; it is not registered with the ad view,
     * so it is updated by hand.
     */
    private TextView mAppStarsTextView;

    public WrapperAppInstallAdView(Context context) {
        this(context, null);
    }

    public WrapperAppInstallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the layout is inflated whether the view is built in code
        // or from XML.
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.admob_wrapper_appinstall_ad, this);
        mAdView = (NativeAppInstallAdView) findViewById(R.id.appinstall_adview);
        // Registering each child as an asset view is what lets populateAppAdView read them back
        // through the getters below.
        mAdView.setIconView(mAdView.findViewById(R.id.imageview_appad_logo));
        mAdView.setHeadlineView(mAdView.findViewById(R.id.textview_appad_headline));
        mAdView.setStoreView(mAdView.findViewById(R.id.textview_appad_appstore));
        mAdView.setPriceView(mAdView.findViewById(R.id.textview_appad_price));
        mAdView.setStarRatingView(mAdView.findViewById(R.id.ratingbar_appad));
        mAppStarsTextView = (TextView) mAdView.findViewById(R.id.textview_appad_rating);
        mAdView.setMediaView((MediaView) mAdView.findViewById(R.id.mediaview_appad));
        mAdView.setImageView(mAdView.findViewById(R.id.imageview_appad));
        mAdView.setBodyView(mAdView.findViewById(R.id.textview_appad_body));
        mAdView.setCallToActionView(mAdView.findViewById(R.id.button_appad_call_to_action));
        mAdView.setAdChoicesView((AdChoicesView) mAdView.findViewById(R.id.appad_adchoices_view));
    }

    /**
     * Exposed so a loader can be handed the inner ad view rather than this frame.
     */
    public NativeAppInstallAdView getAppInstallAdView() {
        return mAdView;
    }

    /**
     * Can be called again on the same view; each call resets the visibility of every optional
     * part, so no asset from an earlier ad stays on screen. Any exception is printed and the rest
     * of the fill is skipped.
     */
    public void populateAppAdView(NativeAppInstallAd nativeAppInstallAd) {
        try {
            VideoController videoController = nativeAppInstallAd.getVideoController();
            // Video and image are exclusive: with video the media view is shown and the image view
            // hidden, otherwise the reverse.
            if (videoController != null && videoController.hasVideoContent()) {
                mAdView.getMediaView().setVisibility(VISIBLE);
                mAdView.getImageView().setVisibility(GONE);

                // The callback only calls the superclass, so video end changes nothing here.
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });

                Logger.debug(TAG, "has video Content");
                float aspectRatio = videoController.getAspectRatio();
                Logger.debug(TAG, "aspect ratio is " + aspectRatio);
                // A ratio of 0 or less leaves the media view's layout as it is.
                if (aspectRatio > 0) {
                    // Screen width minus the horizontal margins on both sides
                    int expectWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12f) * 2 - ScreenUtil.dpToPx(12f) * 2;
                    // The cast holds only while the media view's parent in the layout is a
                    // LinearLayout.
                    LinearLayout.LayoutParams mediaViewLayoutParams = (LinearLayout.LayoutParams) mAdView.getMediaView().getLayoutParams();
                    mediaViewLayoutParams.width = expectWidth;
                    // Height follows the video ratio and is cut to an int; at width 936 and ratio
                    // 1.778 it comes to 526.
                    mediaViewLayoutParams.height = (int) (expectWidth / aspectRatio);
                    mAdView.getMediaView().setLayoutParams(mediaViewLayoutParams);
                }
            } else {
                mAdView.getImageView().setVisibility(VISIBLE);
                mAdView.getMediaView().setVisibility(GONE);

                Logger.debug(TAG, "dont has video Content");
                boolean hasAdImage = false;
                // Only the first image is used; a missing list, an empty list or a null drawable
                // all leave hasAdImage false.
                List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                if (images != null && images.size() > 0) {
                    Logger.debug(TAG, "images size is " + images.size());
                    NativeAd.Image firstImage = images.get(0);
                    if (firstImage != null) {
                        Drawable image = firstImage.getDrawable();
                        if (image != null) {
                            LinearLayout.LayoutParams mediaViewLayoutParams = (LinearLayout.LayoutParams) mAdView.getImageView().getLayoutParams();
                            int imageWidth = image.getIntrinsicWidth();
                            int imageHeight = image.getIntrinsicHeight();

                            // Keeps the image's proportions at the computed width; a 1200 by 628
                            // image at width 936 gives 628 / 1200 * 936 = 489.84, cut to 489.
                            if (imageWidth > 0 && imageHeight > 0) {
                                Logger.debug(TAG, "images width is " + imageWidth + ", image height is " + imageHeight);
                                int expectWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12f) * 2 - ScreenUtil.dpToPx(12f) * 2;
                                mediaViewLayoutParams.width = expectWidth;
                                mediaViewLayoutParams.height = (int) (imageHeight / (float) imageWidth * expectWidth);
                            } else {
                                // A drawable with no intrinsic size gets full width and a fixed
                                // height of 160 dp.
                                mediaViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                mediaViewLayoutParams.height = ScreenUtil.dpToPx(160f);
                            }

                            ((ImageView) mAdView.getImageView()).setImageDrawable(image);
                            mAdView.getImageView().setLayoutParams(mediaViewLayoutParams);
                            hasAdImage = true;
                        }
                    }
                }

                // With no usable image the image view is hidden, so the card shows neither media
                // nor image.
                if (!hasAdImage) {
                    mAdView.getImageView().setVisibility(GONE);
                }
            }

            // Hidden first and shown only once a logo drawable is found, so an ad without an icon
            // shows none.
            mAdView.getIconView().setVisibility(GONE);
            NativeAd.Image logoImage = nativeAppInstallAd.getIcon();
            if (logoImage != null) {
                Drawable logo = logoImage.getDrawable();
                if (logo != null) {
                    ((ImageView) mAdView.getIconView()).setImageDrawable(logo);
                    mAdView.getIconView().setVisibility(VISIBLE);
                }
            }

            ((TextView) mAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

            // Store and price are optional; each view is hidden when its value is null and shown
            // when it is set.
            if (nativeAppInstallAd.getStore() == null) {
                mAdView.getStoreView().setVisibility(GONE);
            } else {
                ((TextView) mAdView.getStoreView()).setText(nativeAppInstallAd.getStore());
                mAdView.getStoreView().setVisibility(VISIBLE);
            }

            if (nativeAppInstallAd.getPrice() == null) {
                mAdView.getPriceView().setVisibility(GONE);
            } else {
                ((TextView) mAdView.getPriceView()).setText(nativeAppInstallAd.getPrice());
                mAdView.getPriceView().setVisibility(VISIBLE);
            }

            // Both rating views are hidden together when the ad has no star rating.
            if (nativeAppInstallAd.getStarRating() == null) {
                mAdView.getStarRatingView().setVisibility(GONE);
                mAppStarsTextView.setVisibility(GONE);
            } else {
                ((RatingBar) mAdView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
                mAdView.getStarRatingView().setVisibility(VISIBLE);
                // The numeric text shows the raw float, for example 4.5 as "4.5".
                mAppStarsTextView.setText(String.valueOf(nativeAppInstallAd.getStarRating().floatValue()));
                mAppStarsTextView.setVisibility(VISIBLE);
            }

            ((TextView) mAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((TextView) mAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            mAdView.getCallToActionView().setVisibility(VISIBLE);
            // Bound last, after every asset view has been filled and shown or hidden.
            mAdView.setNativeAd(nativeAppInstallAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
