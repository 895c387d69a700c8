package com.brivanix.kuaiya.web.ui.activity.link.inner;

import android.content.Context;
import android.os.AsyncTask;

import com.brivanix.kuaiya.ws.base.network.HotspotUtils;

import java.lang.ref.WeakReference;

/**
 * Reads the phone's hotspot name off the main thread (the hotspot settings are read through the
 * system) and shows it as the network of the network fragment.
 */
final class HotspotInfoTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<LinkNetworkFragment> fragmentRef;
    private final Context context;

    HotspotInfoTask(LinkNetworkFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        context = fragment.getActivity().getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HotspotUtils.getHotspotSsid(context);
    }

    @Override
    protected void onPostExecute(String ssid) {
        LinkNetworkFragment fragment = fragmentRef.get();
        if (fragment != null && !fragment.mIsDestroyed) {
            fragment.networkText.setText(ssid);
        }
    }
}
