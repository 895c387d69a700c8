package com.brivanix.kuaiya.ws.component.view;

/**
 * Told when the user taps a ShareView (its card or its action button).
 */
public interface ShareListener {

    void onShareClick();
}
