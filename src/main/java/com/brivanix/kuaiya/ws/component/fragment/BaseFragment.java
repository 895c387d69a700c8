package com.brivanix.kuaiya.ws.component.fragment;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.ui.base.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.fragment_admob.BaseAdMobFragment;

import lib.common.support.module.feature.stats.EventTracker;

/**
 * Common base for fragments; the set-up hooks, refresh, listeners and ads come from the chain
 * above. Results of screens the fragment started arrive in handleActivityResult.
 */
public abstract class BaseFragment extends BaseAdMobFragment {

    /**
     * Takes a fragment out of whichever manager holds it; a fragment that is not added is left
     * alone.
     */
    public static void removeFragment(Fragment fragment, int type) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentUtils.remove(fragment.getParentFragmentManager(), fragment, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result of a screen started with startActivityForResultWithAnim or
     * startActivityForResult.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A string of the app's resources; unlike getString it also works while the fragment is
     * detached, e.g. in a late callback.
     */
    public String getResString(int resId) {
        return AppContextHolder.getString(resId);
    }

    /**
     * The animation type the hosting screen was started with, see BaseUiActivity.
     */
    public int getEnterAnimType() {
        Activity activity = getActivity();
        if (activity instanceof BaseUiActivity) {
            return ((BaseUiActivity) activity).getEnterAnimType();
        }
        return BaseUiActivity.ANIM_DEFAULT;
    }

    /**
     * Reports one analytics event of this fragment.
     */
    protected void umengEvent(String eventId) {
        EventTracker.onEvent(eventId);
    }
}
