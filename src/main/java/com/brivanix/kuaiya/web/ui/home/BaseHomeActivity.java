/*
 * Base home screen that routes incoming share and view intents to the matching screens and manages
 * one link panel fragment, whose visibility is tracked in linkShowing. Subclasses decide how the
 * panel is attached and removed, and this class decides when. A link-on refresh posts a message
 * that a weak-reference handler turns into dismissLinkIfShown after 500 ms. Link-state events that
 * arrive while paused only set pendingRefresh, which onResume consumes by reading LinkManager
 * again. Back helpers offer either a two-press exit within 2.5 seconds or a confirmation dialog,
 * and destroying the activity runs cleanup and ends the process.
 */
package com.brivanix.kuaiya.web.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.application.ExitCleaner;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.web.ui.link.HomeLinkFragment;
import com.brivanix.kuaiya.web.ui.link.LinkCallback;
import com.brivanix.kuaiya.web.ui.link.LinkSoundPlayer;
import com.brivanix.kuaiya.web.ui.link.shareSend.LinkAndSendActivity;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguagePrefs;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.gdpr.GdprHelper;
import com.umeng.analytics.MobclickAgent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import shared.common.base.core.app.launch.LaunchFlag;
import app.activity.ActivityStateChecker;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;

public abstract class BaseHomeActivity extends BaseActivity implements LinkCallback {

    /**
     * Assigned only in initData, so refreshLinkState must not run before initData.
     */
    private ActivityHandler handler;
    /**
     * Kept so that a second back press within the window can cancel the "press again" toast.
     */
    private Toast toast;
    /**
     * Zero means no earlier press, and exitOnDoubleBack treats that as a first press whatever the
     * time is.
     */
    private long lastBackPressTime = 0;
    protected HomeLinkFragment linkFragment;
    /**
     * Set to true by the subclass in showLinkFragment, and cleared by dismissLinkIfShown and
     * onAction.
     */
    protected boolean linkShowing = false;
    /**
     * Set when a link-state event arrives while the activity is not resumed, and cleared in
     * onResume.
     */
    private boolean pendingRefresh;

    @Override
    protected int getFinishAnimationType() {
        return 23;
    }

    @Override
    public void initData() {
        super.initData();
        // The handler is created before refreshLinkState below, which posts to it.
        handler = new ActivityHandler(this);
        // Reuses a panel fragment restored under the tag "LinkFragment" rather than creating a
        // second one.
        ensureLinkFragment();
        if (LinkManager.getInstance().isLinked()) {
            // If a link already exists at start, this schedules the same delayed dismissal that a
            // live link-on event would.
            refreshLinkState(true);
        }
        LaunchFlag.set(false);
        if (AdMobHelper.Companion.isAdEnabled()) {
            // The consent check runs only when ads are enabled.
            GdprHelper.INSTANCE.checkAndCollectConsent(this);
        }
    }

    /**
     * Does nothing while the link panel is already up. Otherwise the panel is shown only from the
     * callback passed to checkAndOpenGps, so it may never appear if that callback is not run.
     */
    protected void checkGpsAndShowLink() {
        if (linkShowing) {
            return;
        }
        OpenGpsHelper.Companion.checkAndOpenGps(this, BaseLinkFragment.isLinkEnabled(), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                showLinkFragment();
                return null;
            }
        });
    }

    protected abstract void showLinkFragment();

    /**
     * The guard makes a late call do nothing, for example the delayed handler message arriving
     * after back has already closed the panel.
     */
    protected void dismissLinkIfShown() {
        if (!linkShowing) {
            return;
        }
        removeLinkFragment();
        linkShowing = false;
    }

    protected abstract void removeLinkFragment();

    @Override
    public void afterInit() {
        // The launch intent is handled here, and later intents are handled in onNewIntent; both go
        // through handleIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean enable) {
                if (enable) {
                    // The sound plays as soon as the link turns on, even while paused; only the UI
                    // refresh is deferred.
                    LinkSoundPlayer.play(BaseHomeActivity.this);
                }
                // While paused, the refresh is deferred until onResume
                if (resumed) {
                    refreshLinkState(enable);
                } else {
                    pendingRefresh = true;
                }
            }
        });
    }

    protected HomeLinkFragment getLinkFragment() {
        ensureLinkFragment();
        return linkFragment;
    }

    /**
     * In this class only true has an effect: it posts message 0 with a 500 ms delay, and
     * ActivityHandler turns that message into dismissLinkIfShown. False does nothing here.
     */
    protected void refreshLinkState(boolean show) {
        if (show) {
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Any Exception or Error thrown by the default back handling is printed and swallowed. Both
     * exit paths and the ad dialog's exit button end here.
     */
    protected void handleBackPressSafely() {
        try {
            super.onBackPressed();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // SEND or SEND_MULTIPLE with type text/plain goes to MessageActivity, and any other
            // send type goes to LinkAndSendActivity; both copy the action and extras. VIEW goes to
            // SendMediaActivity with the data URI and send position 7.
            if (ClipboardUtils.hasAction(intent, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE)) {
                if ("text/plain".equals(intent.getType())) {
                    Intent targetIntent = new Intent(this, MessageActivity.class);
                    targetIntent.setAction(intent.getAction());
                    Bundle data = intent.getExtras();
                    if (data != null) {
                        targetIntent.putExtras(data);
                    }
                    startActivityWithAnim(targetIntent, 12);
                } else {
                    Intent targetIntent = new Intent(this, LinkAndSendActivity.class);
                    targetIntent.setAction(intent.getAction());
                    Bundle data = intent.getExtras();
                    if (data != null) {
                        targetIntent.putExtras(data);
                    }
                    startActivityWithAnim(targetIntent, 12);
                }
            } else if (ClipboardUtils.hasAction(intent, Intent.ACTION_VIEW)) {
                Intent targetIntent = new Intent(this, SendMediaActivity.class);
                targetIntent.setAction(intent.getAction());
                targetIntent.setData(intent.getData());
                targetIntent.putExtra("intent_data_send_pos", 7);
                startActivityWithAnim(targetIntent, 11);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected void openCamera() {
        // The check uses the top activity, so a repeated request does not stack a second camera
        // screen. The camera is also launched from whichever activity is on top, not necessarily
        // this one.
        if (ActivityTracker.getTopActivity().getClass() != CameraActivity.class) {
            Intent cameraIntent = new Intent(this, CameraActivity.class);
            ActivityTracker.getTopActivity().startActivityWithAnim(cameraIntent, 11);
        }
    }

    private void ensureLinkFragment() {
        if (linkFragment == null) {
            // This is the same tag that HomeActivity.showLinkFragment uses when it attaches the
            // panel.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("LinkFragment");
            if (fragment == null) {
                linkFragment = new HomeLinkFragment();
            } else {
                linkFragment = (HomeLinkFragment) fragment;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate, so they take effect before any base-class creation
        // work.
        ActivityTracker.onPreCreate((Activity) this);
        LanguagePrefs.applyLanguageIfChanged();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            // Reads the current link state instead of the missed event's value, so several events
            // received while paused collapse into one refresh.
            refreshLinkState(LinkManager.getInstance().isLinked());
        }
    }

    public boolean isLinkShowing() {
        return linkShowing;
    }

    @Override
    public void onAction() {
        removeLinkFragment();
        linkShowing = false;
    }

    /**
     * Messages are dropped when ActivityStateChecker reports the referenced activity as invalid.
     * Only what == 0 is handled, and it maps to dismissLinkIfShown.
     */
    private static class ActivityHandler extends WeakRefHandler<BaseHomeActivity> {

        private ActivityHandler(BaseHomeActivity reference) {
            super(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseHomeActivity activity = get();
            if (ActivityStateChecker.isInvalid(activity)) {
                return;
            }
            if (msg.what == 0) {
                try {
                    activity.dismissLinkIfShown();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After cleanup and the analytics kill notice, System.exit(0) ends the process, so code a
        // subclass places after its super.onDestroy call never runs.
        new ExitCleaner().clean();
        MobclickAgent.onKillProcess(this);
        System.exit(0);
    }

    protected void exitOnDoubleBack() {
        long currentTime = System.currentTimeMillis();
        // Example: a first press at t=10000 stores that time. A second press at t=12000 gives 2000
        // < 2500 and exits. A press at t=13000 would give 3000, so the toast shows again and the
        // window restarts.
        if (currentTime - lastBackPressTime < 2500 && lastBackPressTime != 0) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            handleBackPressSafely();
        } else {
            try {
                // The time is stored only after the toast shows, so if makeText throws, the next
                // press still counts as the first press.
                toast = Toast.makeText(getApplicationContext(), 2131558939, Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    protected void showExitDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(2131558533);
        builder.setMessageRes(2131558938);
        // The left button has no listener of its own; only the right button goes on to leave.
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressSafely();
            }
        });
        builder.showDialog();
    }
}
