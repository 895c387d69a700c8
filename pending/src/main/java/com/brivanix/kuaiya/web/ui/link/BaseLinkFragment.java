package com.brivanix.kuaiya.web.ui.link;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.inner.LinkInnerFragment;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.ui.link.selectnetwork.SelectNetworkActivity;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import shared.lib.ws.core.base.env.DeviceSupport;
import shared.lib.ws.core.base.network.LocalHotspotManager;
import shared.lib.ws.core.base.network.TetherHelper;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import shared.lib.ws.core.base.network.event.NetworkChangeEvent;
import shared.lib.ws.core.component.link.event.ServerStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import app.settings.AppSettings;
import app.wakelock.ScanShareState;
import lib.common.support.module.feature.stats.EventTracker;

import java.util.ArrayList;

/**
 * Hosts the link screen's inner fragment and keeps the selected network type in line with which
 * network is actually up. In the checks below, type 0 goes with Wi-Fi connected, 1 with
 * WifiApManager, 2 with the local hotspot and 3 with tethering.
 */
public class BaseLinkFragment extends BaseFragment implements TitleViewListener
{
	protected LinearLayout contentLayout;
	protected TitleView titleView;
	private LinkInnerFragment innerFragment;
	private void syncNetworkState()
	{
		int networkType = NetworkTypeManager.getInstance().getDefaultNetworkType();
		// Auto-open is requested only when the setting is on and the default type's own hotspot is
		// off. The type is stored either way.
		boolean needAutoOpenNetwork = AppSettings.getInstance().isAutoOpenNetwork() && ((networkType == 1 && !WifiApManager.isEnabled())
				|| (networkType == 2 && !LocalHotspotManager.getInstance().isEnabled()));
		if (needAutoOpenNetwork)
		{
			innerFragment.setNeedAutoOpenNetwork(true);
		}
		NetworkTypeManager.getInstance().setNetworkType(networkType);
		innerFragment.refreshView();
	}
	private void ensureInnerFragment()
	{
		if (innerFragment == null)
		{
			// Reuses a fragment the child manager already holds under this tag, so a second
			// instance is not added. The tag must match the one passed to showChildFragment.
			Fragment fragment = getChildFragmentManager().findFragmentByTag("fragment_tag_link_inner");
			innerFragment = fragment != null ? (LinkInnerFragment) fragment : new LinkInnerFragment();
		}
	}
	@Override
	public int getLayoutId()
	{
		return 2131427419;
	}
	/**
	 * Requires Wi-Fi support. With local hotspot support it is always true; otherwise it is true
	 * only when the default type is 0 or 1.
	 */
	public static boolean isLinkEnabled()
	{
		if (DeviceSupport.isWifiSupported())
		{
			if (DeviceSupport.isLocalHotspotSupported())
			{
				return true;
			}
			int networkType = NetworkTypeManager.getInstance().getDefaultNetworkType();
			if (networkType == 0 || networkType == 1)
			{
				return true;
			}
		}
		return false;
	}
	private void selectDefaultNetwork()
	{
		// While connected, the network type is left alone.
		if (ScanShareState.getInstance().isConnected())
		{
			return;
		}
		int networkType = NetworkTypeManager.getInstance().getNetworkType();
		boolean wifiConnected = NetworkUtils.isWifiConnected();
		boolean localHotspotEnabled = LocalHotspotManager.getInstance().isEnabled();
		boolean wifiApEnabled = WifiApManager.isEnabled();
		// keep the current type while its network is still up
		if (networkType == 0 && wifiConnected)
		{
			return;
		}
		if (networkType == 1 && wifiApEnabled)
		{
			return;
		}
		if (networkType == 2 && localHotspotEnabled)
		{
			return;
		}
		if (networkType == 3 && TetherHelper.isTethering())
		{
			return;
		}

		// auto choose network from current network
		if (wifiConnected)
		{
			networkType = 0;
		}
		else if (wifiApEnabled)
		{
			networkType = 1;
		}
		else if (localHotspotEnabled)
		{
			networkType = 2;
		}
		else
		{
			// auto choose network from default config
			if (networkType != 1 && networkType != 2)
			{
				if (!DeviceSupport.prefersLocalHotspot())
				{
					networkType = 1;
				}
				else
				{
					networkType = 2;
				}
			}
		}
		NetworkTypeManager.getInstance().setNetworkType(networkType);
		ensureInnerFragment();
		innerFragment.refreshView();
	}
	@Override
	public void initData()
	{
		syncNetworkState();
	}
	@Override
	public void initView()
	{
		contentLayout = (LinearLayout) getView().findViewById(R.id.content_layout);
		setupTitleView();
		ensureInnerFragment();
		showChildFragment(R.id.wrapper_fragment_container, innerFragment, 3, "fragment_tag_link_inner");
		// Consumes every touch that reaches the layout so it does not fall through to views behind
		// it.
		contentLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return true;
			}
		});
	}
	protected void onConnectionChanged(boolean connected)
	{

	}
	@Override
	protected void initListener()
	{
		super.initListener();
		getEventListenerProxy().register(NetworkChangeEvent.getEventKey(), new NetworkChangeEvent.Listener()
		{

			@Override
			public void onEvent(ArrayList<Integer> path)
			{
				int networkType = NetworkTypeManager.getInstance().getNetworkType();
				boolean keepNetworkType = networkType == 0 && NetworkUtils.isWifiConnected();
				if (!keepNetworkType)
				{
					// Unlike selectDefaultNetwork, types 1 and 2 are also kept while their hotspot
					// is still starting, so a network being brought up is not switched away.
					keepNetworkType = networkType == 1 && (WifiApManager.isEnabled() ||
							WifiApManager.isStarting());
				}
				if (!keepNetworkType)
				{
					keepNetworkType = networkType == 2
							&& (LocalHotspotManager.getInstance().isEnabled() || LocalHotspotManager.getInstance().isStarting());
				}
				if (!keepNetworkType)
				{
					keepNetworkType = networkType == 3 && TetherHelper.isTethering();
				}
				// If nothing is up, the type stays unchanged; there is no default-config fallback
				// here.
				if (!keepNetworkType)
				{
					if (NetworkUtils.isWifiConnected())
					{
						networkType = 0;
					}
					else if (WifiApManager.isEnabled())
					{
						networkType = 1;
					}
					else if (LocalHotspotManager.getInstance().isEnabled())
					{
						networkType = 2;
					}
				}
				NetworkTypeManager.getInstance().setNetworkType(networkType);
				innerFragment.refreshView();
			}

		});
		getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener()
		{
			@Override
			public void onStateChanged(boolean attached)
			{
				if (attached)
				{
					int networkType = NetworkTypeManager.getInstance().getNetworkType();
					// On attach the type follows the live connection. If no connection kind
					// matches, the stored type stays.
					if (ScanShareState.getInstance().isConnectedByWlan())
					{
						networkType = 0;
					}
					else if (ScanShareState.getInstance().isConnectedByWifiAp())
					{
						networkType = 1;
					}
					else if (ScanShareState.getInstance().isConnectedByLocalHotspot())
					{
						networkType = 2;
					}
					else if (ScanShareState.getInstance().isConnectedByTether())
					{
						networkType = 3;
					}
					NetworkTypeManager.getInstance().setNetworkType(networkType);
					// Network selection is refused while connected (see openNetworkSettings), so
					// an open selection screen is closed.
					if (ActivityTracker.getTopActivity() instanceof SelectNetworkActivity)
					{
						ActivityTracker.getTopActivity().finish();
					}
				}

				if (attached)
				{
					titleView.fadeOutRightImage();
				}
				else
				{
					titleView.fadeInRightImage();
				}
				// Subclasses get the state before the inner fragment refreshes.
				onConnectionChanged(attached);
				innerFragment.refreshView();
			}
		});
		getEventListenerProxy().register(ServerStateEvent.getEventKey(), new ServerStateEvent.Listener()
		{
			@Override
			public void onValueChanged(int networkType)
			{
				// Only server changes for type 2 trigger a refresh.
				if (networkType == 2)
				{
					innerFragment.refreshView();
				}
			}

		});
	}
	@Override
	public void onTitleLeftClick()
	{

	}
	protected void setupTitleView()
	{
		titleView = (TitleView) getView().findViewById(R.id.title_view);
		titleView.setOnTitleViewListener(this);
	}
	@Override
	public void onTitleRightInnerClick()
	{

	}
	@Override
	public void onTitleRightClick()
	{
	}
	protected void openNetworkSettings()
	{
		if (ScanShareState.getInstance().isConnected())
		{
			return;
		}
		Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
		// Request code 4 must match the check in onActivityResult.
		startActivityForResultWithAnim(intent, 4, 12);
		EventTracker.onEvent("link_click_switch_network");
	}
	protected void openPrivacyPage()
	{
		Intent intent = new Intent(getActivity(), PrivacyActivity.class);
		startActivityWithAnim(intent, 12);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// A network chosen on the selection screen is opened automatically.
				innerFragment.setNeedAutoOpenNetwork(true);
				innerFragment.refreshView();
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// The networks may have changed while the fragment was hidden, so the type is re-chosen
		// each time it is shown.
		if (!hidden)
		{
			selectDefaultNetwork();
		}
	}
}
