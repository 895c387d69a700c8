package com.brivanix.kuaiya.web.util.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions and fragment state checks.
 * <p>
 * The int type of each transaction picks its transition from its two low bits: 0 none, 1 open,
 * 2 close, 3 fade. With bit 4 set (types 4 to 7) the transaction may be committed after the
 * activity saved its state, where the change is not worth keeping across a restore.
 */
public class FragmentUtils {

    private FragmentUtils() {
    }

    /** A fragment that is gone: null, not added, detached, being removed or without a live activity. */
    public static boolean isInvalid(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
            return true;
        }
        Activity activity = fragment.getActivity();
        return activity == null || activity.isFinishing();
    }

    public static boolean isUsable(Fragment fragment) {
        return !isInvalid(fragment);
    }

    /** Added, attached and not hidden. */
    public static boolean isShown(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isHidden();
    }

    /** Adds a fragment without a view container, tagged with its class name. */
    public static void add(FragmentManager fragmentManager, Fragment fragment, int type) {
        FragmentTransaction transaction = begin(fragmentManager, type);
        transaction.add(fragment, fragment.getClass().getName());
        commit(transaction, type);
    }

    public static void replace(FragmentManager fragmentManager, int containerId, Fragment fragment, int type) {
        replace(fragmentManager, containerId, fragment, type, null);
    }

    public static void replace(FragmentManager fragmentManager, int containerId, Fragment fragment, int type, String tag) {
        FragmentTransaction transaction = begin(fragmentManager, type);
        transaction.replace(containerId, fragment, tag);
        commit(transaction, type);
    }

    public static void remove(FragmentManager fragmentManager, Fragment fragment, int type) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = begin(fragmentManager, type);
        transaction.remove(fragment);
        commit(transaction, type);
    }

    /**
     * Puts the fragment on screen in the container: re-attaches it where it was detached, shows it
     * where it was hidden, adds it with the tag where it is not added yet.
     */
    public static void attach(FragmentManager fragmentManager, int containerId, Fragment fragment, int type, String tag) {
        FragmentTransaction transaction = begin(fragmentManager, type);
        // A detached fragment still belongs to the manager (isAdded is false for it), so it is
        // attached again rather than added.
        if (fragment.isDetached()) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, tag);
        }
        if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        commit(transaction, type);
    }

    /**
     * Takes the fragment off screen by detaching it; it keeps its state for a later attach.
     */
    public static void detach(FragmentManager fragmentManager, Fragment fragment, int type) {
        if (fragment == null || !fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        FragmentTransaction transaction = begin(fragmentManager, type);
        transaction.detach(fragment);
        commit(transaction, type);
    }

    private static FragmentTransaction begin(FragmentManager fragmentManager, int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (type & 3) {
            case 1:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
            case 2:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                break;
            case 3:
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                break;
            default:
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                break;
        }
        return transaction;
    }

    private static void commit(FragmentTransaction transaction, int type) {
        if ((type & 4) != 0) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
