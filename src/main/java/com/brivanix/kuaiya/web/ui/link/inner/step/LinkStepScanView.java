/*
 * Scan card that the step screen shows for mobile data. It inflates its own layout, shows a URL
 * string read from resources, and has a button whose click calls requestScan, which reaches the
 * ScanProxy set by the host. An EventListenerProxy resets every text and the URL after a language
 * change. All of its registrations are dropped when the view leaves the window.
 */
package com.brivanix.kuaiya.web.ui.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.ws.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

public class LinkStepScanView extends LinkScanView implements View.OnClickListener {

    private TipView tipView;
    private TextView titleText;
    private TextView descText;
    private TextView urlText;
    private WsButton actionButton;

    private EventListenerProxy languagePresenter;

    public LinkStepScanView(Context context) {
        this(context, null);
    }

    public LinkStepScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here, so the layout is inflated and the language listener
     * registered once per instance.
     */
    public LinkStepScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, 2131427505, this);
        tipView = findViewById(2131231261);
        titleText = findViewById(2131231243);
        urlText = findViewById(2131231254);
        // refreshUrl writes straight into urlText, so it can only run after that view is found. It
        // runs again on each language change.
        refreshUrl();
        descText = findViewById(2131231244);

        actionButton = findViewById(2131230812);
        actionButton.setOnClickListener(this);

        registerLanguageListener();
    }

    private void registerLanguageListener() {
        languagePresenter = new EventListenerProxy();
        languagePresenter.register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean fromInit) {
                tipView.setTitle(2131558532);
                titleText.setText(2131558978);
                refreshUrl();
                descText.setText(2131558979);
                actionButton.setText(2131558982);
            }
        });
    }

    private void refreshUrl() {
        urlText.setText(getScanUrl());
    }

    /**
     * Static, so the URL string can be read without a view instance.
     */
    public static String getScanUrl() {
        return ResourceUtil.getString(2131558983);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131230812) {
            requestScan();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is registered once, in the constructor, and is dropped here, so reattaching
        // the view does not register it again. A failure is only printed, so the superclass detach
        // still runs.
        try {
            languagePresenter.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }
}
