/*
 * Shows fixed steps for linking over mobile data, where the one action is a scan button that calls
 * the inherited scanQrCode and so reaches the host's ScanProxy. The texts come from resources. A
 * language listener, registered in the constructor and unregistered on detach, rewrites every text
 * when the language changes. Nothing here registers it again on a later attach.
 */
package com.brivanix.kuaiya.web.ui.activity.link.inner.step;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.tipview.TipView;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

/**
 * Link Step Scan View
 */

public class LinkStepScanView extends LinkScanView implements View.OnClickListener {

    private TipView mLinkTipView;
    private TextView mStep1TextView;
    private TextView mUrlTextView;
    private TextView mStep2TextView;
    private Button mScanButton;

    private EventListenerProxy mEventListenerProxy;

    public LinkStepScanView(Context context) {
        this(context, null);
    }

    public LinkStepScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkStepScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Child views are looked up before the listener is registered, since the listener writes to
     * all of them.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_linkstep_scan, this);

        mLinkTipView = (TipView) findViewById(R.id.tipview_link);
        mStep1TextView = (TextView) findViewById(R.id.textview_step1);
        mUrlTextView = (TextView) findViewById(R.id.textview_url);
        mStep2TextView = (TextView) findViewById(R.id.textview_step2);
        mScanButton = (Button) findViewById(R.id.button_scan);
        mScanButton.setOnClickListener(this);

        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        mEventListenerProxy.register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // All five texts are reset from resource ids so they are resolved again in the new
                // language.
                mLinkTipView.setTitle(R.string.linkstep_top_tip2);
                mStep1TextView.setText(R.string.linkstep_4g_step1);
                mUrlTextView.setText(R.string.link_step_scan_url);
                mStep2TextView.setText(R.string.linkstep_4g_step2);
                mScanButton.setText(R.string.scan_qrcode);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before calling super; a failure is only printed, and detaching continues.
        // The proxy field is not cleared.
        try {
            mEventListenerProxy.unregister();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id is ignored.
            case R.id.button_scan:
                scanQrCode();
                break;
            default:
                break;
        }
    }
}
