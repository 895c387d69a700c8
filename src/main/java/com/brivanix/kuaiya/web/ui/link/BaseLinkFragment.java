/*
 * Keeps the link screen's selected network type in step with whichever link network is actually
 * up, and asks the child LinkInnerFragment to redraw after each change. initData copies the
 * default type in and may flag the inner fragment to open that network itself. onHiddenChanged
 * re-picks a type when the screen is shown again. The three listeners registered in initListener
 * react to network changes, link attach or detach, and the HTTP server starting, and they share
 * innerFragment and the type held by NetworkTypeManager. Subclasses supply the title-bar click
 * handlers and onConnectionChanged.
 */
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
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.ws.base.network.MobileDataUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import app.layout.RtlUtils;
import lib.shared.ws.core.util.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.component.webshareSdk.listener.WebShareStateListener;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import app.settings.AppSettings;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import lib.common.support.module.feature.stats.EventTracker;

import java.util.ArrayList;

/**
 * Hosts the link screen's inner fragment and keeps the selected network type in line with which
 * network is actually up. In the checks below, type 0 goes with Wi-Fi connected, 1 with
 * the phone's hotspot, 2 with Wi-Fi Direct and 3 with mobile data.
 */
public class BaseLinkFragment extends BaseFragment implements TitleViewListener
{
	protected LinearLayout contentLayout;
	protected TitleView titleView;
	private LinkInnerFragment innerFragment;
	/**
	 * Copies the default network type into NetworkTypeManager and refreshes the inner fragment.
	 * Auto-open is flagged only when the setting is on and either the default is 1 with the
	 * hotspot off or the default is 2 with Wi-Fi Direct disabled. For example, a default of 1 with
	 * the hotspot already on sets no flag. This method uses innerFragment directly, so the field
	 * must already be set when it runs.
	 */
	private void syncNetworkState()
	{
		int networkType = NetworkTypeManager.getInstance().getDefaultNetworkType();
		boolean needAutoOpenNetwork = AppSettings.getInstance().isAutoOpenNetwork() && ((networkType == 1 && !HotspotUtils.isHotspotEnabled())
				|| (networkType == 2 && !WifiDirectManager.getInstance().isEnabled()));
		if (needAutoOpenNetwork)
		{
			innerFragment.setNeedAutoOpenNetwork(true);
		}
		NetworkTypeManager.getInstance().setNetworkType(networkType);
		innerFragment.refresh();
	}
	/**
	 * Reuses the child fragment tagged "fragment_tag_link_inner" if the child fragment manager
	 * still holds one, so a restored instance is not duplicated. Otherwise it builds a new one.
	 * Once the field is set, this does nothing.
	 */
	private void ensureInnerFragment()
	{
		if (innerFragment == null)
		{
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
	 * Returns true when the hotspot is supported and either Wi-Fi Direct is supported or the
	 * default type is 0 or 1. Without hotspot support it always returns false.
	 */
	public static boolean isLinkEnabled()
	{
		if (HotspotUtils.isHotspotSupported())
		{
			if (WifiDirectManager.isSupported())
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
	/**
	 * Re-picks the network type and is skipped while a link is up. The current type stays if its
	 * network is still up. Otherwise the first of Wi-Fi, hotspot and Wi-Fi Direct that is up wins.
	 * If none is up, a type of 1 or 2 is kept, and any other type becomes 1 or 2 depending on
	 * RtlUtils.isNewApi(). For example, type 3 with nothing up becomes 2 when isNewApi() is true.
	 */
	private void selectDefaultNetwork()
	{
		if (LinkManager.getInstance().isLinked())
		{
			return;
		}
		int networkType = NetworkTypeManager.getInstance().getNetworkType();
		boolean wifiConnected = NetworkUtils.isWifiConnected();
		boolean wifiDirectEnabled = WifiDirectManager.getInstance().isEnabled();
		boolean wifiApEnabled = HotspotUtils.isHotspotEnabled();
		// keep the current type while its network is still up
		if (networkType == 0 && wifiConnected)
		{
			return;
		}
		if (networkType == 1 && wifiApEnabled)
		{
			return;
		}
		if (networkType == 2 && wifiDirectEnabled)
		{
			return;
		}
		if (networkType == 3 && MobileDataUtils.isMobileDataConnected())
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
		else if (wifiDirectEnabled)
		{
			networkType = 2;
		}
		else
		{
			// auto choose network from default config
			if (networkType != 1 && networkType != 2)
			{
				if (!RtlUtils.isNewApi())
				{
					networkType = 1;
				}
				else
				{
					networkType = 2;
				}
			}
		}
		// Writes the chosen type and refreshes. ensureInnerFragment comes first because this path
		// does not rely on initView having set the field.
		NetworkTypeManager.getInstance().setNetworkType(networkType);
		ensureInnerFragment();
		innerFragment.refresh();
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
		// Returning true consumes every touch on the content area, so touches are not handed on to
		// views behind it.
		contentLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return true;
			}
		});
	}
	/**
	 * Runs from the link-state listener after the title's right image has faded. It is empty here
	 * and is overridden by HomeLinkFragment.
	 */
	protected void onConnectionChanged(boolean connected)
	{

	}
	@Override
	protected void initListener()
	{
		super.initListener();
		getEventListenerProxy().register(NetworkEvent.getInstance(), new NetworkEvent.Listener()
		{

			@Override
			public void onNetworkChanged(ArrayList<Integer> networkTypes)
			{
				int networkType = NetworkTypeManager.getInstance().getNetworkType();
				// Unlike selectDefaultNetwork, this check also keeps hotspot or Wi-Fi Direct while
				// that network is still being turned on (enabling), so the type is not replaced
				// mid-start.
				boolean keepNetworkType = networkType == 0 && NetworkUtils.isWifiConnected();
				if (!keepNetworkType)
				{
					keepNetworkType = networkType == 1 && (HotspotUtils.isHotspotEnabled() ||
							HotspotUtils.isHotspotEnabling());
				}
				if (!keepNetworkType)
				{
					keepNetworkType = networkType == 2
							&& (WifiDirectManager.getInstance().isEnabled() || WifiDirectManager.getInstance().isEnabling());
				}
				if (!keepNetworkType)
				{
					keepNetworkType = networkType == 3 && MobileDataUtils.isMobileDataConnected();
				}
				// The fallback order is Wi-Fi, hotspot, then Wi-Fi Direct, and mobile data is
				// never picked here. If none is up, the current type is written back unchanged.
				if (!keepNetworkType)
				{
					if (NetworkUtils.isWifiConnected())
					{
						networkType = 0;
					}
					else if (HotspotUtils.isHotspotEnabled())
					{
						networkType = 1;
					}
					else if (WifiDirectManager.getInstance().isEnabled())
					{
						networkType = 2;
					}
				}
				NetworkTypeManager.getInstance().setNetworkType(networkType);
				innerFragment.refresh();
			}

		});
		getEventListenerProxy().register(LinkStateEvent.getInstance(), new LinkStateEvent.Listener()
		{
			@Override
			public void onStateChanged(boolean attached)
			{
				// On attach, the type follows the mode LinkManager reports, checked as WLAN,
				// hotspot, Wi-Fi Direct and then mobile data, and the old type is kept if none
				// matches. A SelectNetworkActivity on top is then finished, which matches
				// openNetworkSettings refusing to open it while linked.
				if (attached)
				{
					int networkType = NetworkTypeManager.getInstance().getNetworkType();
					if (LinkManager.getInstance().isWlanMode())
					{
						networkType = 0;
					}
					else if (LinkManager.getInstance().isHotspotMode())
					{
						networkType = 1;
					}
					else if (LinkManager.getInstance().isWifiDirectMode())
					{
						networkType = 2;
					}
					else if (LinkManager.getInstance().isMobileDataMode())
					{
						networkType = 3;
					}
					NetworkTypeManager.getInstance().setNetworkType(networkType);
					if (ActivityTracker.getTopActivity() instanceof SelectNetworkActivity)
					{
						ActivityTracker.getTopActivity().finish();
					}
				}

				// The right title image hides while attached and shows again on detach, before the
				// subclass hook and the refresh run.
				if (attached)
				{
					titleView.fadeOutRightImage();
				}
				else
				{
					titleView.fadeInRightImage();
				}
				onConnectionChanged(attached);
				innerFragment.refresh();
			}
		});
		getEventListenerProxy().register(WebShareStateListener.getInstance(), new WebShareStateListener.Listener()
		{
			@Override
			public void onHttpServerStateChanged(HttpServer.State state)
			{
				// Only the START state triggers a refresh; all other server states are ignored
				// here.
				if (state == HttpServer.State.START)
				{
					innerFragment.refresh();
				}
			}

		});
	}
	@Override
	public void onLeftClick()
	{

	}
	protected void setupTitleView()
	{
		titleView = (TitleView) getView().findViewById(R.id.title_view);
		titleView.setOnTitleViewListener(this);
	}
	@Override
	public void onRightInnerClick()
	{

	}
	@Override
	public void onRightClick()
	{
	}
	protected void openNetworkSettings()
	{
		// Does nothing while linked. Request code 4 is the one onActivityResult matches.
		if (LinkManager.getInstance().isLinked())
		{
			return;
		}
		Intent intent = new Intent(getActivity(), SelectNetworkActivity.class);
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
		// A RESULT_OK from the network picker (request 4) flags the inner fragment to open the
		// chosen network itself and then refreshes it. Any other result leaves the fragment
		// untouched.
		if (requestCode == 4)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				innerFragment.setNeedAutoOpenNetwork(true);
				innerFragment.refresh();
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		// Each time the fragment becomes visible again, the type is re-checked, because the
		// networks may have changed while it was hidden.
		if (!hidden)
		{
			selectDefaultNetwork();
		}
	}
}
