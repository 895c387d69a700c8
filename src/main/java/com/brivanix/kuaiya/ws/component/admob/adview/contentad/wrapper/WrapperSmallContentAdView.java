/*
 * Small-image content ad wrapper that inflates admob_wrapper_content_ad_view_small and sizes the
 * media or image view to two thirds of the card's inner width. That inner width is the screen
 * width less 12 dp on each side, taken off twice. Height follows the video aspect ratio or the
 * drawable's proportions, and falls back to half the width when neither is known.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.google.android.gms.ads.VideoController;

public class WrapperSmallContentAdView extends BaseWrapperContentAdView {

    public WrapperSmallContentAdView(Context context) {
        super(context);
    }

    public WrapperSmallContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperSmallContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.admob_wrapper_content_ad_view_small;
    }

    @Override
    protected void setVideo(VideoController videoController) {
        Logger.debug(TAG, "has video Content");
        float aspectRatio = videoController.getAspectRatio();
        Logger.debug(TAG, "aspect ratio is " + aspectRatio);

        //卡片宽度，减去两边各12dp的边距
        int cardWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
        int imageWidth = cardWidth - ScreenUtil.dpToPx(12) * 2;
        //卡片左右两侧各有12dp的边距，所以需要再减去24dp
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAd.getMediaView().getLayoutParams();
        // Two thirds of the inner width, truncated. Example: with a 1080 px screen and dpToPx(12)
        // giving 36, imageWidth is 936 and this width is (int)(936 * 0.6666667f) = 624.
        layoutParams.width = (int) (imageWidth * 0.6666667f);
        // This method always resizes the media view: at width 624, a ratio of 1.5 gives a height
        // of 416, and a ratio of 0 or less gives 624 / 2 = 312.
        if (aspectRatio > 0) {
            layoutParams.height = (int) (layoutParams.width / aspectRatio);
        }else{
            //宽高比未知时高度取宽度的一半
            layoutParams.height = layoutParams.width / 2;
        }
        mAd.getMediaView().setLayoutParams(layoutParams);
    }

    @Override
    protected void setImage(Drawable image) {
        if (image != null) {
            //卡片宽度，减去两边各12dp的边距
            int cardWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
            int imageWidth = cardWidth - ScreenUtil.dpToPx(12) * 2;

            ImageView imageView = (ImageView) mAd.getImageView();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (imageWidth * 0.6666667f);

            int drawableWidth = image.getIntrinsicWidth();
            int drawableHeight = image.getIntrinsicHeight();

            if (drawableWidth > 0 && drawableHeight > 0) {
                Logger.debug(TAG, "drawable width is " + drawableWidth + ", drawable height is " + drawableHeight);
                //将高度适配到宽度上
                layoutParams.height = (int) (((float) drawableHeight / drawableWidth) * layoutParams.width);
            } else {
                layoutParams.height = layoutParams.width / 2;
            }
            Logger.debug(TAG, "image width is " + layoutParams.width + ", image height is " + layoutParams.height);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageDrawable(image);
        } else {
            // A missing drawable hides the image view, even though setVideoOrImage made it visible
            // just before this call.
            mAd.getImageView().setVisibility(View.GONE);
        }
    }
}
