package com.brivanix.kuaiya.ws.component.fragment.listener;

import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.ws.component.fragment.refresh.BaseRefreshFragment;

import lib.shared.core.android.event.proxy.EventListenerProxy;

public abstract class BaseListenerFragment extends BaseRefreshFragment{
    private EventListenerProxy eventListenerProxy;

    @Override
    public void onDestroy() {
        // The proxy is stopped only if getEventListenerProxy was ever called; failures are logged.
        super.onDestroy();
        try {
            if (eventListenerProxy != null) {
                eventListenerProxy.stop();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses get onViewReady after the base view setup has finished.
        onViewReady();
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

    protected void onViewReady() {
    }

}
