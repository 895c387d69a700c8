/*
 * Link-creation screen. It shows an optional toast passed in by the launching intent, labels the
 * title's left button as back, and closes its activity shortly after a connection is made.
 * onConnectionChanged shows the linked toast and queues a delayed message on a handler that holds
 * the fragment weakly. The handler finishes the activity only if the fragment is still reachable
 * and not destroyed.
 */
package com.brivanix.kuaiya.web.ui.activity.link.createlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.base.BaseCreateLinkFragment;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakHandler;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;

public class CreateLinkFragment extends BaseCreateLinkFragment {
    private FinishHandler finishHandler;

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The extra is optional. If it is missing or empty, no toast is shown.
            String tip = intent.getStringExtra("intent_data_toast_tip");
            if (!TextUtils.isEmpty(tip)) {
                ToastHelper.show(tip);
            }
        }
    }

    @Override
    protected void setupTitleView() {
        super.setupTitleView();

        titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftVisible(true);
        titleView.setLeftPaddingForArrow(true);
    }

    @Override
    public void onLeftClick() {
        getActivity().onBackPressed();
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        if (connected) {
            ToastHelper.show(R.string.link_tip_linked);
            // The handler is created on the first connection and reused for later ones.
            if (finishHandler == null) {
                finishHandler = new FinishHandler(this);
            }
            // close the page shortly after the link is established
            finishHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    private static class FinishHandler extends WeakHandler<CreateLinkFragment> {
        private FinishHandler(CreateLinkFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CreateLinkFragment fragment = getTarget();
            // The message is dropped if the weak target is gone or the fragment was destroyed
            // during the 300 ms delay.
            if (fragment == null || fragment.mIsDestroyed)
                return;

            switch (msg.what) {
                case 0:
                    // Anything thrown while finishing is printed and swallowed, so the handler
                    // itself never throws.
                    try {
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }
}
