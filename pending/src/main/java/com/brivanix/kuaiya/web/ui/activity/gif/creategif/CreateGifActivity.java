/*
 * Hosts CreateGifFragment. A new intent delivered to the already running activity is forwarded to
 * the fragment's dealOuterIntent, so images shared from another app join the current list instead
 * of starting a fresh screen. A null intent or a missing fragment is ignored.
 */
package com.brivanix.kuaiya.web.ui.activity.gif.creategif;

import android.content.Intent;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * GIF动图制作-启动界面
 */
public class CreateGifActivity extends FragmentWrapperActivity {
    @Override
    protected int getFinishAnimationType() {
        return 22;
    }

    @Override
    protected BaseFragment createFragment() {
        return new CreateGifFragment();
    }

    // 接收activity已启动的情况下添加新内容
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            CreateGifFragment fragment = (CreateGifFragment) getFragment();
            if (fragment != null) {
                fragment.dealOuterIntent(intent);
            }
        }
    }
}
