/*
 * Callback for each non-null native ad a loader delivers, after the loader's internal bookkeeping.
 */
package i.a.a.a.b.q.c.nativead;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public interface NativeAdListener {
    void onAdReceived(UnifiedNativeAd ad);
}
