package com.brivanix.kuaiya.ws.component.fragment.listener;

import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.web.ui.base.fragment.refresh.BaseRefreshFragment;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

public abstract class BaseListenerFragment extends BaseRefreshFragment{
    private EventListenerProxy eventListenerProxy;

    @Override
    public void onDestroy() {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view made again (back stack) registers anew, so the previous view's listeners go.
        if (eventListenerProxy != null) {
            eventListenerProxy.unregisterAll();
        }
        // Subclasses get initListener after the base view setup has finished.
        initListener();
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

    /**
     * Sets listeners on the views and registers with event sources through
     * getEventListenerProxy.
     */
    protected void initListener() {
    }

}
