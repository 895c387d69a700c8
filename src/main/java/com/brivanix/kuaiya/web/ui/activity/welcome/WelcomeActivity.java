/*
 * Shows a splash screen with the app version, then after a fixed delay opens either the guide or
 * the home screen and closes itself. onCreate closes the splash at once when AppContextHolder
 * already holds a home activity. The delayed runnable checks the finishing flag, so a splash that
 * is closing opens nothing. initData fills in the version text, and initListener starts the timer.
 */
package com.brivanix.kuaiya.web.ui.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.ui.activity.mine.setting.SettingManager;
import com.brivanix.kuaiya.web.ui.guide.GuideActivity;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

public class WelcomeActivity extends BaseActivity {
    private final int splashDelayMs = 1200;

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        if (AppContextHolder.getHomeActivity() != null) {
            finish();
        }
    }

    @Override
    public void initData() {
        try {
            TextView textView = (TextView) findViewById(R.id.textview_version_name);
            // For example, version name 2.3 shows "WebShare v2.3". A missing view or version is
            // caught, so it does not crash the splash.
            textView.setText("WebShare".concat(" v").concat(PackageUtils.getCurrentVersionName()));
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        navigateDelayed();
    }

    // Back is ignored while the splash screen is shown.
    @Override
    public void onBackPressed() {
    }

    // Opens the guide on first use, otherwise the home screen, after the splash delay.
    private void navigateDelayed() {
        // new Handler() posts to the looper of the calling thread, so the runnable runs on that
        // thread after splashDelayMs.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation when the finishing flag is set, as when onCreate already closed
                // the screen because home was open.
                if (WelcomeActivity.this.finishing) {
                    return;
                }
                if (!SettingManager.INSTANCE.isShowGuide()) {
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                    WelcomeActivity.this.startActivityWithAnim(intent, 10);
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
                    WelcomeActivity.this.startActivityWithAnim(intent, 12);
                }
                // The splash closes after starting the next screen, so it does not stay in the
                // back stack.
                WelcomeActivity.this.finish();
            }
        }, splashDelayMs);
    }
}
