// Stand-in for MPAndroidChart's CandleData (2.x form: x labels and one candle data set).
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class CandleData extends ChartData {

    public CandleData(List<String> xVals, CandleDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
