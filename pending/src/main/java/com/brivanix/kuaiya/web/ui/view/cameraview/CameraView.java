/*
 * A floating camera preview panel: it inflates a layout holding a preview SurfaceView, close,
 * flash and scale buttons and a shutter button, and moves its own window when dragged. The
 * preview's aspect ratio arrives through either public updateSurfaceViewSize overload, which
 * records its input so that scale() can resize the surface again when it switches between a small
 * width and a fit-to-screen size. The shutter runs a photo request on a TaskExecutor, and the
 * flash button drives DmCameraManager. The flash flag is shared between button taps and
 * RemoteCameraController callbacks, which arrive only while the view is attached to a window.
 */
package com.brivanix.kuaiya.web.ui.view.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.remote.media.photo.PhotoFileHelper;
import com.brivanix.kuaiya.web.sdk.remote.camera.RemoteCameraController;
import com.brivanix.kuaiya.web.sdk.remote.camera.RemoteCameraController.RemoteCameraListener;
import com.brivanix.kuaiya.web.sdk.manager.camera.DmCameraManager;
import com.brivanix.kuaiya.web.sdk.manager.handler.DelayedRunner;
import com.brivanix.kuaiya.web.sdk.manager.executor.TaskExecutor;
import com.brivanix.kuaiya.web.sdk.manager.camerastate.CameraStateManager;
import com.brivanix.kuaiya.web.sdk.util.CameraSizeUtils;
import com.brivanix.kuaiya.web.sdk.util.DisplayUtils;
import com.brivanix.kuaiya.web.ui.view.fab.Fab;
import com.brivanix.kuaiya.web.ui.view.titleview.TitleView;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CameraView extends LinearLayout implements View.OnClickListener
{
    private WindowManager mWindowManager;
    private SurfaceView mSurfaceView;
    private TextView mTipTextView;
    private ImageView mCloseImageView;
    private ImageView mFlashImageView;
    private ImageView mScaleImageView;
    private Fab mCameraFab;
    private boolean mFlashOpened = false;

    /**
     * Holds the last preview size passed in as a Camera.Size. It is null when the last update came
     * as a size type instead.
     */
    private Camera.Size mPreviewSize;
    /**
     * Holds the last size type passed in, or -1 when the last update came as a Camera.Size;
     * scale() uses this pair to replay whichever update came last.
     */
    private int mPreviewSizeType;
    private boolean mIsNormalState = true;
    private int mNormalSurfaceWidthPx;
    /**
     * Set only by initMaxSurfaceSize; 0 means "not yet computed".
     */
    private int mMaxSurfaceWidthPx;
    private int mMaxSurfaceHeightPx;

    /**
     * These hold the previous raw touch position during a drag; -1 means no touch has been seen
     * yet.
     */
    private float mLastX = -1;
    private float mLastY = -1;
    private RemoteCameraListener mRemoteCameraListener;

    public CameraView(Context context)
    {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        inflate(context, R.layout.view_camera, this);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mCloseImageView = (ImageView) findViewById(R.id.imageview_close);
        mCloseImageView.setOnClickListener(this);
        mFlashImageView = (ImageView) findViewById(R.id.imageview_flash);
        mFlashImageView.setOnClickListener(this);
        mScaleImageView = (ImageView) findViewById(R.id.imageview_scale);
        mScaleImageView.setOnClickListener(this);
        mCameraFab = (Fab) findViewById(R.id.fab_camera);
        mCameraFab.setOnClickListener(this);

        mTipTextView = (TextView) findViewById(R.id.textview_tip);

        // The small width is 40% of the screen, e.g. a 1080 px screen gives 432 px.
        mNormalSurfaceWidthPx =
                (int) (DisplayUtils.getInstance().screenWidth * 0.4f);

        initRemoteCameraListener();
    }

    private void initRemoteCameraListener()
    {
        // The same listener object is added on attach and removed on detach, so it is created once
        // here and never replaced.
        mRemoteCameraListener = new RemoteCameraListener()
        {
            @Override
            public void onFlashStateChanged(boolean opened)
            {
                mFlashOpened = opened;
                refreshFlashImageView();
            }
        };
    }

    public SurfaceView getSurfaceView()
    {
        return mSurfaceView;
    }

    public void updateSurfaceViewSize(int previewSizeType)
    {
        // Each overload clears the other one's record, so only the latest kind of update is
        // replayed by scale().
        mPreviewSizeType = previewSizeType;
        mPreviewSize = null;
        updateSurfaceViewSizeRatio(DmCameraManager.RatioHelper.getRatio(previewSizeType));
    }

    public void updateSurfaceViewSize(Camera.Size previewSize)
    {
        mPreviewSize = previewSize;
        mPreviewSizeType = -1;
        updateSurfaceViewSizeRatio(CameraSizeUtils.getRatio(previewSize));
    }

    /**
     * The ratio is used as width divided by height. In the small state the width is fixed, e.g.
     * 432 px at ratio 4/3 gives a height of 324 px.
     */
    private void updateSurfaceViewSizeRatio(float ratio)
    {
        if (mIsNormalState)
        {
            updateSurfaceViewSize(mNormalSurfaceWidthPx, (int) (mNormalSurfaceWidthPx / ratio));
        } else
        {
            // In the expanded state the surface fits inside the max box. With a 1000x1600 box
            // (ratio 0.625), a ratio of 0.75 is wider, so it gets 1000x1333, while a ratio of 0.5
            // gets 800x1600. The max sizes are already set here because the expanded state is only
            // reached through scale(), which calls initMaxSurfaceSize first.
            if (ratio > (float) mMaxSurfaceWidthPx / mMaxSurfaceHeightPx)
            {
                updateSurfaceViewSize(mMaxSurfaceWidthPx, (int) (mMaxSurfaceWidthPx / ratio));
            } else
            {
                updateSurfaceViewSize((int) (mMaxSurfaceHeightPx * ratio), mMaxSurfaceHeightPx);
            }
        }
    }

    private void updateSurfaceViewSize(final int width, final int height)
    {
        if (mSurfaceView != null)
        {
            // The resize is handed to DelayedRunner rather than applied inline. The cast requires
            // the surface's parent in the layout to be a RelativeLayout.
            DelayedRunner.post(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    mSurfaceView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        // Reports the click to the GrowingIO agent before dispatching; ids not listed below are
        // ignored.
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case R.id.imageview_close:
                closeCamera();
                break;

            case R.id.imageview_flash:
                switchFlash();
                break;

            case R.id.imageview_scale:
                scale();
                break;

            case R.id.fab_camera:
                takePhoto();
                break;
        }
    }

    private void takePhoto()
    {
        // The whole request runs on the executor. Changes to the tip view are passed back through
        // DelayedRunner instead of being made from that task.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                //post the full path
                String fullPath =
                        PhotoFileHelper.createPhotoPath(1);
                RemoteCameraController.getInstance().sendPhoto(1, fullPath);
                DelayedRunner.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTipTextView.setVisibility(View.VISIBLE);
                    }
                });
                // Each tap schedules its own hide. With taps at 0 ms and 300 ms, the hide at 500
                // ms also hides the tip shown by the second tap.
                DelayedRunner.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mTipTextView.setVisibility(View.GONE);
                    }
                }, 500);
                AnalyticsTracker.trackEvent("camera_take_photo");
            }
        });
    }

    private void closeCamera()
    {
        CameraStateManager.getInstance().closeCamera();
        // The camera is closed through the state manager before PhotoFileHelper is released.
        PhotoFileHelper.release();

        AnalyticsTracker.trackEvent("camera_close");
    }

    private void switchFlash()
    {
        try
        {
            // The flag and icon flip only after the camera call succeeds. If the call throws, the
            // flag and icon keep their previous state.
            boolean opened = !mFlashOpened;
            if (opened)
            {
                DmCameraManager.getInstance().turnFlashOn();
            } else
            {
                DmCameraManager.getInstance().turnFlashOff();
            }
            mFlashOpened = opened;
            refreshFlashImageView();
            //remember the flash state of camera
            CameraStateManager.getInstance().setFlashOpened(mFlashOpened);

            AnalyticsTracker.trackEvent(mFlashOpened ?
                    "camera_open_flash" : "camera_close_flash");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void refreshFlashImageView()
    {
        // The icon shows the action a tap would take: while the flash is on it shows the flash-off
        // drawable.
        if (mFlashOpened)
        {
            mFlashImageView.setImageResource(R.drawable.ic_cameraview_flash_off);
        } else
        {
            mFlashImageView.setImageResource(R.drawable.ic_cameraview_flash_on);
        }
    }

    private void autoFocus()
    {
        DmCameraManager.getInstance().autoFocus();
    }

    /**
     * initMaxSurfaceSize must run before the state flips, so the expanded branch of
     * updateSurfaceViewSizeRatio never sees zero max sizes.
     */
    private void scale()
    {
        initMaxSurfaceSize();
        mIsNormalState = !mIsNormalState;

        AnalyticsTracker.trackEvent(mIsNormalState ?
                "camera_small" : "camera_expand");
        mScaleImageView.setImageResource(mIsNormalState ?
                R.drawable.ic_cameraview_expand :
                R.drawable.ic_cameraview_small);
        // Before either public overload has run, mPreviewSize is null and mPreviewSizeType still
        // holds its default 0, so the type branch runs with 0.
        if (mPreviewSize != null)
        {
            updateSurfaceViewSize(mPreviewSize);
        } else if (mPreviewSizeType != -1)
        {
            updateSurfaceViewSize(mPreviewSizeType);
        }
    }

    private void initMaxSurfaceSize()
    {
        // The box is computed once, on the first scale. Its width is the screen width minus 50 dp,
        // e.g. 1080 - 150 = 930 px at density 3. Its height is the screen height minus the status
        // bar, the title bar, the navigation bar and 16 dp.
        if (mMaxSurfaceWidthPx == 0)
        {
            mMaxSurfaceWidthPx =
                    DisplayUtils.getInstance().screenWidth - DisplayUtils.dp2px(50);
            mMaxSurfaceHeightPx =
                    DisplayUtils.getInstance().screenHeight - DisplayUtils.getInstance().statusBarHeight -
                            TitleView.getHeightInPx() - DisplayUtils.getNavigationBarHeight() -
                            DisplayUtils.dp2px(16);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are screen-based, so the deltas stay correct even though the
                // view itself moves during the drag.
                mLastX = event.getRawX();
                mLastY = event.getRawY();

                return true;

            case MotionEvent.ACTION_MOVE:
                float newX = event.getRawX();
                float newY = event.getRawY();
                float deltaX = newX - mLastX;
                float deltaY = newY - mLastY;

                if (mWindowManager == null)
                {
                    mWindowManager =
                            (WindowManager) AppContextHolder.getContext().
                                    getSystemService(Context.WINDOW_SERVICE);
                }
                // The cast requires this view to have been added through a WindowManager with
                // WindowManager.LayoutParams.
                WindowManager.LayoutParams params =
                        (WindowManager.LayoutParams) getLayoutParams();
                // The compound assignment truncates to int, e.g. x = 100 plus a delta of 12.7
                // gives 112.
                params.x += deltaX;
                params.y += deltaY;
                mWindowManager.updateViewLayout(this, params);

                mLastX = newX;
                mLastY = newY;

                return true;

            case MotionEvent.ACTION_UP:
                // Every touch release triggers autofocus, including the end of a drag.
                autoFocus();

                return true;
        }

        // Only reached for actions other than down, move and up, e.g. cancel.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so flash callbacks only reach a view that is
        // on screen.
        RemoteCameraController.getInstance().addListener(mRemoteCameraListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        RemoteCameraController.getInstance().removeListener(mRemoteCameraListener);
    }
}
