/*
 * Shows the connected screen: a text and picture for the current kind of link, the remote device's
 * description and an exit button. The refresh handler calls updateStatus, which fills these views
 * and shows the exit button. A language change sets the title again and requests a refresh. The
 * exit button asks for confirmation before disconnecting through LinkStateManager, and a
 * link-state event that reports a disconnect hides the button.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.handler.refresh.BaseRefreshHandler;
import com.brivanix.kuaiya.ws.base.network.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.PermissionUtil;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.stats.Analytics;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkEvents;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkStateManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.webrequest.model.link.device.DeviceInfo;

public class LinkSuccessFragment extends BaseFragment {

    private TipView tipView;

    private TextView linkModeText;
    private ImageView linkImage;
    private TextView deviceInfoText;
    private Fab exitFab;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_success;
    }

    @Override
    public void initView() {
        findViews();
    }

    private void findViews() {
        View v = getView();
        tipView = (TipView) v.findViewById(R.id.tipview_success);
        linkModeText = (TextView) v.findViewById(R.id.textview_linkmode);
        linkImage = (ImageView) v.findViewById(R.id.imageview_link);
        deviceInfoText = (TextView) v.findViewById(R.id.textview_link_deviceinfo);
        exitFab = (Fab) v.findViewById(R.id.fab_exit);
        // The exit icon is tinted white through IconUtils.
        exitFab.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_link_exit, R.color.white));
        exitFab.setOnClickListener(this);
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(LinkEvents.getInstance(), new LinkEvents.ConnectionListener() {
            @Override
            public void onLinkStateChanged(boolean isConnected) {
                // Only a disconnect is handled here; the button is shown again by updateStatus on
                // the next refresh.
                if (!isConnected) {
                    FabAnimator.hide(exitFab);
                }
            }
        });
        getEventListenerProxy().register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // The title is set here and not in findViews, so it is read again in the new
                // language.
                tipView.setTitle(R.string.link_tip_linked);
                refresh();
            }
        });
    }

    @Override
    public void initRefreshHandler() {
        mRefreshHandler = new LinkSuccessRefreshHandler(this, 200);
    }

    private void updateStatus() {
        // isPhone picks the _phone variant of each picture.
        boolean isPhone = LinkStateManager.getInstance().isPhoneClient();
        // Each branch needs both the link kind from LinkStateManager and the matching connection
        // still being on; for example, a WLAN link with Wi-Fi disconnected falls through to the
        // next checks, and if none matches, the text and picture keep what they showed before.
        if (LinkStateManager.getInstance().isWlanLink()
                && NetworkUtils.isWifiConnected()) {
            // Within WLAN, cloud mode picks the cloud text and picture, and otherwise the local
            // ones.
            if (LinkStateManager.getInstance().isCloudMode()) {
                linkModeText.setText(R.string.link_success_wlan_cloud_mode);
                linkImage.setImageResource(isPhone ? R.drawable.img_linked_wlan_cloud_phone
                        : R.drawable.img_linked_wlan_cloud);
            } else {
                linkModeText.setText(R.string.link_success_wlan_local_mode);
                linkImage.setImageResource(isPhone ? R.drawable.img_linked_wlan_local_phone
                        : R.drawable.img_linked_wlan_local);
            }
        } else if (LinkStateManager.getInstance().isHotspotLink()
                && PermissionUtil.isHotspotEnabled()) {
            linkModeText.setText(R.string.link_success_hotspot_mode);
            linkImage.setImageResource(isPhone ? R.drawable.img_linked_hotspot_phone
                    : R.drawable.img_linked_hotspot);
        } else if (LinkStateManager.getInstance().isWifiDirectLink()
                && ApAddressUtils.getInstance().isWifiDirectEnabled()) {
            linkModeText.setText(R.string.link_success_wifidirect_mode);
            // Wi-Fi Direct uses the hotspot pictures, with its own text.
            linkImage.setImageResource(isPhone ? R.drawable.img_linked_hotspot_phone
                    : R.drawable.img_linked_hotspot);
        } else if (LinkStateManager.getInstance().isDataLink()
                && MobileDataUtils.isMobileDataEnabled()) {
            linkModeText.setText(R.string.link_success_4g_mode);
            linkImage.setImageResource(isPhone ? R.drawable.img_linked_4g_phone
                    : R.drawable.img_linked_4g);
        }

        DeviceInfo deviceInfo = LinkStateManager.getInstance().getRemoteDevice();
        // With no remote device, the device text keeps its previous value.
        if (deviceInfo != null) {
            // The device's toString() result is put into the format string
            // link_success_deviceinfo.
            deviceInfoText.setText(String.format(getString(R.string.link_success_deviceinfo), deviceInfo.toString()));
        }

        // The button is shown on every refresh, whichever branch matched, even none.
        FabAnimator.show(exitFab);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fab_exit:
                showExitDialog();
                break;
        }
    }

    private void showExitDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.link_success_break);
        builder.setMessage(R.string.link_success_exit_tip2);
        builder.setNegativeButton(R.string.comm_cancel, null);
        // Only the positive button acts; the negative one passes a null listener.
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnects first, then hides the exit button at once rather than waiting for
                // the link-state event, and records the exit in Analytics.
                LinkStateManager.getInstance().disconnect();
                FabAnimator.hide(exitFab);
                Analytics.onEvent("link_exit_by_app");
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private static class LinkSuccessRefreshHandler extends BaseRefreshHandler<LinkSuccessFragment> {

        public LinkSuccessRefreshHandler(LinkSuccessFragment linkSuccessFragment, int delay) {
            super(linkSuccessFragment, delay);
        }

        private boolean isFragmentInvalid(LinkSuccessFragment linkSuccessFragment) {
            // Skips a null target or one whose mIsDestroyed flag is set, so views of a destroyed
            // fragment are not touched.
            return linkSuccessFragment == null || linkSuccessFragment.mIsDestroyed;
        }


        @Override
        public void handleRefresh() {
            LinkSuccessFragment fragment = getTarget();
            if (!isFragmentInvalid(fragment)) {
                fragment.updateStatus();
            }
        }
    }
}
