package com.brivanix.kuaiya.ws.component.activity.listener;

import com.brivanix.kuaiya.web.ui.base.activity.refresh.BaseRefreshActivity;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

/**
 * Screens register their event listeners through getEventListenerProxy, usually in initListener;
 * all of them are removed when the screen is destroyed.
 */
public abstract class BaseListenerActivity extends BaseRefreshActivity {
    private EventListenerProxy eventListenerProxy;

    @Override
    protected void onDestroy() {
        // The proxy is stopped only if getEventListenerProxy was ever called; failures are logged.
        super.onDestroy();
        try {
            if (eventListenerProxy != null) {
                eventListenerProxy.unregisterAll();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    protected EventListenerProxy getEventListenerProxy() {
        // The proxy is created lazily on first request and reused after that.
        if (eventListenerProxy == null) {
            synchronized (this) {
                if (eventListenerProxy == null) {
                    eventListenerProxy = new EventListenerProxy();
                }
            }
        }
        return eventListenerProxy;
    }
}
