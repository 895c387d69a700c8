/*
 * Shows the state of an established link. A refresh task, created with a 200 delay, calls
 * refreshStatus, which picks a status text and icon from the active link kind and whether the
 * matching network is still up, fills in the linked device and shows the floating button. Tapping
 * the button opens a confirm dialog, and its red button ends the link through ScanShareState.
 * Listeners registered through the base proxy hide the button when the app stops being used, and
 * reset the tip title and refresh after a language change.
 */
package com.brivanix.kuaiya.web.ui.link.inner.success;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;

import lib.ws.sdk.core.base.anim.FabAnimator;
import lib.ws.sdk.core.base.network.MobileDataHelper;
import lib.ws.sdk.core.base.network.WifiDirectManager;
import lib.ws.sdk.core.base.network.WlanHelper;
import lib.ws.sdk.core.base.thread.task.WeakRefTask;
import lib.ws.sdk.core.logic.link.data.model.device.info.LinkDevice;
import lib.ws.sdk.core.logic.link.event.app.AppUseEvent;
import app.wakelock.ScanShareState;
import lib.ws.sdk.core.logic.skin.DrawableLoader;
import lib.ws.sdk.core.logic.stat.EventTracker;

public class LinkSuccessFragment extends BaseFragment {

    private TipView tipView;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView accountText;
    private Fab fab;

    /**
     * Looks up the child views in the inflated layout, so getView() must already be non-null. The
     * fragment itself is the button's click listener, which routes taps to onClick.
     */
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
        // Confirming ends the link in ScanShareState, hides the floating button and records an
        // exit event. No refresh is started here, so the status texts stay until the next refresh.
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanShareState.getInstance().exitLink();
                FabAnimator.hide(fab);
                EventTracker.onEvent("link_exit_by_app");
            }
        });
        builder.showDialog();
    }

    /**
     * A WLAN link counts only while WLAN is connected, and it is then split into via-hotspot or
     * plain. Otherwise the hotspot, Wi-Fi Direct and mobile-data links are tried in that order,
     * each only while its own network is up. If no branch matches, the text and icon keep their
     * earlier values. isActive picks which of the two icons in each pair is used; for a plain WLAN
     * link, for example, the first id is used when active and the second when not.
     */
    private void refreshStatus() {
        boolean isActive = ScanShareState.getInstance().isActive();
        if (ScanShareState.getInstance().isWlanLink() && WlanHelper.isWlanConnected()) {
            if (ScanShareState.getInstance().isWlanViaHotspot()) {
                statusText.setText(2131559001);
                statusIcon.setImageResource(isActive ? 2131165436 : 2131165435);
            } else {
                statusText.setText(2131559002);
                statusIcon.setImageResource(isActive ? 2131165438 : 2131165437);
            }
        } else {
            if (ScanShareState.getInstance().isHotspotLink() && WifiApManager.isWifiApEnabled()) {
                statusText.setText(2131558999);
                statusIcon.setImageResource(isActive ? 2131165434 : 2131165433);
            } else if (ScanShareState.getInstance().isP2pLink() && WifiDirectManager.getInstance().isConnected()) {
                statusText.setText(2131559000);
                statusIcon.setImageResource(isActive ? 2131165434 : 2131165433);
            } else if (ScanShareState.getInstance().isMobileDataLink() && MobileDataHelper.isMobileDataEnabled()) {
                statusText.setText(2131558993);
                statusIcon.setImageResource(isActive ? 2131165432 : 2131165431);
            }
        }

        LinkDevice account = ScanShareState.getInstance().getLinkDevice();
        // The device line is filled only when a device is known, otherwise it keeps its previous
        // text. The format placeholder receives the device's toString().
        if (account != null) {
            accountText.setText(String.format(getResString(2131558995), account.toString()));
        }
        // The button is shown on every refresh, even when no status branch matched, so it comes
        // back after the exit dialog or the app-use listener hid it.
        FabAnimator.show(fab);
    }

    /**
     * Holds the fragment weakly and skips the run once the fragment is collected or flagged
     * destroyed, so a delayed run does not reach the views of a dead fragment.
     */
    private static class SuccessStateTask extends WeakRefTask<LinkSuccessFragment> {

        SuccessStateTask(LinkSuccessFragment fragment, int delayTime) {
            super(fragment, delayTime);
        }

        @Override
        public void execute() {
            LinkSuccessFragment fragment = getTarget();
            if (isFragmentGone(fragment)) {
                return;
            }
            fragment.refreshStatus();
        }

        private boolean isFragmentGone(LinkSuccessFragment fragment) {
            return fragment == null || fragment.isDestroyed;
        }
    }

    @Override
    public void initView() {
        initViews();
    }

    @Override
    public void initRefreshTask() {
        refreshTask = new SuccessStateTask(this, 200);
    }

    @Override
    protected void initEventListeners() {
        super.initEventListeners();
        getEventListenerProxy().register(AppUseEvent.getInstance(), new AppUseEvent.Listener() {
            @Override
            public void onChanged(boolean isAppUsed) {
                // Only the false case acts. Becoming used again does not show the button; that
                // waits for the next refresh.
                if (!isAppUsed) {
                    FabAnimator.hide(fab);
                }
            }
        });
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean fromInit) {
                // Only the tip title is reset here. The status and device texts are written by
                // refreshStatus, which is why a refresh follows.
                tipView.setTitle(2131558998);
                refresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the floating button's id is handled; other clicks are ignored.
        if (id == 2131230856) {
            showExitDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427427;
    }
}
