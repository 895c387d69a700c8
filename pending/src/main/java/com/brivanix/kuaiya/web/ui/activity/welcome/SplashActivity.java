/*
 * Shows a splash screen with the app version, then opens the home screen after 1.5 seconds and
 * closes itself. When ActivityStack already reports a top activity at creation, the splash
 * finishes immediately instead. The delay runs through a static HomeHandler that reaches the
 * activity via ActivityHandler and checks it is still alive before starting home. The started flag
 * makes onResume post the delayed message only once, and back presses are ignored.
 */
package com.brivanix.kuaiya.web.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.home.HomeActivity;
import com.brivanix.kuaiya.ws.base.app.AppInfo;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.base.os.handler.ActivityHandler;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

public class SplashActivity extends BaseActivity {

    /**
     * Delay before opening the home screen, in milliseconds.
     */
    private final int splashDelayMillis = 1500;
    /**
     * Set on the first onResume so a later resume does not post a second delayed start.
     */
    private boolean started;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because a theme must be applied before the views are created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // A top activity on the stack means another screen is already open, so the splash closes
        // without adjusting its image.
        if (ActivityStack.getTopActivity() != null) {
            finish();
        } else {
            try {
                ImageView imageView = (ImageView) findViewById(R.id.imageview);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Worked example: a 120 px dimension with a 24 px status bar gives a top margin of
                // 96 px.
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.splash_window_img_margin_top) - DensityUtil.getInstance().getStatusBarHeight();
                imageView.setLayoutParams(params);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.white;
    }

    @Override
    public void initViews() {
        try {
            TextView versionNameView = (TextView) findViewById(R.id.textview_version_name);
            // The version name is appended after the fixed label and "v", so "1.2" displays with
            // "v1.2" at its end.
            versionNameView.setText("WebShare v".concat(AppInfo.getVersionName()));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            scheduleHome();
        }
    }

    /**
     * Left empty so back cannot close the splash before the home screen opens.
     */
    @Override
    public void onBackPressed() {

    }

    private void scheduleHome() {
        // What-code 1 is the only message the handler acts on.
        new HomeHandler(this).sendEmptyMessageDelayed(1, splashDelayMillis);
    }

    private static class HomeHandler extends ActivityHandler<SplashActivity> {

        HomeHandler(SplashActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = getActivity();
            // The activity may have been collected or destroyed before the delay ends, in which
            // case nothing happens.
            if (activity != null && !activity.isDestroyed) {
                switch (msg.what) {
                    case 1:
                        activity.startActivityWithAnimation(new Intent(activity, HomeActivity.class), 12);
                        activity.finish();
                        break;
                }
            }
        }
    }
}
