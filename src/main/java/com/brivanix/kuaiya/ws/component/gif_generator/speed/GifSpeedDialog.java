/*
 * Shows a dialog that previews a list of frame files as a looping animation and lets the user pick
 * one of five frame intervals. onCreate wires the five speed views and both buttons, selects the
 * builder's default interval, sizes the preview and starts the loop. In the loop, SpeedHandler
 * calls showNextFrame, which loads one frame and posts the next message after intervalMs. A tap on
 * a speed view moves the highlight and changes intervalMs, which the next post picks up. The right
 * button dismisses the dialog and passes the chosen interval to the optional listener, and dismiss
 * drops any pending frame message.
 */
package com.brivanix.kuaiya.ws.component.gif_generator.speed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.glide.WsGlide;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.base.lib.common.util.os.handler.WeakRefHandler;

import java.io.File;
import java.util.ArrayList;

public class GifSpeedDialog extends BaseWrapperDialog implements View.OnClickListener {

    private TextView speed1000Text;
    private TextView speed500Text;
    private TextView speed333Text;
    private TextView speed200Text;
    private TextView speed100Text;
    private ImageView imageView;

    private SpeedHandler handler;
    private Builder builder;

    /**
     * Index of the next file to show. showNextFrame advances it and resets it to 0 after the last
     * file, so with three files it runs 0, 1, 2, 0.
     */
    private int frameIndex = 0;
    /**
     * Delay in milliseconds between frames, and also the value handed to the listener. It starts
     * from builder.defaultSpeed and changes only through the speed views.
     */
    private int intervalMs;

    protected GifSpeedDialog(Builder builder) {
        super(builder);
        this.builder = builder;
    }


    /**
     * Half of the fitted preview size, set by computeImageSize and used as the decode size for
     * every frame.
     */
    private int halfWidth;
    private int halfHeight;

    private void startAnimation() {
        handler = new SpeedHandler(this);
        // message 123 shows the next frame of the preview
        handler.sendEmptyMessage(123);
    }

    /**
     * Loads frame frameIndex into the image view, advances the index and posts the next frame
     * message. If anything throws, such as an empty file list, it is printed and no next message
     * is posted, so the loop stops.
     */
    private void showNextFrame() {
        try {
            File file = builder.gifFiles.get(frameIndex);
            WsGlide.get(getContext()).loadString(file.getAbsolutePath())
                    .toBitmap()
                    .override(halfWidth, halfHeight)
                    .into(imageView);
            ++frameIndex;
            if (frameIndex == builder.gifFiles.size()) {
                frameIndex = 0;
            }
            // intervalMs is read at each post, so a new speed choice applies from the next frame
            // on.
            handler.sendEmptyMessageDelayed(123, intervalMs);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending frame message means no frame is loaded after the dialog closes.
        handler.removeMessages(123);
    }

    @Override
    public void onClick(View v) {

        // The current interval's highlight is cleared first. An id that matches none of the five
        // views leaves intervalMs unchanged, so the same view is selected again.
        getSpeedView(intervalMs).setSelected(false);
        if (v.getId() == R.id.textview_speed_0) {
            intervalMs = 1000;
        } else if (v.getId() == R.id.textview_speed_1) {
            intervalMs = 500;

        } else if (v.getId() == R.id.textview_speed_2) {
            intervalMs = 333;

        } else if (v.getId() == R.id.textview_speed_3) {
            intervalMs = 200;

        } else if (v.getId() == R.id.textview_speed_4) {
            intervalMs = 100;
        }
        getSpeedView(intervalMs).setSelected(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speed1000Text = (TextView) findViewById(R.id.textview_speed_0);
        speed1000Text.setOnClickListener(this);

        speed500Text = (TextView) findViewById(R.id.textview_speed_1);
        speed500Text.setOnClickListener(this);
        speed333Text = (TextView) findViewById(R.id.textview_speed_2);
        speed333Text.setOnClickListener(this);
        speed200Text = (TextView) findViewById(R.id.textview_speed_3);
        speed200Text.setOnClickListener(this);
        speed100Text = (TextView) findViewById(R.id.textview_speed_4);
        speed100Text.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.imageview);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Dismisses first and then reports the interval in effect at the time of the tap. The
        // listener may be null.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onSpeedSelected(intervalMs);
                }
            }
        });
        // Order matters. The speed views must be found before one is selected, and
        // computeImageSize sets the half sizes the first frame uses.
        selectDefaultSpeed();
        computeImageSize();

        startAnimation();
    }

    /**
     * Maps an interval to its speed view. Any value other than the five listed falls back to the
     * 333 ms view.
     */
    private TextView getSpeedView(int intervalMs) {
        TextView textView = speed333Text;
        if (intervalMs == 1000) {
            textView = speed1000Text;

        } else if (intervalMs == 500) {
            textView = speed500Text;

        } else if (intervalMs == 333) {
            textView = speed333Text;

        } else if (intervalMs == 200) {
            textView = speed200Text;

        } else if (intervalMs == 100) {
            textView = speed100Text;
        }
        return textView;
    }

    // Fits the preview into the free screen area while keeping the image's aspect ratio.
    private void computeImageSize() {
        int boxWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(32);
        // Integer arithmetic: if the screen height minus 202 dp comes to 1600 px, the box height
        // is 3 * 1600 / 4 = 1200 px.
        int boxHeight = 3 * (ScreenUtil.getInstance().screenHeight - ScreenUtil.dpToPx(202)) / 4;

        GifGenerator.GifSize imageSize = GifGenerator.getGifSize(builder.gifFiles, boxWidth, boxHeight);
        boolean imageWidthExceedsBox = imageSize.width > boxWidth;
        boolean imageHeightExceedsBox = imageSize.height > boxHeight;

        int viewWidth;
        int viewHeight;
        // The image is scaled only when it is larger than the box in either direction. A smaller
        // image keeps its own size.
        if (imageWidthExceedsBox || imageHeightExceedsBox) {
            float imageRatio = (float) imageSize.height / imageSize.width;
            float boxRatio = (float) boxHeight / boxWidth;
            // Example with a 1000 x 1200 box, whose ratio is 1.2. An 800 x 2400 image has ratio 3,
            // which is at least 1.2, so it fills the height at 1200 with width 1200 / 3 = 400. A
            // 2000 x 1000 image has ratio 0.5, so it fills the width at 1000 with height 1000 *
            // 0.5 = 500.
            if (imageRatio >= boxRatio) {
                viewWidth = (int) (boxHeight / imageRatio);
                viewHeight = boxHeight;
            } else {
                viewHeight = (int) (boxWidth * imageRatio);
                viewWidth = boxWidth;
            }
        } else {
            viewWidth = imageSize.width;
            viewHeight = imageSize.height;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // The view spans the full box width with 16 dp side padding. Only its height follows the
        // fitted image; viewWidth feeds only halfWidth.
        layoutParams.width = boxWidth;
        layoutParams.height = viewHeight;
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(ScreenUtil.dpToPx(16), 0, ScreenUtil.dpToPx(16), 0);

        halfWidth = viewWidth / 2;
        halfHeight = viewHeight / 2;
    }

    /**
     * A default that is not one of the five values still becomes intervalMs, while getSpeedView
     * highlights the 333 ms view.
     */
    private void selectDefaultSpeed() {
        intervalMs = builder.defaultSpeed;
        getSpeedView(intervalMs).setSelected(true);
    }

    /**
     * Delivers message 123 to showNextFrame only while get() returns the dialog and the dialog is
     * showing. This ends the frame loop once the dialog is closed.
     */
    private static class SpeedHandler extends WeakRefHandler<GifSpeedDialog> {

        public SpeedHandler(GifSpeedDialog dialog) {
            super(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            GifSpeedDialog dialog = get();
            if (dialog != null && dialog.isShowing()) {
                switch (msg.what) {
                    case 123:
                        dialog.showNextFrame();
                        break;
                }
            }
        }
    }

    /**
     * Holds the dialog's inputs: the frame files in display order, the default interval in
     * milliseconds and an optional listener. The constructor sets the layout, the title and the
     * cancel and generate buttons, and onCreate replaces their null click actions.
     */
    public static class Builder extends BaseWrapperDialog.WrapperBuilder {
        public ArrayList<File> gifFiles = new ArrayList<>();
        public int defaultSpeed = 333;
        public SpeedListener listener;

        public Builder(Activity context) {
            super(context);
            setContentLayout(R.layout.dialog_gifspeed);
            setTitle(R.string.gifspeed_dialog_title);
            setLeftButton(R.string.comm_cancel, null);
            setRightButton(R.string.comm_gif_generate, DialogButtonStyle.BLUE, null);
        }

        public Builder setFiles(ArrayList<File> files) {
            // Keeps the caller's list object itself, so later changes to that list show up in the
            // running preview.
            this.gifFiles = files;
            return this;
        }

        public Builder setListener(SpeedListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public GifSpeedDialog build() {
            return new GifSpeedDialog(this);
        }

        @Override
        public GifSpeedDialog showDialog() {
            GifSpeedDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public interface SpeedListener {
        public void onSpeedSelected(int intervalMs);
    }

}
