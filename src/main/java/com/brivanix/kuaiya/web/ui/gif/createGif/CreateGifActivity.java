package com.brivanix.kuaiya.web.ui.gif.createGif;

import android.content.Intent;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

/**
 * Hosts CreateGifFragment, and closes with finish animation type 22.
 */
public class CreateGifActivity extends FragmentWrapperActivity {

    @Override
    protected int getFinishAnimationType() {
        return 22;
    }

    @Override
    protected String getFragmentTag() {
        return "CreateGifFragment";
    }

    @Override
    protected BaseFragment createFragment() {
        // After a recreation the restored fragment is kept: it holds the saved camera path and is
        // the one the camera's result is delivered to.
        Object restored = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (restored instanceof CreateGifFragment) {
            return (CreateGifFragment) restored;
        }
        return new CreateGifFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final CreateGifFragment createGifFragment = (CreateGifFragment) getFragment();
            if(createGifFragment != null) {
                createGifFragment.handleNewIntent(intent);
            }
        }
    }

}
