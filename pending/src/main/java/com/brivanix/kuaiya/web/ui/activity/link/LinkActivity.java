/*
 * Activity wrapper that shows LinkFragment and closes itself when the fragment's exit button is
 * pressed or shortly after a link is made. Each link-made event posts a delayed finish message to
 * a static handler. The handler fetches the host activity and skips the message if the activity
 * has already finished. Every finish goes through finishSafely, which catches and prints anything
 * finish() throws.
 */
package com.brivanix.kuaiya.web.ui.activity.link;

import android.content.Intent;
import android.os.Message;

import com.brivanix.kuaiya.ws.base.activity.ActivityUtils;
import com.brivanix.kuaiya.ws.base.os.handler.ActivityHandler;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkEvents;

/**
 * 链接状态页
 */
public class LinkActivity extends FragmentWrapperActivity implements LinkFragment.OnExitListener {

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LinkActivity.class), 12);
    }

    /**
     * 点击退出按键的回调
     */
    @Override
    public void onExit() {
        finishSafely();
    }

    @Override protected BaseFragment createFragment() {
        return new LinkFragment();
    }

    @SuppressWarnings("Convert2Lambda")
    @Override protected void initEventListeners() {
        super.initEventListeners();
        getEventListenerProxy().register(LinkEvents.key(), new LinkEvents.Listener() {
            @Override public void onLinkChanged(boolean linked) {
                if (linked) {
                    // The handler is created on the first link event and reused after that.
                    if (finishHandler == null) {
                        finishHandler = new FinishHandler(LinkActivity.this);
                    }
                    // Each link event posts another message. Any message arriving after the
                    // activity has finished is skipped by the handler's finished check.
                    finishHandler.sendEmptyMessageDelayed(EVENT_ID_FINISH, DELAY_TIME_MILLISECONDS);
                }
            }
        });
    }

    private void finishSafely() {
        try {
            finish();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    //#region Handler相关<br>
    private static final int EVENT_ID_FINISH = 0;
    /**
     * Delay between the link event and closing the page, in milliseconds.
     */
    private static final int DELAY_TIME_MILLISECONDS = 300;

    private FinishHandler finishHandler;

    /**
     * Being static, the handler holds no implicit reference to LinkActivity; it reaches the
     * activity only through getHostActivity.
     */
    private static class FinishHandler extends ActivityHandler<LinkActivity> {

        private FinishHandler(LinkActivity activity) {
            super(activity);
        }

        @Override public void handleMessage(Message msg) {
            LinkActivity activity = getHostActivity();
            // Messages for an activity that has already finished are dropped.
            if (ActivityUtils.isFinished(activity)) {
                return;
            }
            switch (msg.what) {
                case EVENT_ID_FINISH:
                    activity.finishSafely();
                    break;
                default:
                    break;
            }
        }
    }
    //#endregion
}
