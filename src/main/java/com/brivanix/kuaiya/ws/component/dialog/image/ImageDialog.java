/*
 * Shows a dialog with an optional bitmap and an optional description underneath it, all set up
 * through the nested Builder. The Builder keeps the image, target size and text in public fields
 * and selects the dialog_image content layout. build hands that same Builder to the dialog, and
 * onCreate reads the fields once to size and fill the views. Changes made to the Builder after
 * onCreate are not reflected in the shown dialog.
 */
package com.brivanix.kuaiya.ws.component.dialog.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;

import com.brivanix.kuaiya.web.R;

public class ImageDialog extends BaseWrapperDialog {

    private Builder builder;

    protected ImageDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }

    private TextView descView;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.imageview);

        if (builder.image != null) {

            // The size override applies only when both dimensions are positive, so setSize(300, 0)
            // keeps the layout's own size. The values go straight into layout params as pixels.
            // The cast requires the image view's parent in dialog_image to be a LinearLayout.
            if (builder.width > 0 && builder.height > 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView
                        .getLayoutParams();
                params.width = builder.width;
                params.height = builder.height;
                imageView.setLayoutParams(params);
            }

            imageView.setImageBitmap(builder.image);
        } else {
            imageView.setVisibility(View.GONE);
        }

        descView = (TextView) findViewById(R.id.textview_desc);

        if (!TextUtils.isEmpty(builder.desc)) {
            descView.setText(builder.desc);
        } else {
            // An empty or null description collapses the text view to zero height rather than
            // hiding it, so it stays in the layout but takes no vertical space.
            descView.setHeight(0);
        }
    }

    public static class Builder extends WrapperBuilder {

        public int width, height;
        public Bitmap image;
        public String desc;

        public Builder(Activity context) {
            super(context);

            setContentLayout(R.layout.dialog_image);

        }


        public Builder setImage(Bitmap image) {
            this.image = image;

            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;

            return this;
        }

        /** The description shown below the image. */
        public Builder setText(String desc) {
            this.desc = desc;

            return this;
        }

        @Override
        public ImageDialog build() {
            return new ImageDialog(this);
        }

        /**
         * Any Exception or Error thrown while showing is printed and swallowed, so the caller gets
         * the dialog object back even if it never appeared.
         */
        @Override
        public ImageDialog showDialog() {
            ImageDialog imageDialog = build();
            try {
                imageDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
            return imageDialog;
        }
    }
}
