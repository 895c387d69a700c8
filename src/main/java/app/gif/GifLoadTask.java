/*
 * Loads a GIF file off the main thread and shows it in a GifImageView, keeping a placeholder view
 * visible while it loads. onPreExecute reveals the placeholder, doInBackground decodes the first
 * file argument into a GifDrawable, and onResult hands the result to showGif, which hides the
 * placeholder and sets the image. The activity, image view and placeholder are all held weakly, so
 * each step checks for null and does nothing once its object has been collected.
 */
package app.gif;

import android.app.Activity;
import android.view.View;

import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifLoadTask extends WeakAsyncTask<Activity, File, Integer, GifDrawable> {

    private WeakReference<GifImageView> imageViewRef;
    private WeakReference<View> placeholderRef;

    public GifLoadTask(Activity activity, GifImageView imageView,View placeholderView) {
        super(activity);
        imageViewRef = new WeakReference<GifImageView>(imageView);
        placeholderRef = new WeakReference<View>(placeholderView);
    }

    @Override
    protected GifDrawable doInBackground(File... params) {
        // Without a live activity the task skips decoding and returns null, which showGif then
        // ignores.
        final Activity activity = getTarget();
        if (activity == null) {
            return null;
        }

        GifDrawable gifDrawable = null;
        try {
            File file = params[0];
            // A null or missing file is not an error here; it simply yields a null drawable.
            if (file != null && file.exists()) {
                gifDrawable = new GifDrawable(file);
            }

        } catch (Exception | Error e) {
            // Catching Error as well covers failures such as OutOfMemoryError on large GIFs, and
            // any failure ends in a null result.
            e.printStackTrace();
        }
        return gifDrawable;
    }

    @Override
    protected void onPreExecute() {
        final View placeholderView = getReferent(placeholderRef);
            if (placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            }
    }

    @Override
    protected void onResult(GifDrawable gifDrawable){
        showGif(gifDrawable);
    }

    /**
     * Puts the loaded GIF into the view and hides the placeholder. Subclasses that override it
     * call super first.
     */
    protected void showGif(GifDrawable gifDrawable) {
        final GifImageView imageView = getReferent(imageViewRef);
        // A null drawable returns before the placeholder is touched, so a failed load leaves the
        // placeholder showing.
        if (imageView == null || gifDrawable == null) {
            return;
        }
        final View placeholderView = getReferent(placeholderRef);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
        imageView.setImageDrawable(gifDrawable);
    }
}
