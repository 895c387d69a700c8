/*
 * Adds a banner ad beneath the link page's content once the inherited views are set up. The ad
 * class depends on the host activity, and a failure anywhere in this setup leaves the page without
 * a banner.
 */
package com.brivanix.kuaiya.web.ui.link;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.admob.send.BaseSenderAdView;
import com.brivanix.kuaiya.ws.component.admob.send.SendBannerAdView;
import com.brivanix.kuaiya.ws.component.admob.send.SendBannerAdView2;
import lib.common.support.module.feature.stats.EventTracker;

public class LinkFragment extends HomeBaseLinkFragment {

    private BaseSenderAdView bannerAdView;

    @Override
    public void initView() {
        super.initView();
        initBannerAdView();

    }

    private void initBannerAdView() {
        try {
            // HomeActivity hosts get SendBannerAdView; any other host gets SendBannerAdView2.
            if(getActivity() instanceof HomeActivity){
                bannerAdView = new SendBannerAdView(getContext());
            }else {
                bannerAdView = new SendBannerAdView2(getContext());
            }
            // Full width with 10 dp side margins, placed below R.id.layout_root inside the link
            // root.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtil.dpToPx(10.0F);
            params.rightMargin = ScreenUtil.dpToPx(10.0F);
            params.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
            params.addRule(RelativeLayout.BELOW, R.id.layout_root);
            ((RelativeLayout)getView().findViewById(R.id.layout_link_root))
                    .addView(bannerAdView, params);
            // The slide-in animation and the stats event occur only when the ad view is visible
            // once added.
            if(bannerAdView.getVisibility() == View.VISIBLE) {
                bannerAdView.animFromBottom();
                EventTracker.onEvent("admob_show_send_banner");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

}
