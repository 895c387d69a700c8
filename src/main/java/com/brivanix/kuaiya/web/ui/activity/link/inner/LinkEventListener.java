package com.brivanix.kuaiya.web.ui.activity.link.inner;

import com.brivanix.kuaiya.ws.base.network.event.NetworkEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Redraws the network fragment when a link is made or ends and when the phone's networks change.
 * Holds the fragment weakly, as its refresh handler does.
 */
final class LinkEventListener implements LinkStateEvent.Listener, NetworkEvent.Listener {

    private final WeakReference<LinkNetworkFragment> fragmentRef;

    LinkEventListener(LinkNetworkFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onStateChanged(boolean linked) {
        refresh();
    }

    @Override
    public void onNetworkChanged(ArrayList<Integer> networkTypes) {
        refresh();
    }

    private void refresh() {
        LinkNetworkFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.mIsDestroyed) {
            fragment.refresh();
        }
    }
}
