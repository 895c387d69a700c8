package com.brivanix.kuaiya.web.component.baseui.fragment.tipcreatelink;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.menu.MenuAbsListViewFragment;
import com.brivanix.kuaiya.web.ui.activity.link.createlink.CreateLinkActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

/**
 * Adds a "create link" tip bar to the list. Subclasses supply its text, and the tip is
 * hidden while a link exists.
 */
public abstract class TipCreateLinkFragment<T> extends MenuAbsListViewFragment<T> {
    private FrameLayout mTipInnerLayout;
    protected TextView mTipTextView;

    @Override
    protected void initListener() {
        super.initListener();
        // Any link state change, in either direction, re-evaluates tip visibility; the flag itself
        // is not used.
        getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean linked) {
                refreshTipLayout();
            }
        });
    }

    @Override
    protected boolean useTipLayout() {
        return true;
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        if (useTipLayout()) {
            // Inflated without a parent, then added to mTipLayout below with full width and
            // wrapped height.
            mTipInnerLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_send_create_link_tip,
                    null, false);
            mTipInnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCreateLink((BaseActivity) getActivity());
                    EventTracker.onEvent("upload_click_top_create_link", TAG);
                }
            });
            mTipTextView = (TextView) mTipInnerLayout.findViewById(R.id.textview_tip);
            mTipTextView.setText(getCreateLinkTipText());
            mTipLayout.addView(mTipInnerLayout, android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Both overloads launch with request code 11, so results from either arrive under the same
     * code.
     */
    private static void gotoCreateLink(BaseActivity activity) {
        Intent intent = new Intent(activity, CreateLinkActivity.class);
        activity.startActivityForResult(intent, 11);
    }

    public static void gotoCreateLink(BaseActivity activity, int type) {
        Intent intent = new Intent(activity, CreateLinkActivity.class);
        intent.putExtra("intent_data_toast_tip", com.brivanix.kuaiya.web.util.comm.ResourceUtil.getToastTip(type));
        activity.startActivityForResult(intent, 11);
    }

    @Override
    protected void refreshTipLayout() {
        if (useTipLayout()) {
            // The tip is hidden once a link exists
            if (LinkManager.getInstance().isLinked()) {
                mTipLayout.setVisibility(View.GONE);
                mTitleView.showBottomShadow(true);
            } else {
                // A null adapter counts as not empty, so the tip shows before data is bound.
                boolean empty = mAdapter != null && mAdapter.isEmpty();
                // The title's bottom shadow is shown exactly when the tip is hidden, so the two
                // never appear together.
                if (!empty || showTipLayoutWhenEmpty()) {
                    mTipLayout.setVisibility(View.VISIBLE);
                    mTitleView.showBottomShadow(false);
                } else {
                    mTipLayout.setVisibility(View.GONE);
                    mTitleView.showBottomShadow(true);
                }
            }
        }
    }

    protected abstract String getCreateLinkTipText();

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakWatcher.getInstance().watch(mTipTextView);
        LeakWatcher.getInstance().watch(mTipInnerLayout);
    }
}
