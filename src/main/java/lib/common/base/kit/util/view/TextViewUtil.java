package lib.common.base.kit.util.view;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Small presentation tweaks for TextViews.
 */
public final class TextViewUtil {

    private TextViewUtil() {
    }

    /** Underlines the text so that it reads as a link; the click itself is set by the caller. */
    public static void applyLinkStyle(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /** Limits the text to maxLines lines and shortens it with an ellipsis at the given place. */
    public static void ellipsize(TextView textView, int maxLines, TextUtils.TruncateAt where) {
        textView.setMaxLines(maxLines);
        textView.setEllipsize(where);
    }
}
