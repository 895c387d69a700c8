package com.brivanix.kuaiya.ws.component.icon;

/**
 * One state of a state-list icon: the icon, its tint colour and the view states it shows in.
 */
public class IconState {
    public final int drawableRes;
    public final int colorRes;
    public final int[] states;

    public IconState(int drawableRes, int colorRes, int[] states) {
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
        this.states = states;
    }
}
