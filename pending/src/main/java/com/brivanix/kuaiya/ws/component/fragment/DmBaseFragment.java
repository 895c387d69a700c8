package com.brivanix.kuaiya.ws.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import lib.shared.core.android.util.fragment.FragmentUtils;
import lib.shared.core.android.util.log.Logger;
import lib.shared.core.android.ui.registry.FragmentRegistry;

/**
 * Base fragment that logs each lifecycle callback and tracks the released and visible flags used
 * by subclasses.
 */
public abstract class DmBaseFragment extends Fragment {
    protected final String logTag = getClass().getSimpleName();
    public boolean released;
    protected boolean visible;

    @Override
    public void onDestroy() {
        Logger.log(logTag, "on destroy");
        // The flag is set before super.onDestroy, so code running during teardown already sees it.
        // Unregistering happens afterwards, and a failure there is only logged.
        released = true;
        super.onDestroy();
        try {
            FragmentRegistry.unregister(this);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log(logTag, "on destroy view");
        // Destroying only the view also marks the fragment released. This class never sets the
        // flag back to false, so it stays set even if a new view is created.
        released = true;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        released = true;
        Logger.log(logTag, "on detach");
    }

    @Override
    public void onPause() {
        Logger.log(logTag, "on pause");
        super.onPause();
        // The visible flag follows the latest pause, resume or hidden change.
        visible = false;
    }

    @Override
    public void onResume() {
        Logger.log(logTag, "on resume");
        super.onResume();
        visible = true;
    }

    @Override
    public void onStart() {
        Logger.log(logTag, "on start");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.log(logTag, "on stop");
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.log(logTag, "on attach");
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        Logger.log(logTag, "on activity created");
        super.onActivityCreated(saveInstanceState);
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Logger.log(logTag, "on create");
        super.onCreate(saveInstanceState);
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
        Logger.log(logTag, "on create view");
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
            Logger.log(logTag, "on view created");
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log(logTag, "on hidden, hidden is " + hidden);
        visible = !hidden;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void replaceChildFragment(int layoutId, Fragment fragment, int type) {
        FragmentUtils.replaceFragment(getChildFragmentManager(), layoutId, fragment, type);
    }

    protected void replaceChildFragmentWithTag(int layoutId, Fragment fragment, int type, String tag) {
        FragmentUtils.replaceFragmentWithTag(getChildFragmentManager(), layoutId, fragment, type, tag);
    }

    protected void removeChildFragment(Fragment fragment, int type) {
        FragmentUtils.removeFragment(getChildFragmentManager(), fragment, type);
    }

}
