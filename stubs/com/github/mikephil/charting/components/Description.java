// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which
// Maven Central does not serve. When enabled and given text, the pie chart draws that text in its
// bottom right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "";

    public void setText(String text) {
        mText = text == null ? "" : text;
    }

    public String getText() {
        return mText;
    }
}
