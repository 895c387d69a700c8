/*
 * Callbacks that TitleTabView fires when the user taps a left, middle or right tab other than the
 * selected one.
 */
package com.brivanix.kuaiya.ws.component.view.titletabview;

/**
 * tab view的回调处理
 */

public interface TitleTabViewListener {

    void onLeftTab();

    void onMiddleTab();

    void onRightTab();
}
