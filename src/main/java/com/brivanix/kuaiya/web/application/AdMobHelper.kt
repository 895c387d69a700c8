package com.brivanix.kuaiya.web.application

import android.content.Context
import com.brivanix.kuaiya.ws.component.gdpr.GdprHelper
import com.google.ads.consent.ConsentStatus
import i.a.a.a.b.q.AdConfig
import i.a.a.a.b.q.c.cache.ExpressAdCache

/**
 * The app's ads, through Google Mobile Ads. Ads are on once init has run at start (the
 * Application does it), which also asks for the user's consent state; an ad is ready when the send
 * placement's cache holds a loaded ad.
 */
class AdMobHelper private constructor() {

    companion object {
        /** The publisher of the sample ad units in AdConfig. */
        private const val PUBLISHER_ID = "pub-3940256099942544"

        @Volatile
        private var initialized = false

        /** The last consent answer; null until the consent request has reported back. */
        @Volatile
        var consentStatus: ConsentStatus? = null
            private set

        /**
         * Called once at start. Later calls do nothing.
         */
        @JvmStatic
        fun init(context: Context) {
            if (initialized) {
                return
            }
            initialized = true
            GdprHelper.requestConsentUpdate(context.applicationContext, false, arrayOf(PUBLISHER_ID),
                object : GdprHelper.ConsentCallback {
                    override fun onConsentResult(result: ConsentStatus?) {
                        consentStatus = result
                    }
                })
        }

        /** Whether the app shows ads at all: true once init has run. */
        @JvmStatic
        fun isAdEnabled(): Boolean = initialized

        /** Whether an ad has loaded for the send placement and can be shown now. */
        @JvmStatic
        fun isAdReady(): Boolean {
            if (!isAdEnabled()) {
                return false
            }
            val ad = ExpressAdCache.getInstance().getAd(AdConfig.POSITION_SEND)
            return ad != null && ad.hasLoaded()
        }
    }
}
