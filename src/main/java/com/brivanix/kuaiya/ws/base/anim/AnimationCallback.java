package com.brivanix.kuaiya.ws.base.anim;

/**
 * Told when an animation has ended.
 */
public interface AnimationCallback {
    void onAnimationEnd();
}
