package com.brivanix.kuaiya.ws.component.view.titleview;

/**
 * Clicks on a TitleView: the left button (back), the right button or text, and the inner right
 * image. A screen overrides the ones its title shows; a control it does not show never calls
 * back, so the defaults leave the click with the title alone.
 */
public interface TitleViewListener {

    default void onLeftClick() {
    }

    default void onRightClick() {
    }

    default void onRightInnerClick() {
    }
}
