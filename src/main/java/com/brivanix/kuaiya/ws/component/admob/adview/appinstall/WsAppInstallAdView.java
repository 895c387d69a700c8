/*
 * Ad card that shows only native app-install ads. The public constructor inflates the layout, then
 * builds an AppInstallAdLoader for the ad unit picked by position and hands it the wrapper's
 * NativeAppInstallAdView, the progress wheel and the empty view. When an ad loads, the wrapper
 * fills its asset views from it. loadAd from the base class starts the request.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.appinstall;

import android.content.Context;
import android.util.AttributeSet;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.WsBaseCardAdView;
import com.brivanix.kuaiya.ws.component.admob.adview.appinstall.wrapper.WrapperAppInstallAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.advanced.AppInstallAdLoader;
import i.a.a.a.b.q.AdConfig;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class WsAppInstallAdView extends WsBaseCardAdView<AppInstallAdLoader> {
    private final String TAG = getClass().getSimpleName();

    private WrapperAppInstallAdView mWrapperAdView;

    /**
     * Private, so the view is created only through the position constructor and not from XML.
     */
    private WsAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WsAppInstallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs first because initAdLoader reads mWrapperAdView, which is found there.
     */
    public WsAppInstallAdView(Context context, int position) {
        this(context, null, 0);
        init(context);
        initAdLoader(position);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        inflate(context, R.layout.admob_appinstall_ad, this);
        mWrapperAdView = (WrapperAppInstallAdView) findViewById(R.id.wrapper_appinstall_adview);

        // This layout uses its own progress wheel id, unlike the mix card.
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel_appinstallad);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.admob_empty_refresh));
    }

    private void initAdLoader(int position) {
        // The loader gets the inner NativeAppInstallAdView, not the wrapper frame.
        mAdLoader = new AppInstallAdLoader(getContext(), mWrapperAdView.getAppInstallAdView(), AdConfig.getAdUnitId(getContext(), position));
        mAdLoader.setCardView(this);
        mAdLoader.setProgressWheel(mProgressWheel);
        mAdLoader.setEmptyView(mEmptyView);

        mAdLoader.setOnAppInstallAdLoadedListener(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Fills the same wrapper each time, so a later ad replaces the earlier one's
                // assets.
                mWrapperAdView.populateAppAdView(appInstallAd);
            }
        });
    }

}
