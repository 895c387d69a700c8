// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data), which Maven Central
// does not serve: one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private float mValue;
    private String mLabel;

    public PieEntry(float value, String label) {
        mValue = value;
        mLabel = label;
    }

    public float getValue() {
        return mValue;
    }

    public String getLabel() {
        return mLabel;
    }
}
