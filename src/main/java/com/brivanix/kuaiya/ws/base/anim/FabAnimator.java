package com.brivanix.kuaiya.ws.base.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small view animations: floating buttons and badges scale in and out, spin and pulse; title bars
 * make room for a translucent status bar.
 */
public final class FabAnimator {
    private static final long DURATION = 200L;
    private static final long PULSE_DURATION = 300L;

    /** Top padding added for the status bar, per view, so it is added once and can be removed. */
    private static final Map<View, Integer> STATUS_BAR_PADDING = new WeakHashMap<>();

    private FabAnimator() {
    }

    /**
     * Scales the view in and makes it visible; a view already shown is left as it is.
     */
    public static void show(final View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE && view.getScaleX() == 1f) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(null).start();
    }

    /**
     * Scales the view out, then hides it.
     */
    public static void hide(View view) {
        hide(view, null);
    }

    /**
     * Scales the view out and hides it, then calls the callback.
     */
    public static void hide(final View view, final AnimationCallback callback) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            if (callback != null) {
                callback.onAnimationEnd();
            }
            return;
        }
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (canceled) {
                            return;
                        }
                        view.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.onAnimationEnd();
                        }
                    }
                }).start();
    }

    /**
     * Spins the view by the given degrees.
     */
    public static void rotate(View view, float degrees, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setRotation(0f);
        view.animate().rotation(degrees).setDuration(duration)
                .setInterpolator(new LinearInterpolator()).setListener(null).start();
    }

    /**
     * Grows and shrinks the view the given number of times, to draw the eye to it.
     */
    public static void pulse(View view, int times) {
        if (view == null || times <= 0) {
            return;
        }
        view.startAnimation(createPulse(times * 2 - 1));
    }

    /**
     * Pulses the view until {@link #stopAnimation(View)}.
     */
    public static void startAnimation(View view) {
        if (view != null) {
            view.startAnimation(createPulse(Animation.INFINITE));
        }
    }

    public static void stopAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * Adds the status bar height to the view's top padding (once), for a screen drawn under a
     * translucent status bar.
     */
    public static void adjustPadding(View view) {
        if (view == null || STATUS_BAR_PADDING.containsKey(view)) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(view.getResources());
        STATUS_BAR_PADDING.put(view, statusBarHeight);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Takes back the padding that {@link #adjustPadding(View)} added.
     */
    public static void restorePadding(View view) {
        if (view == null) {
            return;
        }
        Integer added = STATUS_BAR_PADDING.remove(view);
        if (added != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() - added,
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    private static Animation createPulse(int repeatCount) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(PULSE_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(repeatCount);
        return animation;
    }

    private static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
