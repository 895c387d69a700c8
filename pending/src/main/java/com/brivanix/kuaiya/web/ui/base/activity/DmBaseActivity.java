package com.brivanix.kuaiya.web.ui.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;
import com.brivanix.kuaiya.web.ui.view.cameraview.CameraManager;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class DmBaseActivity extends FragmentActivity {
    protected final String tag = getClass().getSimpleName();
    /**
     * True only between onResume and the next onPause, onStop or onSaveInstanceState.
     */
    protected boolean resumed;
    /**
     * Set by finish(), window detach or onDestroy and never cleared. Delayed work reads it to skip
     * an activity that is going away.
     */
    public boolean finishing;
    private boolean created;
    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Registered before super.onCreate and again in onResume, so the holder follows
            // whichever screen came to the front last. Every subclass must extend BaseActivity for
            // this cast.
            AppContextHolder.setCurrentActivity((BaseActivity) this);
            super.onCreate(savedInstanceState);
            created = true;
            Logger.log(tag, "onCreate");
            fragmentManager = getSupportFragmentManager();
        } catch (Exception | Error error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log(tag, "onRestart");
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        Logger.log(tag, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Logger.log(tag, "onResume");
        AppContextHolder.setCurrentActivity((BaseActivity) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Logger.log(tag, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        Logger.log(tag, "onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        finishing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(tag, "onDestroy");
        finishing = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, the activity counts as not resumed, even though onPause may not
        // have run.
        resumed = false;
    }

    @Override
    public void finish() {
        // Set before super.finish() so a check made while finishing already sees it.
        finishing = true;
        super.finish();
        Logger.log(tag, "onFinish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to CameraManager after normal handling, whichever screen
        // receives it.
        CameraManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Every activity uses the application's resources.
    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    protected void replaceFragment(int id, Fragment fragment, int type) {
        FragmentUtils.replace(fragmentManager, id, fragment, type);
    }

    protected void addFragment(Fragment fragment, int type) {
        FragmentUtils.add(fragmentManager, fragment, type);
    }
}
