/*
 * Adds a tappable create-link tip banner to a photo list fragment and keeps the banner's
 * visibility in step with the link state. initTipLayout inflates the banner into the inherited
 * mTipLayout, with text from the subclass's getCreateLinkTipText. A click opens CreateLinkActivity
 * and records an analytics event. The listener built in initLinkStateChangeListener calls
 * refreshTipLayout on every link state change. That hides the banner when connected, and otherwise
 * shows it unless the adapter is empty and showTipLayoutWhenEmpty returns false. The title's
 * bottom shadow is always set opposite to the banner's visibility.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.tipcreatelink;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.ui.activity.link.createlink.CreateLinkActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.base.photo.ListPhotoFragment;
import com.brivanix.kuaiya.web.util.analytics.AnalyticsTracker;
import com.brivanix.kuaiya.web.util.resource.ResourceUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class TipCreateLinkFragment<T> extends ListPhotoFragment<T> {

    protected TextView mTipTextView;

    private LinearLayout mTipInnerLayout;

    @Override
    protected void initLinkStateChangeListener() {
        // The callback's isConnected flag is not used, because refreshTipLayout reads the current
        // state from LinkManager itself.
        mLinkStateChangeListener = new LinkManager.LinkStateChangeListener() {
            @Override
            public void onLinkStateChanged(boolean isConnected) {
                refreshTipLayout();
            }
        };
    }

    @Override
    protected boolean showTipLayout() {
        return true;
    }

    @Override
    protected void initTipLayout() {
        super.initTipLayout();
        // The banner is added to mTipLayout, so that container must already exist when this branch
        // runs.
        if (showTipLayout()) {
            // Inflated with a null parent, so the banner's width and height come from the addView
            // call below rather than from the XML root.
            mTipInnerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_send_create_link_tip, null, false);
            mTipInnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {    VdsAgent.onClick(this, v);

                    gotoCreateLink((BaseActivity) getActivity());
                    AnalyticsTracker.trackEvent("upload_click_top_create_link", TAG);
                }
            });
            mTipTextView = (TextView) mTipInnerLayout.findViewById(R.id.textview_tip);
            mTipTextView.setText(getCreateLinkTipText());
            mTipLayout.addView(mTipInnerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract String getCreateLinkTipText();

    private static void gotoCreateLink(BaseActivity activity) {
        Intent intent = new Intent(activity, CreateLinkActivity.class);
        // Both overloads start the activity with request code 11, so a result from either arrives
        // under the same code.
        activity.startActivityWithAnim(intent, 11);
    }

    /**
     * Public overload that also resolves a toast text from toastTipCode and passes it to the
     * launched activity as the "intent_data_toast_tip" extra.
     */
    public static void gotoCreateLink(BaseActivity activity, int toastTipCode) {
        Intent intent = new Intent(activity, CreateLinkActivity.class);
        String toastTip = ResourceUtil.getToastTip(toastTipCode);
        intent.putExtra("intent_data_toast_tip", toastTip);
        activity.startActivityWithAnim(intent, 11);
    }

    @Override
    protected void refreshTipLayout() {
        if (showTipLayout()) {
            // Hidden once linked, or while the list is empty unless the tip is wanted then
            if (LinkManager.getInstance().isConnected()) {
                mTipLayout.setVisibility(View.GONE);
                mTitleView.showBottomShadow(true);
            } else {
                // A null adapter counts as non-empty, so while disconnected with mAdapter still
                // null, isEmptyModel is false and the tip is shown.
                boolean isEmptyModel = mAdapter != null && mAdapter.isEmpty();
                if (!isEmptyModel || showTipLayoutWhenEmpty()) {
                    mTipLayout.setVisibility(View.VISIBLE);
                    mTitleView.showBottomShadow(false);
                } else {
                    mTipLayout.setVisibility(View.GONE);
                    mTitleView.showBottomShadow(true);
                }
            }
        }
    }

}
