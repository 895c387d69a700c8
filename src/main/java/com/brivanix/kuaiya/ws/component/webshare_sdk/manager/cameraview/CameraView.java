/*
 * A floating camera preview panel, moved by dragging, whose buttons take a photo, toggle the
 * flash, resize the preview and close the camera. Callers size the preview either by a ratio index
 * or by a Camera.Size; both paths become a width-to-height ratio, then pixel sizes applied through
 * the view's queue, which also reveals the controls. Whichever of the two inputs was given last is
 * kept so scale can re-run it after toggling between the normal and the larger size. Flash state
 * changes from a tap here or from RemoteCameraController's listener, which is registered only
 * while the view is attached.
 */
package com.brivanix.kuaiya.ws.component.webshare_sdk.manager.cameraview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.web.sdk.manager.handler.DelayedRunner;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.camera.PreviewRatios;
import com.brivanix.kuaiya.ws.component.camera.SizeRatioUtils;
import com.brivanix.kuaiya.web.manager.DmCameraManager;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.web.sdk.remote.camera.RemoteCameraController;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.camera.CameraSessionManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.remote.camera.WebRequestHelper;

/**
 * 相机界面
 */
public class CameraView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout mRootLayout;
    private View mTopCoverView;
    private SurfaceView mSurfaceView;
    private ImageView mCloseImageView;
    private ImageView mFlashImageView;
    private ImageView mScaleImageView;
    private Fab mCameraFab;
    private TextView mTipTextView;

    private WindowManager mWindowManager;

    /**
     * Changed both by local taps in switchFlash and by remote notifications, so the icon reflects
     * whichever came last.
     */
    private boolean mFlashOpened = false;

    /** 是否为正常预览大小，false为放大后的大小 */
    private boolean mIsNormalState = true;

    /** 正常状态下的surfaceview宽度（高度自适应） */
    private int mNormalSurfaceWidthPx;

    /** 放大状态下的surfaceview最大宽度 */
    private int mMaxSurfaceWidthPx;
    private int mMaxSurfaceHeightPx;

    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into an
     * incremental offset.
     */
    private float mLastX = -1f;
    private float mLastY = -1f;

    /**
     * Only one of these two inputs is in effect at a time: -1 marks the index unused and null
     * marks the size unused. Initially the index is 0 and the size null, so scaling before any
     * update re-applies index 0.
     */
    private int mPreviewSizeType;//预览尺寸角标
    private Camera.Size mPreviewSize; //预览尺寸

    private RemoteCameraController.RemoteCameraListener mRemoteCameraListener;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below search them.
        inflate(context, R.layout.view_camera, this);

        //region 初始化view
        mRootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        mTopCoverView = findViewById(R.id.view_top_cover);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        mCloseImageView = (ImageView) findViewById(R.id.imageview_close);
        mCloseImageView.setImageDrawable(IconUtils.getTintedDrawable(R.drawable.vc_cameraview_close, R.color.white));
        mCloseImageView.setOnClickListener(this);
        mFlashImageView = (ImageView) findViewById(R.id.imageview_flash);
        mFlashImageView.setImageDrawable(getFlashOnDrawable());
        mFlashImageView.setOnClickListener(this);
        mScaleImageView = (ImageView) findViewById(R.id.imageview_scale);
        mScaleImageView.setImageDrawable(getExpandDrawable());
        mScaleImageView.setOnClickListener(this);
        mCameraFab = (Fab) findViewById(R.id.fab_camera);
        mCameraFab.setOnClickListener(this);
        mCameraFab.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_comm_camera, R.color.white));
        mTipTextView = (TextView) findViewById(R.id.textview_tip);
        //endregion

        mNormalSurfaceWidthPx =
                (int) (ScreenUtil.getInstance().screenWidth * 0.4f);//正常的宽度，高度自适应

        initRemoteCameraListener();
    }

    private void initRemoteCameraListener() {
        // Kept in a field so the same instance is added on attach and removed on detach.
        mRemoteCameraListener = new RemoteCameraController.RemoteCameraListener() {
            @Override
            public void onFlashStateChanged(boolean isOpen) {
                mFlashOpened = isOpen;
                refreshFlashImageView();
            }
        };
    }

    /**
     * 获取SurfaceView
     * @return SurfaceView
     */
    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * 更新SurfaceView的显示大小
     * @param previewSizeType 指定尺寸宽高比对应的角标
     */
    public void updateSurfaceViewSize(int previewSizeType) {
        mPreviewSizeType = previewSizeType;
        // Clearing the other input means later scale calls reuse this index.
        mPreviewSize = null;

        updateSurfaceViewSizeRatio(PreviewRatios.getRatio(previewSizeType));
    }

    /**
     * 更新SurfaceView的显示大小
     * @param size Camera.Size
     */
    public void updateSurfaceViewSize(Camera.Size size) {
        mPreviewSize = size;
        mPreviewSizeType = -1;

        updateSurfaceViewSizeRatio(SizeRatioUtils.getRatio(size));
    }

    /**
     * The ratio is width over height, so height = width / ratio. Normal state: a fixed width, e.g.
     * 432 px with ratio 0.75 gives height 576. Expanded state fits the box: with a 1000 x 1500 box
     * (ratio 0.667) and ratio 0.75 the preview is wider, so width 1000 and height 1333; with ratio
     * 0.5 the height fills at 1500 and the width is 750.
     */
    private void updateSurfaceViewSizeRatio(float ratio) {
        int w = 0;
        int h = 0;
        if(mIsNormalState) {
            w = mNormalSurfaceWidthPx;//surfaceview正常大小时的宽度为手机宽度的40%
            h = (int) (w / ratio);
        } else {
            // The max sizes are only filled in by initMaxSurfaceSize, which scale calls before
            // entering this state.
            if(ratio > (float) mMaxSurfaceWidthPx / mMaxSurfaceHeightPx) {
                //当surface view更宽时，按宽占满适应
                w = mMaxSurfaceWidthPx;
                h = (int) (w / ratio);
            } else {
                h = mMaxSurfaceHeightPx;
                w = (int) (h * ratio);
            }
        }

        updateSurfaceViewSize(w, h);
    }

    private void updateSurfaceViewSize(final int w, final int h) {
        if(mSurfaceView != null) {
            // Posting defers the layout change to the view's message queue, so it can be called
            // from other threads and applies after pending layout work.
            post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSurfaceView
                            .getLayoutParams();
                    lp.width = w;
                    lp.height = h;
                    mSurfaceView.setLayoutParams(lp);

                    Logger.debug("wh", "w is " + w + ", h is " + h);

                    showViews();
                }
            });
        }
    }

    /**
     * Adds 4 dp of padding around the root and sets every control except the tip to visible, each
     * time a size is applied.
     */
    private void showViews() {
        int padding = ScreenUtil.dpToPx(4);
        mRootLayout.setPadding(padding, padding, padding, padding);
        mTopCoverView.setVisibility(VISIBLE);
        mCloseImageView.setVisibility(VISIBLE);
        mFlashImageView.setVisibility(VISIBLE);
        mScaleImageView.setVisibility(VISIBLE);
        mCameraFab.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by id; clicks from views other than these four do nothing.
        if(v.getId() == R.id.fab_camera) {
            takePhoto();
        } else if(v.getId() == R.id.imageview_close) {
            closeCamera();
        } else if(v.getId() == R.id.imageview_flash) {
            switchFlash();
        } else if(v.getId() == R.id.imageview_scale) {
            scale();
        }
    }

    private void takePhoto() {
        // The command is sent off the UI thread; the tip is shown at once and hidden 500 ms later
        // through DelayedRunner rather than by touching the view from the pool thread.
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                String json = WebRequestHelper.buildRequest(1);

                RemoteCameraController.getInstance().sendCommand(1, json);

                //点击拍照后，tip提示一下
                DelayedRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        mTipTextView.setVisibility(VISIBLE);
                    }
                });
                DelayedRunner.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTipTextView.setVisibility(GONE);
                    }
                }, 500);

                EventTracker.onEvent("camera_take_photo");
            }
        });
    }

    /**
     * 关闭摄像头并关闭界面
     */
    private void closeCamera() {
        // Stops the local camera session first, then the remote side.
        CameraSessionManager.getInstance().close();
        WebRequestHelper.closeRemote();

        EventTracker.onEvent("camera_close");
    }

    /**
     * 开关闪光灯
     */
    private void switchFlash() {
        // An exception from any step is only printed. The state and icon change only after the
        // flash itself has switched.
        try {
            boolean open = !mFlashOpened;

            if(open) {
                DmCameraManager.getInstance().turnOnFlash();
            } else {
                DmCameraManager.getInstance().turnOffFlash();
            }

            mFlashOpened = open;
            refreshFlashImageView();

            CameraSessionManager.getInstance().setFlash(mFlashOpened);

            EventTracker.onEvent(mFlashOpened ? "camera_open_flash" : "camera_close_flash");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon shows the state a tap switches to: the off drawable while the flash is open, the on
     * drawable while it is closed.
     */
    private void refreshFlashImageView() {
        if (mFlashOpened) {
            mFlashImageView.setImageDrawable(getFlashOffDrawable());
        } else {
            mFlashImageView.setImageDrawable(getFlashOnDrawable());
        }
    }

    public Drawable getFlashOnDrawable() {
        return IconUtils.getTintedDrawable(R.drawable.vc_cameraview_flash_on, R.color.white);
    }

    public Drawable getFlashOffDrawable() {
        return IconUtils.getTintedDrawable(R.drawable.vc_cameraview_flash_off, R.color.white);
    }

    /**
     * 开启自动聚焦功能
     */
    private void autoFocus(){
        DmCameraManager.getInstance().triggerAutoFocus();
    }

    /**
     * 放大或缩小预览尺寸
     */
    private void scale() {
        // Must run before the state flips, since the expanded branch of updateSurfaceViewSizeRatio
        // reads the max sizes.
        initMaxSurfaceSize();

        mIsNormalState = !mIsNormalState;
        EventTracker.onEvent(mIsNormalState ? "camera_small" : "camera_expand");

        mScaleImageView.setImageDrawable(
                (mIsNormalState ? getExpandDrawable() : getSmallDrawable()));

        // Re-applies whichever sizing input was given last so the new state takes effect at once;
        // if both are unset, nothing is resized.
        if(mPreviewSize != null) {
            updateSurfaceViewSize(mPreviewSize);
        } else if(mPreviewSizeType != -1) {
            updateSurfaceViewSize(mPreviewSizeType);
        }
    }

    private Drawable getExpandDrawable() {
        return IconUtils.getTintedDrawable(R.drawable.vc_cameraview_expand, R.color.white);
    }

    private Drawable getSmallDrawable() {
        return IconUtils.getTintedDrawable(R.drawable.vc_cameraview_small, R.color.white);
    }

    /**
     * 确定surface view的最大宽度
     */
    private void initMaxSurfaceSize() {
        // Computed once, on the first scale, from the screen size at that moment; later screen
        // changes are not picked up.
        if(mMaxSurfaceWidthPx == 0) {
            //目前定为屏幕的宽度减去50dp
            mMaxSurfaceWidthPx = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(50);
            //高度指定为屏幕高度-状态栏高度-标题栏高度-底部导航栏高度，且去掉一定的边距
            mMaxSurfaceHeightPx = ScreenUtil.getInstance().screenHeight -
                    ScreenUtil.getNavigationBarHeight() - TitleView.getHeightInPx() -
                    ScreenUtil.getInstance().getStatusBarHeight() - ScreenUtil.dpToPx(16);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Every release, including the end of a drag, triggers autofocus.
            case MotionEvent.ACTION_UP:
                autoFocus();
                return true;
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: //移动
                float x = event.getRawX();
                float y = event.getRawY();
                float deltaX = x - mLastX;
                float deltaY = y - mLastY;

                // The WindowManager is fetched from the application context on the first move and
                // then cached.
                if (mWindowManager == null) {
                    mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                }
                // The cast requires this view to have been added through a WindowManager with
                // WindowManager.LayoutParams; x and y are ints, so e.g. x 10 plus a 3.7 px move
                // becomes 13.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                params.x += deltaX;
                params.y += deltaY;
                mWindowManager.updateViewLayout(this, params);

                // Storing the latest point makes the next delta relative to this event rather than
                // to the original press.
                mLastX = x;
                mLastY = y;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RemoteCameraController.getInstance().addListener(mRemoteCameraListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RemoteCameraController.getInstance().removeListener(mRemoteCameraListener);
    }
}
