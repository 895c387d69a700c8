package lib.shared.kit.common.ui.icon;

import android.graphics.drawable.Drawable;

import com.brivanix.kuaiya.web.R;

import lib.common.base.core.logic.drawable.DrawableLoader;

/**
 * The file type icons of the inbox and send lists, by icon type: 1 image, 2 audio, 3 video,
 * 4 document, 5 archive; any other type gets the icon for all files.
 */
public final class IconDrawables {

    private IconDrawables() {
    }

    public static Drawable getDrawable(int iconType) {
        return DrawableLoader.getDrawable(getDrawableRes(iconType));
    }

    private static int getDrawableRes(int iconType) {
        switch (iconType) {
            case 1:
                return R.drawable.vc_file_image;
            case 2:
                return R.drawable.vc_file_audio;
            case 3:
                return R.drawable.vc_file_video;
            case 4:
                return R.drawable.vc_file_document;
            case 5:
                return R.drawable.vc_file_zip;
            default:
                return R.drawable.vc_file_all;
        }
    }
}
