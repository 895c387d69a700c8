/*
 * Screen for choosing personalized or non-personalized ads. It loads the stored consent status
 * from the Consent SDK off the main thread and shows it as a yes/no pair. While the loaded status
 * is UNKNOWN, the back key is ignored, taps only move the selection, and the choice is saved when
 * the user leaves through the title bar's left button. Once the status is known, each tap saves at
 * once. A link opens the ad-provider screen.
 */
package com.brivanix.kuaiya.ws.component.gdpr

import android.content.Intent
import android.widget.TextView
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity
import com.brivanix.kuaiya.ws.component.gdpr.adprovider.AdProviderActivity
import com.brivanix.kuaiya.ws.component.view.itemview.SelectItemView
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.brivanix.kuaiya.web.R
import lib.common.base.kit.util.view.TextViewUtil

// GDPR consent screen: lets the user choose personalized or non-personalized ads.
class GdprActivity : BaseActivity() {

    /**
     * Set only by the load in initData. Saving a choice does not change it, so it keeps the loaded
     * value for the life of the screen.
     */
    private var consentStatus = ConsentStatus.UNKNOWN

    override fun getLayoutId(): Int = R.layout.activity_gdpr

    override fun initData() {
        // Yes is shown as selected until the stored status arrives.
        updateSelection(ConsentStatus.PERSONALIZED) // default while we load
        GlobalScope.launch(Dispatchers.Main) {
            // The SDK is read on the Default dispatcher, and the result is assigned and shown back
            // on Main.
            consentStatus = withContext(Dispatchers.Default) {
                ConsentInformation.getInstance(this@GdprActivity).consentStatus
            }
            updateSelection(consentStatus)
        }
    }

    override fun initView() {
        setupTitleView()
        setupSelectionListeners()
        setupHowUseLink()
    }

    override fun onBackPressed() {
        // While the status is unknown, the back key does nothing, so leaving goes through the
        // title button, which records a choice.
        if (consentStatus != ConsentStatus.UNKNOWN) {
            super.onBackPressed()
        }
    }

    protected open fun setupTitleView() {
        val titleview: TitleView = findViewById(R.id.titleview)
        titleview.setOnTitleViewListener(object : TitleViewListener {
            override fun onLeftClick() {
                if (isConsentUnknown()) {
                    val selected = findViewById<SelectItemView>(R.id.selectitemview_yes).isSelected()
                    // Saves whatever the yes item shows, so leaving without a tap saves
                    // PERSONALIZED.
                    saveConsentStatus(if (selected) ConsentStatus.PERSONALIZED else ConsentStatus.NON_PERSONALIZED)
                }
                finish()
            }
        })
    }

    private fun setupHowUseLink() {
        val textview_how_use: TextView = findViewById(R.id.textview_how_use)
        TextViewUtil.applyLinkStyle(textview_how_use)
        textview_how_use.setOnClickListener {
            val intent = Intent(this@GdprActivity, AdProviderActivity::class.java)
            startActivityWithAnim(intent, 12)
        }
    }

    private fun setupSelectionListeners() {
        val selectitemview_yes: SelectItemView = findViewById(R.id.selectitemview_yes)
        val selectitemview_no: SelectItemView = findViewById(R.id.selectitemview_no)
        selectitemview_yes.setOnSelectItemViewListener(object : SelectItemView.SelectItemViewListener {
            override fun onSelectedChanged(checked: Boolean) {
                // checked is ignored: any change on this item selects yes.
                updateSelection(ConsentStatus.PERSONALIZED)
                // With an unknown status the choice is held only in the UI until onLeftClick saves
                // it.
                if (!isConsentUnknown()) {
                    saveConsentStatus(ConsentStatus.PERSONALIZED)
                }
            }
        })

        selectitemview_no.setOnSelectItemViewListener(object : SelectItemView.SelectItemViewListener {
            override fun onSelectedChanged(checked: Boolean) {
                updateSelection(ConsentStatus.NON_PERSONALIZED)
                if (!isConsentUnknown()) {
                    saveConsentStatus(ConsentStatus.NON_PERSONALIZED)
                }
            }
        })
    }

    /**
     * Identity comparison is enough for an enum constant.
     */
    private fun isConsentUnknown(): Boolean = consentStatus === ConsentStatus.UNKNOWN

    private fun saveConsentStatus(status: ConsentStatus) {
        ConsentInformation.getInstance(this).consentStatus = status
    }

    private fun updateSelection(status: ConsentStatus) {
        val selectitemview_yes: SelectItemView = findViewById(R.id.selectitemview_yes)
        val selectitemview_no: SelectItemView = findViewById(R.id.selectitemview_no)
        // Anything but NON_PERSONALIZED, including UNKNOWN, selects yes, so exactly one item is
        // always selected.
        selectitemview_yes.setSelected(status !== ConsentStatus.NON_PERSONALIZED)
        selectitemview_no.setSelected(status === ConsentStatus.NON_PERSONALIZED)
    }

    companion object {
        fun start(activity: BaseActivity) {
            // No extras are passed, because the screen reads the stored status itself.
            val intent = Intent(activity, GdprActivity::class.java)
            // Fades in (12), like the link to AdProviderActivity.
            activity.startActivityWithAnim(intent, 12)
        }
    }
}
