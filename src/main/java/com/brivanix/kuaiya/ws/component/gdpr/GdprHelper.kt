/*
 * Decides whether to ask the user for ad consent through the Google consent SDK, and which screen
 * to ask with. requestConsentUpdate registers test devices, can force EEA geography, then asks the
 * SDK for consent info; on success or failure it sets consentInfoUpdated and passes a status to
 * the caller's callback. checkAndCollectConsent waits for that flag by re-posting itself every
 * second and then calls collectConsentImpl. That method reads the provider list off the main
 * thread and opens either GdprActivity or the SDK consent form. Collection cannot go ahead until
 * requestConsentUpdate has been called and one of its listener methods has run.
 */
package com.brivanix.kuaiya.ws.component.gdpr

import android.content.Context
import android.os.Handler
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.consent.DebugGeography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.brivanix.kuaiya.ws.base.log.Logger
import com.brivanix.kuaiya.web.R
import com.brivanix.kuaiya.web.manager.AppConfig
import java.lang.ref.WeakReference
import java.net.URL

object GdprHelper {
    private val TAG = GdprHelper::class.java.simpleName
    /**
     * Only the consent update listener sets this, and nothing here resets it, so once set every
     * later check skips the wait.
     */
    private var consentInfoUpdated = false
    /**
     * Holds the activity weakly across the one-second delay so the pending retry does not keep it
     * from being garbage collected.
     */
    private lateinit var mCollectConsentActivityRef: WeakReference<BaseActivity>

    fun checkAndCollectConsent(activity: BaseActivity?) {
        activity?.run {
            if (consentInfoUpdated) {
                collectConsentImpl(this)
            } else {
                // The reference is replaced on every retry, so only the most recent activity is
                // retried.
                mCollectConsentActivityRef = WeakReference(this)
                // Consent info is not updated yet, check again in a second
                Handler().postDelayed({
                    // The reference is read when the delay fires; if the activity is gone, get()
                    // gives null, activity?.run skips everything, and polling stops.
                    checkAndCollectConsent(mCollectConsentActivityRef.get())
                }, 1000)
            }
        }
    }

    fun requestConsentUpdate(context: Context, enableGeographyDebug: Boolean, publisherIds: Array<out String>, callback: ConsentCallback?) {
        val consentInformation: ConsentInformation = ConsentInformation.getInstance(context)
        consentInformation.let {
            // Test devices are added before the request is sent, so they apply to this update.
            AppConfig.testDevices.forEach { testDeviceId ->
                it.addTestDevice(testDeviceId)
            }
            // Makes the SDK treat the device as in the EEA, so the consent flow also shows up on
            // devices outside it.
            if (enableGeographyDebug) {
                it.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA)
            }
            it.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                    Logger.debug(TAG, "onConsentInfoUpdated, status is ${consentStatus?.name}")
                    // The location result is only logged here; it does not change the status
                    // passed to the callback.
                    it.let { information ->
                        if (information.isRequestLocationInEeaOrUnknown) {
                            Logger.debug(TAG, "Location in EEA or Unknown")
                        } else {
                            Logger.debug(TAG, "Location not in EEA")
                        }
                    }
                    // The flag is set before the callback runs, so a callback that calls
                    // checkAndCollectConsent goes straight to collection.
                    consentInfoUpdated = true
                    callback?.onConsentResult(consentStatus)
                }

                override fun onFailedToUpdateConsentInfo(reason: String?) {
                    Logger.info(TAG, "onFailedToUpdateConsentInfo, reason is $reason")
                    // On failure the callback still fires, with the stored consent status.
                    consentInfoUpdated = true
                    callback?.onConsentResult(it.consentStatus)
                }
            })
        }
    }

    private fun collectConsentImpl(activity: BaseActivity) {
        GlobalScope.launch(Dispatchers.Main) {
            // The SDK lookup and the provider list read run on the IO dispatcher, and the result
            // comes back to Main, where the UI is opened.
            withContext(Dispatchers.IO) {
                ConsentInformation.getInstance(activity).let {
                    // A list is returned only when the location is EEA or unknown and no consent
                    // is stored yet; for example, a stored PERSONALIZED status gives null and no
                    // UI is shown.
                    if (it.isRequestLocationInEeaOrUnknown && it.consentStatus == ConsentStatus.UNKNOWN) {
                        it.adProviders
                    } else {
                        null
                    }
                }
            }?.run {
                // A long provider list is shown in its own activity instead of the consent form
                if (this.size > 12) {
                    // For example, 13 providers open GdprActivity, while 12 or fewer show the SDK
                    // form.
                    openConsentActivity(activity)
                } else {
                    showConsentForm(activity)
                }
            }
        }
    }

    private fun openConsentActivity(activity: BaseActivity) {
        GdprActivity.start(activity)
    }

    private fun showConsentForm(context: Context) {
        val privacyUrl: URL? = try {
            // The web app and the fallback case both use the webshare URL; only the airpush app
            // gets its own.
            val resId =
                if (PackageUtils.isWebApp()) R.string.statement_privacy_url_webshare else if (PackageUtils.isAirpushApp()) R.string.statement_privacy_url_airpush else R.string.statement_privacy_url_webshare
            URL(context.getString(resId))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: Error) {
            e.printStackTrace()
            null
        }
        // Declared before the builder so the listener can refer to the built form; it is assigned
        // before load() is called.
        var form: ConsentForm? = null
        form = ConsentForm.Builder(
            context,
            privacyUrl
        ).apply {
            withListener(object : ConsentFormListener() {
                override fun onConsentFormLoaded() {
                    Logger.info(TAG, "onConsentFormLoaded")
                    // The form is shown only after it loads; a load error is only logged and
                    // nothing appears.
                    form?.show()
                }

                override fun onConsentFormOpened() {
                    Logger.info(TAG, "onConsentFormOpened")
                }

                override fun onConsentFormError(reason: String?) {
                    Logger.info(TAG, "onConsentFormError, reason is $reason")
                }

                // The user's choice is only logged; no callback in this helper receives it.
                override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) {
                    Logger.info(TAG, "onConsentFormClosed, status is $consentStatus, userPrefersAdFree is $userPrefersAdFree")
                }
            })
            // Offers the user personalized ads, non-personalized ads and an ad-free option.
            withPersonalizedAdsOption()
            withNonPersonalizedAdsOption()
            withAdFreeOption()
        }.build()
        form.load()
    }

    /**
     * Receives the status from requestConsentUpdate; it can be null.
     */
    interface ConsentCallback {
        fun onConsentResult(result: ConsentStatus?)
    }
}
