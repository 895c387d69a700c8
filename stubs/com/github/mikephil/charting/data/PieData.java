// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data), which Maven Central
// does not serve: a pie's data set with the formatter, size and colour of the values drawn on it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieData {
    private PieDataSet mDataSet;
    private IValueFormatter mValueFormatter = new DefaultValueFormatter(1);
    private float mValueTextSize = 13f;
    private int mValueTextColor = Color.BLACK;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        if (formatter != null) {
            mValueFormatter = formatter;
        }
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** Text size of the values, in dp. */
    public void setValueTextSize(float sizeDp) {
        mValueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    public float getYValueSum() {
        return mDataSet == null ? 0f : mDataSet.getValueSum();
    }
}
