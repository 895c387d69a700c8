/*
 * Shows an optional bitmap above an optional line of text inside the wrapper dialog. The Builder
 * collects the bitmap, a size in pixels and a description taken from a string resource. The dialog
 * reads those fields in onCreate, once its views exist. A missing bitmap removes the image view,
 * and a missing description collapses the text view.
 */
package com.brivanix.kuaiya.web.ui.dialog.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.web.util.resource.ResourceUtil;

public class ImageDialog extends BaseWrapperDialog {
    private TextView descView;
    private ImageView imageView;
    /**
     * The builder is kept so onCreate can read its fields, so changes made to it before the dialog
     * is created still take effect.
     */
    private Builder builder;

    protected ImageDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.imageview);
        if (builder.bitmap != null) {
            // The size applies only when both sides are positive; for example, setSize(300, 0)
            // keeps the size from the layout. The cast requires the image view's parent in
            // dialog_image to be a RelativeLayout.
            if (builder.width > 0 && builder.height > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = builder.width;
                params.height = builder.height;
                imageView.setLayoutParams(params);
            }
            imageView.setImageBitmap(builder.bitmap);
        } else {
            imageView.setVisibility(View.GONE);
        }

        descView = (TextView) findViewById(R.id.textview_desc);
        if (!TextUtils.isEmpty(builder.description)) {
            descView.setText(builder.description);
        } else {
            // Setting the height to zero collapses the text view while leaving it in the layout.
            descView.setHeight(0);
        }
    }

    public static class Builder extends WrapperDialogBuilder {
        public Bitmap bitmap;
        public int width;
        public int height;
        public String description;

        public Builder(Activity activity) {
            super(activity);
            setContentLayoutId(R.layout.dialog_image);
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ids of zero or below are ignored and any earlier description is kept. The string is
         * resolved now, not when the dialog is shown.
         */
        public Builder setDescription(int resid) {
            if (resid > 0) {
                this.description = ResourceUtil.getString(resid);
            }
            return this;
        }

        public ImageDialog build() {
            return new ImageDialog(this);
        }
    }
}
