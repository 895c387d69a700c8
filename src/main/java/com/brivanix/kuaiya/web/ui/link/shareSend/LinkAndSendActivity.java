/*
 * Supplies FragmentWrapperActivity with a new ShareSendFragment and the tag string it is
 * identified by.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * 描述：分享链接和分享传文件混合页面
 */
public class LinkAndSendActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new ShareSendFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "ShareSendFragment";
    }
}
