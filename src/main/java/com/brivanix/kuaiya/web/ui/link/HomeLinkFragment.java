/*
 * Extends the link screen with a close button, three title-bar actions and an optional banner ad.
 * initView runs the base setup first, which calls the overridden setupTitleView. It then blocks
 * touches on the wrapper, wires the close button, and adds the banner only when AdMobHelper
 * reports ads enabled. The left title button opens the privacy page, the right one opens the
 * network picker, and the right-inner one opens the website.
 */
package com.brivanix.kuaiya.web.ui.link;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BaseBannerAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.EmptyBannerAdWrapperView;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.LinkBannerAdWrapperView;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.browser.BrowserOpener;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class HomeLinkFragment extends BaseLinkFragment
{
	private BaseBannerAdWrapperView bannerAdView;
	private ImageView closeButton;
	private void setupCloseButton()
	{
		closeButton = (ImageView) getView().findViewById(R.id.close_button);
		closeButton.setImageDrawable(DrawableLoader.getTintedDrawable(2131165628,
				2131034171));
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If the hosting activity implements LinkCallback, that activity decides how to
				// close; LinkActivity finishes itself. Otherwise this fragment removes itself.
				FragmentActivity activity = getActivity();
				if (activity != null && activity instanceof LinkCallback)
				{
					((LinkCallback) activity).onAction();
				}
				else
				{
					removeFragment(HomeLinkFragment.this, 5);
				}
			}
		});
	}
	/**
	 * Builds a LinkBannerAdWrapperView when hosted in HomeActivity and an empty wrapper elsewhere,
	 * then places it below content_layout inside link_wrapper. Any exception or error is printed
	 * and swallowed, so a failure leaves the screen without a banner instead of crashing.
	 */
	private void setupBannerAd()
	{
		try
		{

			if (getActivity() instanceof HomeActivity)
			{
				bannerAdView = new LinkBannerAdWrapperView(getContext());
			}
			else
			{
				bannerAdView = new EmptyBannerAdWrapperView(getContext());
			}
			bannerAdView.mAnimFromBottom = true;

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(2131099779);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.content_layout);
			RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.link_wrapper);
			layout.addView(bannerAdView, layoutParams);
		}
		catch (Exception | Error e)
		{
			e.printStackTrace();
		}
	}
	private void openWebsite()
	{
		// Opens the mainland site when NetworkUtils.isChina() is true, and the global site
		// otherwise.
		BrowserOpener.open(NetworkUtils.isChina() ? "https://cn.fileshare.example/" : "https://fileshare.example/");
	}
	@Override
	public int getLayoutId()
	{
		return 2131427422;
	}
	@Override
	public void onLeftClick()
	{
		openPrivacyPage();
	}
	@Override
	protected void onConnectionChanged(boolean connected)
	{
		super.onConnectionChanged(connected);
		if (connected)
		{
			titleView.fadeOutRightImage();
		}
		else
		{
			titleView.fadeInRightImage();
		}
	}
	@Override
	public void onRightClick()
	{
		openNetworkSettings();
	}
	@Override
	public void initView()
	{
		super.initView();
		// Consumes all touches on the wrapper, alongside the base class doing the same for
		// content_layout.
		getView().findViewById(R.id.link_wrapper).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				return true;
			}
		});
		setupCloseButton();
		if (AdMobHelper.Companion.isAdEnabled())
		{
			setupBannerAd();
		}
	}
	@Override
	public void onRightInnerClick()
	{
		openWebsite();
	}
	@Override
	protected void setupTitleView()
	{
		super.setupTitleView();
		titleView.setTitle(2131558574);
		// The three title icons are set only when PackageUtils.isWebApp() is true. The right image
		// starts hidden if a link already exists, which matches the state the link-state listener
		// maintains.
		if (PackageUtils.isWebApp())
		{
			titleView.setLeftImageView(DrawableLoader.getTintedDrawable(2131165655,
					2131034519));
			titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165640,
					2131034519));
			titleView.setRightInnerImageView(2131165407);
		}
		if (LinkManager.getInstance().isLinked())
		{
			titleView.fadeOutRightImage();
		}
	}

}
