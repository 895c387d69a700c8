// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components), which Maven
// Central does not serve. When enabled, the pie chart draws a row of colour keys with the slice
// labels under the pie.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
