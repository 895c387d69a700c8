/*
 * Runs a camera QR scanner. The camera is opened on a background HandlerThread once the preview
 * surface exists, a ScanActivityHandler is created alongside it, and decoded text comes back
 * through onDecodeResult. The scan frame's position inside the container is scaled to camera
 * pixels and stored in the crop fields, which public getters expose. Text that ScanRelayManager
 * recognises as a scan path is returned to the caller as an activity result; other text is shown
 * in a dialog, and dismissing that dialog closes the screen. A beep player lives from onResume to
 * onStop, and a stopped HTTP server finishes the screen.
 */
package com.brivanix.kuaiya.web.ui.link.scan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.inner.step.LinkStepScanView;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.zbar.qrcode.decode.ActivityTimer;
import com.zbar.qrcode.decode.ScanActivityHandler;

import com.brivanix.kuaiya.ws.component.browser.BrowserOpener;
import app.camera.CameraManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import app.layout.RtlUtils;
import app.media.MediaPlayerUtils;
import app.base.text.StringResHelper;
import app.scanrelay.ScanRelayManager;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

import java.io.IOException;

/**
 * 扫码页面，提供二维码扫描功能
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {
	private TitleView titleView;
	/**
	 * Created on the decode thread in initCamera, then quit and cleared in surfaceDestroyed.
	 * getHandler returns it, so it is null before the camera first opens and after the surface
	 * goes away.
	 */
	private ScanActivityHandler captureHandler;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback, and surfaceCreated uses it so the
	 * camera opens only once per surface.
	 */
	private boolean hasSurface;
	private SurfaceView surfaceView;
	private MediaPlayer beepPlayer;
	/**
	 * Created in onCreate, notified on each decode in onDecodeResult, and shut down in onDestroy.
	 */
	private ActivityTimer activityTimer;
	private View scanFrame;  // 扫描框布局
	private RelativeLayout container;
	private Fab flashFab;
	/**
	 * Runs camera work on decodeThread. mainHandler is bound to the looper of the thread that
	 * calls initThreads and carries crop updates and result handling back to it.
	 */
	private Handler decodeHandler;
	private HandlerThread decodeThread;
	private Handler mainHandler;
	/**
	 * Last result dialog; handleScanResult checks it so a second decode does not stack another
	 * dialog while one is showing.
	 */
	private MessageDialog resultDialog;
	private ImageView scanLine;  // 扫描线动画视图

	// 扫描裁剪区域参数
	private int cropX = 0;
	private int cropY = 0;
	private int cropWidth = 0;
	private int cropHeight = 0;

	// 初始化浮动按钮（默认隐藏）
	private void initFab() {
        flashFab = (Fab) findViewById(R.id.fab);
		flashFab.setVisibility(View.GONE);
    }

	// 初始化扫描相关视图控件
	private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.scan_preview_view);
        scanFrame = findViewById(R.id.scan_frame);
        container = (RelativeLayout) findViewById(R.id.container);
        scanFrame.setOnClickListener(this);
	}

    @Override
    public int getLayoutId() {
        return 2131427374;
    }

	// 设置裁剪区域Y坐标
	public void setCropY(int y) { cropY = y; }

	// 获取裁剪区域宽度
	public int getCropWidth() { return cropWidth; }

	// 设置裁剪区域宽度
	public void setCropWidth(int cropWidth) { this.cropWidth = cropWidth; }

	// 获取裁剪区域高度
	public int getCropHeight() { return cropHeight; }

	// 设置裁剪区域高度
	public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }

    // 获取扫描Handler（用于接收扫描结果）
    public Handler getHandler() {
        return captureHandler;
    }

	// 获取裁剪区域X坐标
	public int getCropX() {
		return cropX;
	}

	// 设置裁剪区域X坐标
	public void setCropX(int x) {
		cropX = x;
	}

	// 获取裁剪区域Y坐标
	public int getCropY() {
		return cropY;
	}

    // 初始化用于相机操作的后台线程和主线程Handler
    private void initThreads() {
        // The thread must be started before getLooper is called; onDestroy quits it.
        decodeThread = new HandlerThread("WebShareScan");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        mainHandler = new Handler();
    }

    @Override
    public void initData() {
        // Both handlers must exist before onResume or surfaceCreated calls initCamera, which posts
        // to decodeHandler.
        initThreads();
    }

    @Override
    public void initView() {
        // 初始化标题栏
        setupTitleView();
        // 初始化视图控件
        initViews();
        // 启动扫描线动画
        startScanLineAnimation();
        // 初始化浮动按钮
        initFab();
        // 显示扫码地址提示
        ((TextView) findViewById(R.id.scan_down_tips)).setText(
                LinkStepScanView.getScanUrl());
    }

    // 启动扫描线动画（上下移动的线条）
    private void startScanLineAnimation() {
        scanLine = (ImageView) findViewById(R.id.scan_line);
        // X stays fixed while Y moves from the view's own position down by the parent's full
        // height. For example, in a parent 600 px tall, the line travels 600 px every 1500 ms and
        // then jumps back to the start.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        anim.setDuration(1500);            // 单次动画时长
        anim.setRepeatCount(Animation.INFINITE);  // 无限循环
        anim.setRepeatMode(Animation.RESTART);    // 每次从头开始
        scanLine.startAnimation(anim);     // 启动动画
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 注册服务状态监听
        getEventListenerProxy().register(WebShareStateListener.getInstance(), new WebShareStateListener.Listener() {
            @Override
            public void onHttpServerStateChanged(HttpServer.State state) {
                // Any state other than STOP is ignored.
                if (state == HttpServer.State.STOP) {
                    finish();
                }
            }
        });
    }

	// 设置标题栏
    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化相机管理器
		CameraManager.init(getApplicationContext());
		// CameraManager is initialised with the application context rather than the activity.
		// hasSurface starts false so onResume registers the surface callback instead of opening
		// the camera.
		hasSurface = false;
        activityTimer = new ActivityTimer(this);
	}

	@Override
	protected void onDestroy() {
        // The timer is shut down before super.onDestroy, and the decode thread is quit afterwards.
        // On platforms that support quitSafely, messages already due on that thread still run.
        activityTimer.shutdown(); // 停止计时器
        super.onDestroy();
		// 退出后台线程
        if (RtlUtils.isJellyBeanMr2OrLater()) {
            decodeThread.quitSafely();
        } else{
            decodeThread.quit();
        }
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Drops pending crop updates and result handling so they do not run while the screen is
        // paused.
        mainHandler.removeCallbacksAndMessages(null); // 移除未执行的消息
    }

	@Override
	protected void onResume() {
        super.onResume();
        try {
            // Created on resume when not already held, and released in onStop. A load failure is
            // only logged, and the beep is then skipped if the player is null.
            if (beepPlayer == null) {
                beepPlayer = MediaPlayer.create(this, 2131492864);
            }
        } catch (Exception | Error e) {
            e.printStackTrace(); // 捕获音频资源加载异常
        }
        // surfaceView is null if initView has not run; in that case no camera setup is attempted.
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived a pause, the camera is opened directly; otherwise surfaceCreated
        // opens it once the callback fires.
        if (hasSurface) {
            // 若Surface已创建，初始化相机
            initCamera(surfaceHolder);
        } else {
            // 否则添加Surface回调
            surfaceHolder.addCallback(this);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Nulling the player lets onResume create a fresh one and makes onDecodeResult skip the
        // beep in the meantime.
        MediaPlayerUtils.release(beepPlayer); // 释放音频资源
        beepPlayer = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
            initCamera(holder); // Surface创建完成后初始化相机
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Reverses the setup: clear the flag, drop the callback, quit the scan handler and close
        // the camera, so the next onResume starts again through addCallback.
        hasSurface = false;
        holder.removeCallback(this);
        // 释放扫描Handler
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        // 关闭相机
        CameraManager.get().close();
    }

	// 处理扫描结果
    private void handleScanResult(final String result) {
        // Handling runs on mainHandler's thread, so setResult, finish and the dialog run there
        // whichever thread delivers the decode.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A recognised scan path is handed back under data_scan_web_qrcode with RESULT_OK.
                // Any other text goes to the dialog, which is shown only when none is currently
                // showing.
                if (ScanRelayManager.getInstance().isScanPath(result)) {
                    // 如果是扫码连接地址，返回结果
                    Intent intent = new Intent();
                    intent.putExtra("data_scan_web_qrcode", result);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // 其他内容显示结果提示框
                    try {
                        if (resultDialog == null || !resultDialog.isShowing()) {
                            showResultDialog(result);
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace(); // 捕获弹窗显示异常
                    }
                }
            }
        });
	}

    // 显示扫描结果弹窗
    private void showResultDialog(final String resultContent) {
        // destroyed comes from the base activity; a result posted just before teardown is dropped
        // instead of building a dialog.
        if (destroyed) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(2131559140);
        builder.setMessage(resultContent); // 显示结果内容
        // 左侧按钮（关闭）
        builder.setLeftButton(2131558511,
                null);
        // 中间按钮
        builder.setMiddleButton(2131559139,
                DialogButtonStyle.BLUE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserOpener.open(resultContent);
                    }
                });
        // 右侧按钮
        builder.setRightButton(2131558520,
                DialogButtonStyle.BLUE,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastHelper.show(resultContent,
                                2131558521);
                    }
                });
        builder.setCancelable(false); // 不可取消
        // showDialog returns the dialog, which is kept so handleScanResult can test isShowing. The
        // dismiss listener then finishes the activity, so whatever dismisses the dialog also ends
        // the scan.
        resultDialog = builder.showDialog();
        // 弹窗关闭后关闭页面
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    // 解析结果回调（由扫描Handler触发）
    public void onDecodeResult(String result) {
        // Marks activity on the timer, beeps if the player loaded, then hands off to
        // handleScanResult, which switches to mainHandler.
        activityTimer.onActivity();
        if (beepPlayer != null) {
            beepPlayer.start(); // 播放扫描成功提示音
        }
        handleScanResult(result); // 处理结果
    }

    // 申请相机权限后启动扫码页面并接收回调
	public static void startScanForResult(final BaseFragment fragment) {
        ((BaseActivity) fragment.getActivity()).requestPermission(
                android.Manifest.permission.CAMERA,
                StringResHelper.getString(2131559041),
                new PermissionCallback() {
        
            @Override
            public void onGranted(String... permissions) {
                // Only CAMERA is requested, so the first granted permission is checked against it.
                // ScanActivity is then started for a result from the fragment, so a recognised
                // code comes back to that fragment.
                if (android.Manifest.permission.CAMERA.equals(permissions[0])) {
                    Intent intent = new Intent(fragment.getActivity(),
                            ScanActivity.class);
                    fragment.startActivityForResultWithAnim(intent,
													    3, 11);
                }
            }
        
            // A denial is ignored: no screen opens and no message is shown here.
            @Override
            public void onDenied(String... permissions) {
            }
        });
	}

    // 初始化相机并启动预览
    private void initCamera(final SurfaceHolder surfaceHolder) {
        // Runs on the decode thread so opening the camera does not block the UI. The scan handler
        // is created only if none exists.
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraManager.get().open(surfaceHolder); // 打开相机
                    Point cameraResolution = CameraManager.get().getResolution();
                    if (captureHandler == null) {
                        captureHandler = new ScanActivityHandler(ScanActivity.this);  // 初始化扫描Handler
                    }
                    updateCropRect(cameraResolution); // 更新裁剪区域
                } catch (IOException e) {
                    e.printStackTrace(); // 相机初始化失败
                    // On an IOException, updateCropRect gets null and returns at once, so the crop
                    // fields keep their previous values.
                    updateCropRect(null);
                }
            }
        });
    }

    // 更新扫描裁剪区域（按相机分辨率比例换算）
    private void updateCropRect(final Point cameraPoint) {
        // A null point means no resolution is known, and nothing is scheduled.
        if (cameraPoint == null) return;
        // 切换到主线程读取视图尺寸
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // 计算裁剪区域与相机分辨率的比例
                int cameraWidth = cameraPoint.y;
                int cameraHeight = cameraPoint.x;
                // The resolution's y is used as width and x as height, and each frame edge is
                // scaled by camera size over container size, multiplying before dividing to keep
                // integer precision. For example, a resolution of 1920x1080 gives cameraWidth 1080
                // and cameraHeight 1920. With a 720x1280 container and a 400x400 frame at left
                // 160, top 400: x = 1080*160/720 = 240, y = 1920*400/1280 = 600, width =
                // 1080*400/720 = 600, height = 1920*400/1280 = 600.
                int x = cameraWidth * scanFrame.getLeft() / container.getWidth();
                int y = cameraHeight * scanFrame.getTop() / container.getHeight();
                int width = cameraWidth * scanFrame.getWidth() / container.getWidth();
                int height = cameraHeight * scanFrame.getHeight() / container.getHeight();
                // Stored through the setters; readers of the getters see the new values only after
                // this post has run.
                setCropX(x); // 更新X坐标
                setCropY(y); // 更新Y坐标
                setCropWidth(width); // 更新宽度
                setCropHeight(height); // 更新高度
            }
        });
    }
}
