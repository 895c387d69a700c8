package com.brivanix.kuaiya.web.ui.view.bottomview;

/**
 * Clicks on the buttons of a BottomView, numbered 1 to 4 from the start of the bar. A screen
 * overrides the buttons it sets; a button it leaves hidden never clicks.
 */
public interface BottomViewListener {

    default void onBottomOneClick() {
    }

    default void onBottomTwoClick() {
    }

    default void onBottomThreeClick() {
    }

    default void onBottomFourClick() {
    }
}
