// Stand-in for MPAndroidChart's IAxisValueFormatter, as app.portfolio.PriceFormatter implements it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
