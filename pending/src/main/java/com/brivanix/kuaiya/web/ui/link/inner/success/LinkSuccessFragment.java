package com.brivanix.kuaiya.web.ui.link.inner.success;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.support.module.feature.stats.EventTracker;

/**
 * Shows the active link's type, state and device, and offers a fab to end the link.
 */
public class LinkSuccessFragment extends BaseFragment {

    private TipView tipView;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView accountText;
    private Fab fab;

    private void initViews() {
        View view = getView();
        tipView = view.findViewById(2131231263);
        statusText = view.findViewById(2131231214);
        statusIcon = view.findViewById(2131230924);
        accountText = view.findViewById(2131231213);
        fab = view.findViewById(2131230856);
        fab.setIcon(DrawableLoader.getTintedDrawable(2131165627, 2131034527));
        fab.setOnClickListener(this);
    }

    private void showExitDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(2131558994);
        builder.setMessageRes(2131558996);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the link first, then hides the fab. Only the right button acts; the left
                // one has no listener.
                LinkManager.getInstance().disconnect();
                FabAnimator.hide(fab);
                EventTracker.onEvent("link_exit_by_app");
            }
        });
        builder.showDialog();
    }

    /**
     * A link kind counts only while its network is still up, and WLAN is checked before the
     * others. When nothing matches, the status text and icon keep their previous values.
     */
    private void refreshStatus() {
        boolean isActive = LinkManager.getInstance().isPhoneMode();
        if (LinkManager.getInstance().isWlanMode() && NetworkUtils.isWifiConnected()) {
            // WLAN reached through a hotspot gets its own text and icon pair.
            if (LinkManager.getInstance().isCloudMode()) {
                statusText.setText(2131559001);
                statusIcon.setImageResource(isActive ? 2131165436 : 2131165435);
            } else {
                statusText.setText(2131559002);
                statusIcon.setImageResource(isActive ? 2131165438 : 2131165437);
            }
        } else {
            if (LinkManager.getInstance().isHotspotMode() && HotspotUtils.isHotspotEnabled()) {
                statusText.setText(2131558999);
                // Hotspot and Wi-Fi Direct links share the same icon pair.
                statusIcon.setImageResource(isActive ? 2131165434 : 2131165433);
            } else if (LinkManager.getInstance().isWifiDirectMode() && WifiDirectManager.getInstance().isEnabled()) {
                statusText.setText(2131559000);
                statusIcon.setImageResource(isActive ? 2131165434 : 2131165433);
            } else if (LinkManager.getInstance().isMobileDataMode() && MobileDataUtils.isMobileDataEnabled()) {
                statusText.setText(2131558993);
                statusIcon.setImageResource(isActive ? 2131165432 : 2131165431);
            }
        }

        DeviceInfo account = LinkManager.getInstance().getLinkedDevice();
        // A missing device leaves the previous account text in place.
        if (account != null) {
            accountText.setText(String.format(getResString(2131558995), account.toString()));
        }
        // Shown on every refresh, so a fab hidden by exit or AppUseEvent reappears at the next
        // refresh.
        FabAnimator.show(fab);
    }

    private static class SuccessStateTask extends WeakFragmentHandler<LinkSuccessFragment> {

        SuccessStateTask(LinkSuccessFragment fragment, int delayTime) {
            super(fragment, delayTime);
        }

        @Override
        public void onRefresh() {
            LinkSuccessFragment fragment = get();
            if (isFragmentGone(fragment)) {
                return;
            }
            fragment.refreshStatus();
        }

        private boolean isFragmentGone(LinkSuccessFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }
    }

    @Override
    public void initView() {
        initViews();
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new SuccessStateTask(this, 200);
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean isAppUsed) {
                // Only hides the fab. Showing it again is left to refreshStatus.
                if (!isAppUsed) {
                    FabAnimator.hide(fab);
                }
            }
        });
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean fromInit) {
                tipView.setTitle(2131558998);
                // Refreshing rewrites the status and account texts in the new language.
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131230856) {
            showExitDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427427;
    }
}
