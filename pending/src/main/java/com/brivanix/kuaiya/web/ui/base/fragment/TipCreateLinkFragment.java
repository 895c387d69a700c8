/*
 * Adds a tappable create-link banner to a photo list's tip area and keeps its visibility in step
 * with the link state. initTipLayout inflates the banner into mTipLayout, and refreshTipLayout
 * decides whether the whole tip area shows. That decision depends on whether LinkManager reports
 * connected clients and on whether the adapter is empty. The listener is registered in
 * initEventBusListener and unregistered in onDestroy. Each link-state change triggers a refresh.
 * Subclasses supply the banner text through getCreateLinkTipText.
 */
package com.brivanix.kuaiya.web.ui.base.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.link.EventDispatcher;
import com.brivanix.kuaiya.web.manager.link.LinkStateListener;
import com.brivanix.kuaiya.web.ui.activity.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.activity.link.manager.LinkManager;
import com.brivanix.kuaiya.web.ui.base.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.util.stats.EventStats;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * tip点击进入创建链接
 */
public abstract class TipCreateLinkFragment<T> extends ListPhotoFragment<T> {

    /**
     * Holds the banner text view. It stays null when showTipLayout returns false.
     */
    protected TextView mTipTextView;
    private LinkStateListener mLinkStateListener;
    private LinearLayout mTipInnerLayout;

    @Override
    public void initEventBusListener() {
        // The boolean from the event is ignored; refreshTipLayout reads the client state from
        // LinkManager again. The refresh is posted to the UI thread because it changes view
        // visibility.
        mLinkStateListener = new LinkStateListener() {
            @Override
            public void onLinkStateChanged(final boolean b) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshTipLayout();
                    }
                });
            }
        };
        EventDispatcher.getInstance().register(mLinkStateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEventBusListener, so the dispatcher stops calling
        // into this fragment after it is destroyed.
        EventDispatcher.getInstance().unregister(mLinkStateListener);
    }

    @Override
    protected boolean showTipLayout() {
        // Returning true makes both initTipLayout and refreshTipLayout act. An override returning
        // false leaves the banner unbuilt and the tip visibility untouched.
        return true;
    }

    /**
     * 初始化连接提示图层
     */
    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        if (showTipLayout()) {
            // The banner is inflated with no parent and is not attached, so its size comes from
            // the addView call below.
            mTipInnerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_send_create_link_tip, null, false);
            mTipInnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // Opens HomeActivity with tab index 0 under the intent_data_tab extra.
                    intent.putExtra("intent_data_tab", 0);
                    startActivity(intent);
                    EventStats.onEvent("upload_click_top_create_link", TAG);
                }
            });

            mTipTextView = (TextView) mTipInnerLayout.findViewById(R.id.textview_tip);
            mTipTextView.setText(getCreateLinkTipText());

            // Added as a full-width, content-height child of mTipLayout.
            mTipLayout.addView(mTipInnerLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 刷新连接提示图层,根据adapter中是否有图片
     */
    @Override
    protected void refreshTipLayout() {
        if (showTipLayout()) {
            // 已有客户端连接成功
            if (LinkManager.getInstance().hasClients()) {
                // The title bottom shadow is shown whenever the tip area is hidden, and hidden
                // whenever it is shown.
                mTipLayout.setVisibility(View.GONE);
                mTitleView.showBottomShadow(true);

                // 还没有客户端连接
            } else {
                // A null adapter counts as not empty. For example, with mAdapter still null,
                // isEmpty is false and the tip area is made visible.
                boolean isEmpty = mAdapter != null && mAdapter.isEmpty();
                // adapter无数据且为空时不要求显示, 不显示
                if (isEmpty && !showTipLayoutWhenEmpty()) {
                    mTipLayout.setVisibility(View.GONE);
                    mTitleView.showBottomShadow(true);

                } else {
                    // 其他情况显示
                    mTipLayout.setVisibility(View.VISIBLE);
                    mTitleView.showBottomShadow(false);

                }

            }
        }
    }

    protected abstract String getCreateLinkTipText();
}
