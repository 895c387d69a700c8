// Stand-in for MPAndroidChart's IValueFormatter (com.github.mikephil.charting.formatter), which
// Maven Central does not serve: turns a slice value into the text drawn on the slice.
package com.github.mikephil.charting.formatter;

public interface IValueFormatter {
    String getFormattedValue(float value);
}
