// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components), which
// Maven Central does not serve: the on/off switch shared by the chart's legend and description.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
