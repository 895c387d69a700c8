/*
 * Base for the app's screens. It keeps lifecycle flags that other code polls (resumed, finishing,
 * destroyed) and logs each lifecycle step under the subclass's simple name. onCreate and onResume
 * make this activity the one AppContextHolder returns as current, and ActivityTracker is told of
 * each resume, pause and destroy. Activity results are also handed to CameraManager. The fragment
 * helpers go through the support FragmentManager obtained in onCreate.
 */
package com.brivanix.kuaiya.web.ui.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.ui.view.cameraview.CameraManager;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class DmBaseActivity extends FragmentActivity {
    protected final String tag = getClass().getSimpleName();
    protected boolean resumed;
    /**
     * Set by finish(), onDetachedFromWindow and onDestroy, and never cleared.
     */
    public boolean finishing;
    /**
     * Set in onDestroy and never cleared. Callbacks that hold the activity weakly check it before
     * touching its views.
     */
    public boolean destroyed;
    private boolean created;
    protected FragmentManager fragmentManager;

    /** True while the screen is in front of the user (between onResume and onPause). */
    public boolean isForeground() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate, so code running during the framework's onCreate already
            // sees this activity as current.
            AppContextHolder.setCurrentActivity((BaseActivity) this);
            super.onCreate(savedInstanceState);
            created = true;
            Logger.debug(tag, "onCreate");
            fragmentManager = getSupportFragmentManager();
        } catch (Exception | Error error) {
            // On any failure the fragment manager is still fetched, so replaceFragment and
            // addFragment have one to use.
            error.printStackTrace();
            fragmentManager = getSupportFragmentManager();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.debug(tag, "onRestart");
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        Logger.debug(tag, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Logger.debug(tag, "onResume");
        // Set again on resume because another activity may have become current in between, for
        // example a screen opened over this one and then closed.
        AppContextHolder.setCurrentActivity((BaseActivity) this);
        ActivityTracker.onResumed((BaseActivity) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        Logger.debug(tag, "onPause");
        ActivityTracker.onPaused((BaseActivity) this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        Logger.debug(tag, "onStop");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window also counts as finishing, so flag checks stop work even if
        // finish() was never called.
        finishing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(tag, "onDestroy");
        finishing = true;
        destroyed = true;
        ActivityTracker.onDestroyed((BaseActivity) this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After state is saved, fragment commits are no longer allowed, so isForeground reports
        // false from this point on.
        resumed = false;
    }

    @Override
    public void finish() {
        // Set before super.finish, so checks made while finishing already see the flag.
        finishing = true;
        super.finish();
        Logger.debug(tag, "onFinish");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(tag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // CameraManager receives every result, whatever the request code.
        CameraManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Every activity uses the application's resources.
    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    protected void replaceFragment(int id, Fragment fragment, int type) {
        // fragmentManager is assigned in onCreate, so these helpers can only be used after
        // onCreate.
        FragmentUtils.replace(fragmentManager, id, fragment, type);
    }

    protected void addFragment(Fragment fragment, int type) {
        FragmentUtils.add(fragmentManager, fragment, type);
    }
}
