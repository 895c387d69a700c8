/*
 * Shows which network the link runs over: the network name, the Wi-Fi Direct password when there
 * is one, a scan icon and a tip line. initView binds the views and routes taps to onClick, which
 * opens the settings page, dialog or guide that matches the current network type. Link-state and
 * network events go to one LinkEventListener, and UpdateHandler holds the fragment weakly and
 * rewrites every view from LinkManager and getLinkType on each refresh. The view fields and the
 * two animation durations are shared state that the handler reads directly from the fragment.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner;

import android.animation.ObjectAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.link.inner.step.manualView.WifiApStatus;
import com.brivanix.kuaiya.web.ui.link.inner.step.manualView.WifiDirectStatus;
import com.brivanix.kuaiya.web.ui.useRecord.counter.LinkUseRecord;
import com.brivanix.kuaiya.web.ui.userGuide.detail.GuideDetailActivity;
import com.brivanix.kuaiya.web.ui.userGuide.detail.model.Type;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.wifi.WifiUtil;

public class LinkNetworkFragment extends BaseFragment {

    TextView networkText;
    TextView passwordTipText;
    private LinearLayout passwordLayout;
    private TextView passwordText;
    private ImageView copyIcon;
    Button closeButton;
    TextView linkTipText;
    ImageView scanIcon;

    /**
     * These are animation lengths in milliseconds for ObjectAnimator: 300 to scale the scan icon
     * in and 200 to scale it out.
     */
    private final int showDuration = 300;
    private final int hideDuration = 200;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link_network;
    }

    @Override
    public void initView() {
        View rootView = getView();
        networkText = (TextView) rootView.findViewById(R.id.textview_network);
        passwordLayout = (LinearLayout) rootView.findViewById(R.id.layout_wifidirect_password);
        passwordTipText = (TextView) rootView.findViewById(R.id.textview_password_tip);
        passwordText = (TextView) rootView.findViewById(R.id.textview_wifidirect_password);
        copyIcon = (ImageView) rootView.findViewById(R.id.imageview_copy);
        // The fragment is the click listener for all three views, so every tap lands in onClick
        // and is told apart by view id.
        copyIcon.setOnClickListener(this);
        closeButton = (Button) rootView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        linkTipText = (TextView) rootView.findViewById(R.id.textview_link_tip);
        scanIcon = (ImageView) rootView.findViewById(R.id.imageview_scan);
        scanIcon.setOnClickListener(this);
    }

    @Override
    public void initRefreshHandler() {
        // The handler holds the fragment through a weak reference, so a pending refresh does not
        // keep a closed screen alive.
        mRefreshHandler = new UpdateHandler(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A single listener instance receives both link-state and network events.
        LinkEventListener listener = new LinkEventListener(this);
        getEventListenerProxy().register(LinkStateEvent.getInstance(), listener);
        getEventListenerProxy().register(NetworkEvent.getInstance(), listener);
    }

    /**
     * The chosen network in this screen's codes (0 Wi-Fi, 1 Wi-Fi Direct, 2 hotspot, 3 mobile data:
     * OpMode's order); NetworkTypeManager counts 1 hotspot and 2 Wi-Fi Direct.
     */
    static int getLinkType() {
        int type = NetworkTypeManager.getInstance().getNetworkType();
        // For example, a manager value of 1 gives 2, 2 gives 1, and 0 and 3 are returned
        // unchanged.
        return type == 1 ? 2 : type == 2 ? 1 : type;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The scale is reset to 0 while hidden, because onRefresh only plays the show
            // animation from scale 0; without this the icon would not animate in again.
            scanIcon.setScaleX(0);
            scanIcon.setScaleY(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_copy:
                // The password goes on the clipboard, and a toast says it was copied.
                final String pwd = WifiDirectManager.getInstance().getPassword();
                ClipboardUtils.copy(pwd, R.string.link_network_wifidirect_password_copied);
                break;
            case R.id.button_close:
                // The close button leads to whatever turns off the current network: Wi-Fi
                // settings, the Wi-Fi Direct close dialog, hotspot handling, or mobile data
                // settings.
                int type = getLinkType();
                if (type == 0) {
                    NetworkUtils.openWifiSettings(getActivity());
                } else if (type == 1) {
                    new WifiDirectStatus().showCloseDialog((BaseActivity) getActivity());
                } else if (type == 2) {
                    // While a link is up, the hotspot is left alone and only a tip about switching
                    // networks is shown.
                    if (LinkManager.getInstance().isLinked()) {
                        ToastHelper.show(R.string.link_switch_network_tip);
                    } else if (RtlUtils.isOreoOrAbove()) {
                        HotspotUtils.openHotspotSettings(getActivity());
                    } else {
                        new WifiApStatus().showCloseDialog((BaseActivity) getActivity());
                    }
                } else if (type == 3) {
                    MobileDataUtils.openMobileDataSettings(getActivity());
                }
                break;
            case R.id.imageview_scan:
                GuideDetailActivity.Companion.start((BaseActivity) getActivity(), Type.LINK);
                break;
            default:
                break;
        }
    }

    private static final class UpdateHandler extends WeakFragmentHandler<LinkNetworkFragment> {
        public UpdateHandler(LinkNetworkFragment fragment) {
            super(fragment, 200);
        }

        @Override
        public final void onRefresh() {
            LinkNetworkFragment fragment = get();
            // The refresh is skipped once the weak reference is cleared or the fragment is
            // destroyed, so no views of a dead screen are touched.
            if (fragment == null || fragment.mIsDestroyed) {
                return;
            }
            // The password row is hidden first; only the Wi-Fi Direct branches show it again, and
            // only when the password is non-empty. So switching away from Wi-Fi Direct hides it.
            fragment.passwordLayout.setVisibility(View.GONE);
            // The label is looked up at link type plus one; for example, Wi-Fi Direct (1) uses
            // entry 2. The result is used as the text color.
            fragment.networkText.setTextColor(LinkUseRecord.getInstance().getCategoryLabel(getLinkType() + 1));
            fragment.passwordText.setTextColor(LinkUseRecord.getInstance().getCategoryLabel(getLinkType() + 1));
            // While linked, the mode comes from LinkManager; otherwise it comes from the chosen
            // network type below.
            if (LinkManager.getInstance().isLinked()) {
                if (LinkManager.getInstance().isWlanMode()) {
                    // If building the Wi-Fi HTML fails, the error is printed and the text keeps
                    // its previous value.
                    try {
                        fragment.networkText.setText(Html.fromHtml(WifiUtil.getNetworkHtml()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (LinkManager.getInstance().isWifiDirectMode()) {
                    fragment.networkText.setText(WifiDirectManager.getInstance().getNetworkName());
                    if (!TextUtils.isEmpty(WifiDirectManager.getInstance().getPassword())) {
                        fragment.passwordLayout.setVisibility(View.VISIBLE);
                        fragment.passwordText.setText(WifiDirectManager.getInstance().getPassword());
                    }
                } else if (LinkManager.getInstance().isHotspotMode()) {
                    // For hotspot, the text is filled by HotspotInfoTask rather than here.
                    new HotspotInfoTask(fragment).execute();
                } else if (LinkManager.getInstance().isMobileDataMode()) {
                    fragment.networkText.setText(R.string.link_network_4g_opened);
                }
            } else {
                int type = getLinkType();
                if (type == 0) {
                    try {
                        fragment.networkText.setText(Html.fromHtml(WifiUtil.getNetworkHtml()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type == 1) {
                    fragment.networkText.setText(WifiDirectManager.getInstance().getNetworkName());
                    if (!TextUtils.isEmpty(WifiDirectManager.getInstance().getPassword())) {
                        fragment.passwordLayout.setVisibility(View.VISIBLE);
                        fragment.passwordText.setText(WifiDirectManager.getInstance().getPassword());
                    }
                } else if (type == 2) {
                    new HotspotInfoTask(fragment).execute();
                } else if (type == 3) {
                    fragment.networkText.setText(R.string.link_network_4g_opened);
                }
            }

            boolean isConnect = LinkManager.getInstance().isLinked();
            int linkType = getLinkType();
            boolean canScan;
            // Scanning is offered only when there is no link, the chosen type is Wi-Fi, and Wi-Fi
            // is connected; any link at all turns it off.
            if (!isConnect && linkType == 0 && NetworkUtils.isWifiConnected()) {
                canScan = true;
            } else {
                canScan = false;
            }
            if (canScan) {
                fragment.scanIcon.setClickable(true);
                // Phone mode picks the phone drawables; any other mode picks the PC ones.
                int scanMode = LinkManager.getInstance().isPhoneMode() ? 1 : 0;
                if (scanMode == 0) {
                    fragment.scanIcon.setBackgroundResource(R.drawable.link_scan_pc_bg);
                    fragment.scanIcon.setImageResource(R.drawable.link_scan_pc_icon);
                } else if (scanMode == 1) {
                    fragment.scanIcon.setBackgroundResource(R.drawable.link_scan_phone_bg);
                    fragment.scanIcon.setImageResource(R.drawable.link_scan_phone_icon);
                }

                // The icon animates in only from scale 0, so repeated refreshes do not restart it.
                // A scale between 0 and 1 starts no new animation.
                if (fragment.scanIcon.getScaleX() == 0) {
                    ObjectAnimator showAnimatorX = ObjectAnimator.ofFloat(fragment.scanIcon, "scaleX", 0, 1);
                    showAnimatorX.setDuration(fragment.showDuration);
                    ObjectAnimator showAnimatorY = ObjectAnimator.ofFloat(fragment.scanIcon, "scaleY", 0, 1);
                    showAnimatorY.setDuration(fragment.showDuration);
                    showAnimatorX.start();
                    showAnimatorY.start();
                }
            } else {
                fragment.scanIcon.setClickable(false);

                // Likewise, the icon animates out only from full scale 1.
                if (fragment.scanIcon.getScaleX() == 1) {
                    ObjectAnimator hideAnimatorX = ObjectAnimator.ofFloat(fragment.scanIcon, "scaleX", 1, 0);
                    hideAnimatorX.setDuration(fragment.hideDuration);
                    ObjectAnimator hideAnimatorY = ObjectAnimator.ofFloat(fragment.scanIcon, "scaleY", 1, 0);
                    hideAnimatorY.setDuration(fragment.hideDuration);
                    hideAnimatorX.start();
                    hideAnimatorY.start();
                }
            }

            // Tip priority runs: linked, then mobile data, then scan, then the default. For
            // example, an unlinked mobile-data type (3) gets the 4G tip.
            if (isConnect) {
                fragment.linkTipText.setText(R.string.link_tip_linked);
            } else if (linkType == 3) {
                fragment.linkTipText.setText(R.string.link_tip_with_4g);
            } else if (canScan) {
                fragment.linkTipText.setText(R.string.link_tip_with_scan);
            } else {
                fragment.linkTipText.setText(R.string.link_tip);
            }
        }
    }
}
