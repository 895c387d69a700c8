/*
 * Shows the launch screen, then moves to the home screen. onCreate sets the theme and any changed
 * language before the base class builds the layout. If a screen is already tracked on top, it
 * closes this one at once; otherwise it shifts the icon. initView fills in a slogan, loaded off
 * the main thread by LoadTextTask, and a name-and-version line. The first onResume posts a delayed
 * message to SplashHandler, which opens HomeActivity with an animation and finishes this screen
 * unless it was destroyed by then.
 */
package com.brivanix.kuaiya.web.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.slogan.SloganStore;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.R;

public class SplashActivity extends BaseActivity {

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a closed splash screen
     * in memory; only what 1, as sent by scheduleHome, is acted on.
     */
    private static class SplashHandler extends WeakRefHandler<SplashActivity> {
        SplashHandler(SplashActivity ts) {
            super(ts);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity act = get();
            // Skips the move when the screen is gone or destroyed, so a message arriving after the
            // user left starts nothing.
            if (act != null && !act.destroyed) {
                switch (msg.what) {
                    case 1:
                        Intent intent = new Intent(act, HomeActivity.class);
                        act.startActivityWithAnim(intent, 12);
                        act.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static class LoadTextTask extends WeakAsyncTask<TextView, Void, Void, String> {

        public LoadTextTask(TextView view) {
            super(view);
        }

        @Override
        protected void onResult(String text) {
            TextView view = getTarget();
            // A null or empty slogan falls back to a fixed string resource.
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            } else {
                view.setText(2131558454);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returns no slogan when the view was already released, so the store is not read for a
            // closed screen.
            if (getTarget() == null) {
                return null;
            }

            return SloganStore.getSlogan();
        }
    }

    private TextView slogan;
    /**
     * Set on the first onResume, so coming back to this screen does not post a second delayed
     * move.
     */
    private boolean launched;

    @Override
    public void initView() {
        try {
            slogan = (TextView) findViewById(2131231141);
            loadSlogan();

            TextView vVersion = (TextView) findViewById(2131231257);
            // For example, an app name of App and version 1.2 give App v1.2.
            vVersion.setText(getString(R.string.app_name).concat(" v").concat(PackageUtils.getCurrentVersionName()));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void loadSlogan() {
        try {
            new LoadTextTask(slogan).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // Opens the home screen after a 3 second delay
    private void scheduleHome() {
        SplashHandler handler = new SplashHandler(this);
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public int getLayoutId() {
        return 2131427384;
    }

    /**
     * Left empty, so back does nothing while the splash shows.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getStatusBarColorResId() {
        return 2131034527;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and language are applied before super.onCreate so the layout it builds uses them.
        setTheme(2131623945);
        LanguagePrefs.applyLanguageIfChanged();

        super.onCreate(savedInstanceState);
        if (ActivityTracker.getTopActivity() != null) {
            finish();
            return;
        }

        try {
            ImageView icon = (ImageView) findViewById(2131230898);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            // The margin is the dimension less the status bar height; for 200 px and 60 px the
            // icon sits 140 px from the top.
            lp.topMargin = getResources().getDimensionPixelSize(2131099822) - ScreenUtil.getInstance().getStatusBarHeight();
            icon.setLayoutParams(lp);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!launched) {
            launched = true;
            scheduleHome();
        }
    }

}
