/*
 * Full-width content ad wrapper that inflates admob_wrapper_content_ad_view and sizes the media or
 * image view to the card's inner width. That width is the screen width less 12 dp on each side for
 * the card and another 12 dp on each side inside it. Video height follows the controller's aspect
 * ratio, and image height keeps the drawable's proportions, with a default size when the drawable
 * reports none.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.contentad.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.R;
import com.google.android.gms.ads.VideoController;

public class WrapperContentAdView extends  BaseWrapperContentAdView {

    public WrapperContentAdView(Context context) {
        super(context);
    }

    public WrapperContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperContentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.admob_wrapper_content_ad_view;
    }

    @Override
    protected void setVideo(VideoController videoController) {
        Logger.debug(TAG, "has video Content");
        float aspectRatio = videoController.getAspectRatio();
        Logger.debug(TAG, "aspect ratio is " + aspectRatio);
        // When the ratio is not positive, the media view keeps its layout size. Example: with a
        // 1080 px screen and dpToPx(12) giving 36, imageWidth is 1080 - 72 - 72 = 936, and a ratio
        // of 1.5 gives a height of 624.
        if (aspectRatio > 0) {
            //卡片宽度，减去两边各12dp的边距
            int cardWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
            int imageWidth = cardWidth - ScreenUtil.dpToPx(12) * 2;
            //卡片左右两侧各有12dp的边距，所以需要再减去24dp
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAd.getMediaView().getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = (int) (imageWidth / aspectRatio);
            mAd.getMediaView().setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void setImage(Drawable image) {
        if (image != null) {
            ImageView imageView = (ImageView) mAd.getImageView();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();

            int drawableWidth = image.getIntrinsicWidth();
            int drawableHeight = image.getIntrinsicHeight();

            //卡片宽度，减去两边各12dp的边距
            int cardWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12) * 2;
            int imageWidth = cardWidth - ScreenUtil.dpToPx(12) * 2;
            // Example at imageWidth 936: a 1200 x 628 drawable gives a height of (int)(628 / 1200f
            // * 936) = 489. A drawable that reports -1 for either size takes the default of full
            // width and 160 dp.
            if (drawableWidth > 0 && drawableHeight > 0) {
                Logger.debug(TAG, "drawable width is " + drawableWidth + ", drawable height is " + drawableHeight);
                //将高度适配到宽度上
                layoutParams.width = imageWidth;
                layoutParams.height = (int) (((float) drawableHeight / drawableWidth) * imageWidth);
            } else {
                //图片尺寸未知时使用默认大小
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtil.dpToPx(160);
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
