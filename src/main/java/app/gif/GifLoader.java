/*
 * Decodes a GIF file into a single Bitmap frame and releases the decoder, returning null for a
 * null or missing file or a failed decode.
 */
package app.gif;

import android.graphics.Bitmap;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public class GifLoader {

    public static Bitmap decodeGif(File file) {
        GifDrawable gifDrawable = null;
        if (file != null && file.exists()) {
            try {
                gifDrawable = new GifDrawable(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (gifDrawable == null) {
            return null;
        }
        // The frame is read before recycle frees the drawable.
        Bitmap frame = gifDrawable.getCurrentFrame();
        gifDrawable.recycle();
        return frame;
    }

    public static Bitmap decodeGif(String path) {
        // A null path throws NullPointerException from the File constructor before the File
        // overload runs.
        return decodeGif(new File(path));
    }
}
