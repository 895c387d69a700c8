/*
 * Hosts CreateGifFragment and hands each non-null intent delivered to the already running activity
 * to the fragment's dealOuterIntent. Images shared from other apps while the screen is open are
 * therefore added to the current grid instead of replacing it.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.gif.creategif;

import android.content.Intent;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 制作表情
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

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // The cast relies on createFragment always returning a CreateGifFragment.
        CreateGifFragment createGifFragment = (CreateGifFragment) getFragment();
        if (createGifFragment != null) {
            createGifFragment.dealOuterIntent(intent);
        }
    }
}
