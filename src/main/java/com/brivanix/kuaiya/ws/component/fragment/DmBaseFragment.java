package com.brivanix.kuaiya.ws.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;

/**
 * Base fragment that logs each lifecycle callback and tracks the destroyed, resumed and visible
 * flags used by subclasses.
 */
public abstract class DmBaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    public boolean mIsDestroyed;
    /**
     * True between onResume and onPause. Unlike visible, hiding the fragment doesn't clear it.
     */
    protected boolean mIsResume;
    protected boolean visible;

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "on destroy");
        // The flag is set before super.onDestroy, so code running during teardown already sees it.
        // Unregistering happens afterwards, and a failure there is only logged.
        mIsDestroyed = true;
        super.onDestroy();
        try {
            LeakWatcher.getInstance().watch(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "on destroy view");
        // Destroying only the view also marks the fragment destroyed. This class never sets the
        // flag back to false, so it stays set even if a new view is created.
        mIsDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDestroyed = true;
        Logger.debug(TAG, "on detach");
    }

    @Override
    public void onPause() {
        Logger.debug(TAG, "on pause");
        super.onPause();
        mIsResume = false;
        // The visible flag follows the latest pause, resume or hidden change.
        setVisible(false);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "on resume");
        super.onResume();
        mIsResume = true;
        setVisible(true);
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "on start");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "on stop");
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "on attach");
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        Logger.debug(TAG, "on activity created");
        super.onActivityCreated(saveInstanceState);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Logger.debug(TAG, "on create");
        super.onCreate(saveInstanceState);
    }

    private void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged(visible);
        }
    }

    /**
     * Called each time the fragment comes into view or leaves it: on resume and pause, and when
     * it is shown or hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    public void finishActivity() {
        // getActivity is null once the fragment is detached; in that case nothing happens.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "on create view");
        // The base class supplies no view, so subclasses must override this to show anything.
        return null;
    }

    protected boolean isFragmentUsable(Fragment child) {
        return FragmentUtils.isUsable(child);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Exceptions from the superclass are logged and swallowed so view setup does not crash.
        try {
            Logger.debug(TAG, "on view created");
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, "on hidden, hidden is " + hidden);
        setVisible(!hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void replaceChildFragment(int layoutId, Fragment fragment, int type) {
        FragmentUtils.replace(getChildFragmentManager(), layoutId, fragment, type);
    }

    protected void replaceChildFragmentWithTag(int layoutId, Fragment fragment, int type, String tag) {
        FragmentUtils.replace(getChildFragmentManager(), layoutId, fragment, type, tag);
    }

    protected void removeChildFragment(Fragment fragment, int type) {
        FragmentUtils.remove(getChildFragmentManager(), fragment, type);
    }

    /**
     * Puts a child on screen in the container: added with the tag the first time, attached and
     * shown again later.
     */
    protected void showChildFragment(int layoutId, Fragment fragment, int type, String tag) {
        FragmentUtils.attach(getChildFragmentManager(), layoutId, fragment, type, tag);
    }

    /**
     * Takes a child off screen; it keeps its state for a later showChildFragment.
     */
    protected void hideChildFragment(Fragment fragment, int type) {
        FragmentUtils.detach(getChildFragmentManager(), fragment, type);
    }

}
