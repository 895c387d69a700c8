/*
 * Shows a list of files as pages in a pager: GIFs go in a GifImageView and all other files in a
 * PhotoView. Still images come from an ImageCache bounded by the screen width and the height left
 * for the image. A cache miss is decoded off the UI thread by BitmapLoadTask. GIFs load through
 * GifLoadTask, are enlarged to fit when smaller than that area, and toggle between fitted and
 * actual size on a double click. The fit scale is passed between methods through the GIF view's
 * tag, and release empties the cache.
 */
package com.brivanix.kuaiya.ws.component.fragment.preview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.photoview.PhotoView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.file.util.FileUtils;
import app.gif.GifLoadTask;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import lib.app.core.kit.module.pager.adapter.BasePagerAdapter;
import shared.app.lib.core.ui.cache.ImageCache;
import com.brivanix.kuaiya.web.R;

import java.io.File;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PreviewAdapter extends BasePagerAdapter<File> {
    private final ImageCache imageCache;
    private final int imageHeight;
    /**
     * Zero means no first click is pending; one value is shared by every GIF page, so onImageClick
     * measures the gap between clicks on any of them.
     */
    private long lastClickTime = 0;

    public PreviewAdapter(Context context) {
        super(context);
        ScreenUtil displayUtils = ScreenUtil.getInstance();
        // Height left between the bars and margins, e.g. screen 1920 minus status 72, title 144,
        // action 144, navigation 126 and 16 dp at 3x (48) gives 1386.
        imageHeight = displayUtils.screenHeight - displayUtils.getStatusBarHeight()
                - TitleView.getHeightInPx() - ActionView.getHeightInPx() - ScreenUtil.getNavigationBarHeight() - ScreenUtil.dpToPx(16);
        // The cache bounds decoded bitmaps by the screen width and the computed image height.
        imageCache = new ImageCache(displayUtils.screenWidth, imageHeight, false, true, null);
        imageCache.setPreloadEnabled(true);
    }

    /**
     * Holds the adapter, page view and progress view only through weak references, so a pending
     * decode does not keep a discarded page or adapter reachable.
     */
    private static class BitmapLoadTask extends WeakAsyncTask<PreviewAdapter, File, Void, Bitmap> {
        private final WeakReference<PhotoView> photoViewRef;
        private final WeakReference<View> progressViewRef;

        BitmapLoadTask(PreviewAdapter host, PhotoView photoView, View progressView) {
            super(host);
            photoViewRef = new WeakReference<>(photoView);
            progressViewRef = new WeakReference<>(progressView);
        }

        @Override
        protected void onPreExecute() {
            // The progress indicator is shown before decoding starts and is hidden only when a
            // bitmap arrives.
            View progressView = getReferent(progressViewRef);
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Bitmap doInBackground(File... params) {
            Bitmap bitmap = null;
            PreviewAdapter host = getTarget();
            // If the adapter was already collected, the result is null and onResult leaves the
            // page untouched.
            if (host != null && host.imageCache != null) {
                bitmap = host.imageCache.decode(params[0]);
            }
            return bitmap;
        }

        @Override
        protected void onResult(Bitmap bitmap) {
            if (getTarget() != null) {
                PhotoView photoView = getReferent(photoViewRef);
                // Only a bitmap that arrives while the adapter and view are still reachable
                // replaces the progress indicator.
                if (photoView != null && bitmap != null) {
                    View progressView = getReferent(progressViewRef);
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    photoView.setImageBitmap(bitmap);
                    // The decoded bitmap is also kept in the view's tag.
                    photoView.setTag(bitmap);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Clears the cache after the base release has run.
        imageCache.clear();
    }

    public void setPreviewFile(File file) {
        super.setCurrentFile(file);
        // Marks the file as current and passes it to the cache's load call as well.
        imageCache.load(file);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new page view is inflated for each position, and FileUtils.isGifFile decides which of
        // its two image views is used.
        View view = View.inflate(getContext(), R.layout.pageritem_preview, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
        final GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gifimageview);
        View progressView = view.findViewById(R.id.progresswheel);
        if (FileUtils.isGifFile(getItem(position))) {
            gifImageView.setVisibility(View.VISIBLE);
            // For GIFs the click listener sits on the whole page and routes through onImageClick,
            // so the double-click zoom also applies.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImageClick(view, gifImageView);
                }
            });
            try {
                // The context is cast to Activity; if it is not one, the ClassCastException is
                // caught below and the page stays without a GIF.
                new GifLoadTask((Activity) getContext(), gifImageView, progressView) {
                    @Override
                    protected void showGif(GifDrawable gifDrawable) {
                        super.showGif(gifDrawable);
                        if (gifDrawable != null) {
                            // Fitting runs only after the drawable is shown, because it needs the
                            // drawable's intrinsic size.
                            applyGifFitScale(gifImageView, gifDrawable);
                        }
                    }
                }.executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor(), getItem(position));
            } catch (Exception | Error e) {
                // A failure to start the task is only logged, and the page is still added to the
                // container.
                e.printStackTrace();
            }

        } else {
            photoView.setVisibility(View.VISIBLE);
            photoView.enable();
            photoView.setOnClickListener(itemListener);
            File file = getItem(position);
            // A cache hit is shown at once without ever showing the progress indicator.
            Bitmap cachedBitmap = imageCache.get(file);
            if (cachedBitmap != null) {
                photoView.setImageBitmap(cachedBitmap);
            } else {
                try {
                    new BitmapLoadTask(this, photoView, progressView).executeOnExecutor(
                            ThreadPoolManager.INSTANCE.getExecutor(), file);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
        // The inflated view is both added and returned as the page key, which destroyItem later
        // removes.
        container.addView(view);
        return view;
    }

    /**
     * Forwards every click to itemListener first, then records the fit scale and checks for a
     * double click. Clicks at 1000 and 1300 ms are 300 ms apart, so the zoom toggles and the timer
     * resets; a second click at 1700 ms is 700 ms later and becomes the new first click.
     */
    private void onImageClick(View view, final GifImageView gifImageView) {
        if (itemListener != null) {
            itemListener.onClick(view);
        }
        storeFitScale(gifImageView);
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else {
            long currentClickTime = System.currentTimeMillis();
            long timeInterval = currentClickTime - lastClickTime;
            // two clicks within 500 ms toggle the zoom
            if (timeInterval < 500) {
                lastClickTime = 0;
                // A scale above 1 means the GIF is currently enlarged, so it goes back to actual
                // size; otherwise it is enlarged to fit.
                if (gifImageView.getScaleX() > 1) {
                    animateToActual(gifImageView);
                } else {
                    animateToFit(gifImageView);
                }
            } else {
                lastClickTime = currentClickTime;
            }
        }
    }

    /**
     * Stores the smaller of the width and height ratios so the scaled view fits both ways. With
     * width 1080, image height 1386 and a 270 by 200 view, the ratios are 4 and 6.93, so 4 is
     * kept. Storing happens only at scale 1, so an enlarged view keeps the scale it was given.
     */
    private void storeFitScale(final GifImageView gifImageView) {
        float fitWidthScale = (float) ScreenUtil.getInstance().screenWidth / gifImageView.getWidth();
        float fitHeightScale = (float) imageHeight / gifImageView.getHeight();
        if (gifImageView.getScaleX() == 1) {
            gifImageView.setTag(fitWidthScale > fitHeightScale ? fitHeightScale : fitWidthScale);
        }
    }

    private void animateToActual(GifImageView gifImageView) {
        if (gifImageView.getScaleX() > 1) {
            // The tag must already hold a Float, which storeFitScale or applyGifFitScale set; both
            // axes animate together over 300 ms.
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(gifImageView, "scaleX", (Float) gifImageView.getTag(), 1f);
            animScaleX.setDuration(300);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(gifImageView, "scaleY", (Float) gifImageView.getTag(), 1f);
            animScaleY.setDuration(300);
            animScaleX.start();
            animScaleY.start();
        }
    }

    private void animateToFit(GifImageView gifImageView) {
        // Runs only from scale 1, so a repeated call while already enlarged does nothing.
        if (gifImageView.getScaleX() == 1) {
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1f, (Float) gifImageView.getTag());
            animScaleX.setDuration(300);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1f, (Float) gifImageView.getTag());
            animScaleY.setDuration(300);
            animScaleX.start();
            animScaleY.start();
        }
    }

    /**
     * Enlarges a GIF only when it is smaller than the area on both axes, so both ratios exceed 1.
     * A 540 by 400 GIF with width 1080 and height 1386 gives 2.0 and 3.47, so it is scaled by 2.0.
     */
    private void applyGifFitScale(GifImageView imageView, GifDrawable gifDrawable) {
        if (gifDrawable.getIntrinsicWidth() < ScreenUtil.getInstance().screenWidth &&
                gifDrawable.getIntrinsicHeight() < imageHeight) {
            float fitWidthScale = (float) ScreenUtil.getInstance().screenWidth / gifDrawable.getIntrinsicWidth();
            float fitHeightScale = (float) imageHeight / gifDrawable.getIntrinsicHeight();
            imageView.setTag(fitWidthScale > fitHeightScale ? fitHeightScale : fitWidthScale);
            // The tag set just above is unboxed back to a float for both axes.
            imageView.setScaleX((float) imageView.getTag());
            imageView.setScaleY((float) imageView.getTag());
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; decoded bitmaps stay in the cache until release.
        container.removeView((View) object);
    }
}
