package com.brivanix.kuaiya.web.activity.main.fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 无网络: shown in place of the two link tabs while neither Wi-Fi nor mobile data is connected.
 */
public class NoNetworkFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nonetwork;
    }
}
