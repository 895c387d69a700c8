/*
 * Lets the user pick one of five playback speeds for a list of image files while previewing them
 * as a looping animation. The Builder holds the files, the starting speed (2 by default) and a
 * selection listener, and sets the title and the cancel and generate buttons. onCreate sizes the
 * preview, wires the speed and action buttons, and then starts a handler loop. Each message shows
 * one frame and schedules the next after frameDelay, which a speed click changes. dismiss()
 * removes pending messages, and the handler also ignores any message once the dialog is no longer
 * showing.
 */
package com.brivanix.kuaiya.web.ui.dialog.gif;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppConfig;
import com.brivanix.kuaiya.web.manager.cache.BitmapCacheManager;
import com.brivanix.kuaiya.web.manager.loader.ImageLoader;
import com.brivanix.kuaiya.web.sdk.manager.os.handler.WeakHandler;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtils;
import com.brivanix.kuaiya.web.ui.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.web.util.gif.GifDelayCalculator;
import com.brivanix.kuaiya.web.util.gif.generator.GifGenerator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

public class GifSpeedDialog extends BaseWrapperDialog implements View.OnClickListener
{

    /**
     * Selected speed index. The buttons set it to 0 to 4, while the Builder's public speed field
     * can start it at any value.
     */
    private int speedIndex;

    private Button speed0Button, speed1Button, speed2Button, speed3Button, speed4Button;

    private ImageView imageView;

    /**
     * Message code for the frame loop. AnimateHandler matches the literal 123, so both must change
     * together.
     */
    private final int animateMessage = 123;

    private BitmapCacheManager<File> imageCache;

    private AnimateHandler animateHandler;

    private int frameDelay;

    /**
     * Index of the next file to show; it wraps to 0 after the last file.
     */
    private int frameIndex = 0;

    private Builder builder;

    protected GifSpeedDialog(Builder builder)
    {
        super(builder);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initImage();
        initSpeedButtons();

        mLeftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View view)
            {
                VdsAgent.onClick(this, view);
                dismiss();
                if (builder.listener != null)
                {
                    // The dialog is dismissed before the listener receives the chosen index.
                    builder.listener.onSpeedSelected(speedIndex);
                }
            }
        });

        startAnimation();
    }

    private void initImage()
    {
        imageView = (ImageView) findViewById(R.id.imageview);

        int screenWidth = DisplayUtils.getScreenSize().width;
        int screenHeight = DisplayUtils.getScreenSize().height;
        // The preview box is the screen width less 32 dp wide, and three quarters of the screen
        // height left after 202 dp tall.
        int maxWidth = screenWidth - DisplayUtils.dp2px(32.0F);
        int maxHeight = 3 * (screenHeight - DisplayUtils.dp2px(202.0F)) / 4;

        GifGenerator.GifSize imageSize = GifGenerator.getGifSize(builder.files, maxWidth, maxHeight);

        boolean showWidthLimited = imageSize.width > maxWidth;
        boolean showHeightLimited = imageSize.height > maxHeight;

        int imageViewWidth, imageViewHeight;
        int imageWidth, imageHeight;
        // An image within both limits keeps its own size, while the view takes the full box width
        // and the image's height.
        if (!showWidthLimited && !showHeightLimited)
        {
            imageWidth = imageSize.width;
            imageHeight = imageSize.height;
            imageViewWidth = maxWidth;
            imageViewHeight = imageSize.height;
        }
        else
        {
            float ratio = (float) imageSize.height / (float) imageSize.width;
            // A frame at least as tall, relative to its width, as the box fills the box height and
            // narrows. For example, ratio 2.0 in a 985-high box gives an image width of 985/2=492.
            if (ratio >= (float) maxHeight / (float) maxWidth)
            {
                imageViewHeight = maxHeight;
                imageWidth = (int) (maxHeight / ratio);
                imageViewWidth = maxWidth;
                imageHeight = imageViewHeight;
            }
            else
            {
                // A flatter frame fills the box width and takes its height from the ratio; for
                // example, ratio 0.5 in a 1000-wide box gives 500.
                imageViewWidth = maxWidth;
                imageHeight = (int) (ratio * maxWidth);
                imageViewHeight = (int) (ratio * maxWidth);
                imageWidth = imageViewWidth;
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = imageViewWidth;
        params.height = imageViewHeight;
        imageView.setLayoutParams(params);
        imageView.setPadding(DisplayUtils.dp2px(16.0F), 0, DisplayUtils.dp2px(16.0F),
                0);

        // The cache gets half the image size computed above, for example 246 by 492 for the
        // 492-wide, 985-high taller-frame case.
        imageCache = new BitmapCacheManager<>(imageWidth / 2, imageHeight / 2, false, 10 * 1024 * 1024,
                AppConfig.getInstance().getCacheSetting());
    }

    private void initSpeedButtons()
    {
        speed0Button = (Button) findViewById(R.id.button_speed_0);
        speed0Button.setOnClickListener(this);
        speed1Button = (Button) findViewById(R.id.button_speed_1);
        speed1Button.setOnClickListener(this);
        speed2Button = (Button) findViewById(R.id.button_speed_2);
        speed2Button.setOnClickListener(this);
        speed3Button = (Button) findViewById(R.id.button_speed_3);
        speed3Button.setOnClickListener(this);
        speed4Button = (Button) findViewById(R.id.button_speed_4);
        speed4Button.setOnClickListener(this);
        speedIndex = builder.speed;
        // A starting speed outside 0 to 4 highlights the third button, but speedIndex keeps that
        // value until a button is pressed.
        getSpeedButton(speedIndex).setSelected(true);
    }

    private Button getSpeedButton(int speedIndex)
    {
        return speedIndex == 0 ? speed0Button :
                speedIndex == 1 ? speed1Button :
                        speedIndex == 2 ? speed2Button :
                                speedIndex == 3 ? speed3Button :
                                        speedIndex == 4 ? speed4Button : speed2Button;
    }

    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        // The old button is deselected first. An unknown view id leaves speedIndex unchanged, so
        // the same button is selected again.
        getSpeedButton(speedIndex).setSelected(false);
        switch (view.getId())
        {
            case R.id.button_speed_0:
            {
                speedIndex = 0;
                break;
            }
            case R.id.button_speed_1:
            {
                speedIndex = 1;
                break;
            }
            case R.id.button_speed_2:
            {
                speedIndex = 2;
                break;
            }
            case R.id.button_speed_3:
            {
                speedIndex = 3;
                break;
            }
            case R.id.button_speed_4:
            {
                speedIndex = 4;
                break;
            }
            default:
            {
                break;
            }
        }
        getSpeedButton(speedIndex).setSelected(true);
        // The new delay is read when showNextFrame schedules the next frame, so the running loop
        // changes speed without restarting.
        frameDelay = GifDelayCalculator.getDelay(speedIndex);
    }

    private void startAnimation()
    {
        // The preview starts at the delay for the selected speed index.
        frameDelay = GifDelayCalculator.getDelay(speedIndex);
        animateHandler = new AnimateHandler(this);
        // The first frame is shown at once; later frames follow from showNextFrame rescheduling
        // itself.
        animateHandler.sendEmptyMessage(animateMessage);
    }

    private void showNextFrame()
    {
        try
        {
            // An empty file list makes this get throw. The catch below then skips rescheduling,
            // which ends the loop, as any failure while loading does.
            File imageFile = builder.files.get(frameIndex);
            ImageLoader.getInstance().loadImage(imageView, imageFile, imageCache, false);

            frameIndex++;
            if (frameIndex == builder.files.size())
            {
                frameIndex = 0;
            }

            animateHandler.sendEmptyMessageDelayed(animateMessage, frameDelay);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Removing the pending frame messages stops the loop, and the handler's isShowing check
        // covers any message that still arrives.
        animateHandler.removeMessages(animateMessage);
    }

    public static class Builder extends WrapperDialogBuilder
    {

        public ArrayList<File> files;

        /**
         * Default starting speed, the middle of the five buttons; callers change it by assigning
         * this public field.
         */
        public int speed = 2;

        public OnSpeedSelectedListener listener;

        public Builder(Activity activity)
        {
            super(activity);
            files = new ArrayList<>();
            setContentLayoutId(R.layout.dialog_gifspeed);
            setTitleRes(R.string.dialog_gifspeed_title);
            // Both button listeners here are null; onCreate installs its own handlers on the left
            // and right buttons.
            setLeftButtonRes(R.string.comm_cancel, null);
            setRightButtonRes(R.string.creategif_generate, null);
        }

        public Builder setFiles(ArrayList<File> files)
        {
            this.files = files;
            return this;
        }

        public Builder setListener(OnSpeedSelectedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public GifSpeedDialog build()
        {
            return new GifSpeedDialog(this);
        }

    }


    private static class AnimateHandler extends WeakHandler<GifSpeedDialog>
    {

        public AnimateHandler(GifSpeedDialog gifSpeedDialog)
        {
            super(gifSpeedDialog);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // getReference may return null, or the dialog may be closed. In either case the
            // message is dropped, and no further frame is scheduled.
            GifSpeedDialog dialog = getReference();
            if (dialog == null || !dialog.isShowing())
            {
                return;
            }

            switch (msg.what)
            {
                case 123:
                {
                    dialog.showNextFrame();
                    break;
                }
            }
        }

    }

    public interface OnSpeedSelectedListener
    {
        void onSpeedSelected(int speed);
    }

}
