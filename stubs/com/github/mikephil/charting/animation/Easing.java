// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation), which Maven
// Central does not serve: the easing curves the app's chart animations ask for.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }

    /** The interpolator that shapes an animation's progress for the given option. */
    public static TimeInterpolator getEasingFunctionFromOption(EasingOption option) {
        switch (option) {
            case EaseInOutQuad:
            default:
                return new TimeInterpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        // Quadratic ease in for the first half, ease out for the second.
                        float t = input * 2f;
                        if (t < 1f) {
                            return 0.5f * t * t;
                        }
                        t -= 1f;
                        return -0.5f * (t * (t - 2f) - 1f);
                    }
                };
        }
    }
}
