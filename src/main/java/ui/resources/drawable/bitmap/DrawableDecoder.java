package ui.resources.drawable.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Turns a drawable resource into a Bitmap at its full resource size.
 */
public final class DrawableDecoder {

    private DrawableDecoder() {
    }

    /**
     * Decodes an image resource (PNG, JPEG, WebP) directly; any other drawable (vector, shape,
     * layer list) is drawn into a new bitmap of its intrinsic size.
     *
     * @return the bitmap, or null when the resource holds no picture the platform can decode
     */
    public static Bitmap decodeBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        return drawableToBitmap(drawable);
    }

    /**
     * A bitmap drawable's own bitmap; any other drawable is drawn into a new bitmap of its intrinsic
     * size.
     *
     * @return the bitmap, or null when the drawable has no intrinsic size
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap drawn = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return drawn;
    }
}
