package com.brivanix.kuaiya.ws.component.fragment;

/**
 * A fragment that handles the Back key itself. The hosting screen passes Back on to it first.
 */
public interface FragmentCallback {

    /**
     * @return true when the fragment handled Back, false to let the screen handle it
     */
    boolean onBackPressed();
}
