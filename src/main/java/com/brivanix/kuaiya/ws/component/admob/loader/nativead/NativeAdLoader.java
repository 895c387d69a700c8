package com.brivanix.kuaiya.ws.component.admob.loader.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoader;
import com.brivanix.kuaiya.ws.component.admob.manager.loader.AdLoadListeners;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Loads content and app-install ads of one ad unit with the options of its placement (video
 * option, ads per load, AdChoices placement).
 */
public class NativeAdLoader extends AdLoader {

    private final Context mContext;
    private final String mAdUnitId;
    private final int mVideoOption;
    private final int mAdCount;
    private final int mAdChoicesPlacement;

    public NativeAdLoader(Context context, String adUnitId, int videoOption, int adCount, int adChoicesPlacement) {
        mContext = context.getApplicationContext();
        mAdUnitId = adUnitId;
        mVideoOption = videoOption;
        mAdCount = adCount;
        mAdChoicesPlacement = adChoicesPlacement;
    }

    /** An ad with nothing to show: none, or one without a headline. */
    public static boolean isEmptyAd(NativeAd ad) {
        if (ad instanceof NativeContentAd) {
            return TextUtils.isEmpty(((NativeContentAd) ad).getHeadline());
        }
        if (ad instanceof NativeAppInstallAd) {
            return TextUtils.isEmpty(((NativeAppInstallAd) ad).getHeadline());
        }
        return ad == null;
    }

    public void addAppListener(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        addListener(listener);
    }

    public void removeAppListener(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
        removeListener(listener);
    }

    public void addContentListener(NativeContentAd.OnContentAdLoadedListener listener) {
        addListener(listener);
    }

    public void removeContentListener(NativeContentAd.OnContentAdLoadedListener listener) {
        removeListener(listener);
    }

    public void addListener(AdLoadListeners.NativeAdLoadedListener listener) {
        super.addListener(listener);
    }

    @Override
    protected void request(final int requestId) {
        NativeAdOptions.Builder options = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(mVideoOption == 0).build());
        if (mAdChoicesPlacement != 0) {
            options.setAdChoicesPlacement(mAdChoicesPlacement);
        }
        com.google.android.gms.ads.AdLoader loader = new com.google.android.gms.ads.AdLoader.Builder(mContext, mAdUnitId)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        onNativeAdLoaded(requestId, appInstallAd);
                    }
                })
                .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                    @Override
                    public void onContentAdLoaded(NativeContentAd contentAd) {
                        onNativeAdLoaded(requestId, contentAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onLoadFailed(requestId, errorCode);
                    }
                })
                .withNativeAdOptions(options.build())
                .build();
        if (mAdCount > 1) {
            loader.loadAds(new AdRequest.Builder().build(), mAdCount);
        } else {
            loader.loadAd(new AdRequest.Builder().build());
        }
    }
}
